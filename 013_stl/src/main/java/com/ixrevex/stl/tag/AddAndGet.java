/*
 * Implements a two-argument tag that adds a step to a number held in a variable and returns the
 * new value. The first argument names the variable. It is resolved through the current scope stack
 * and read as a TsAtomicNumber, so the addition goes through that number's addAndGet.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicNumber;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class AddAndGet extends TsBinaryTag<TsObject,TsNumber> {

	AddAndGet() {
		super(
				new TsGenericFormalParameter(TsObject.class, "num", TsGenericFormalParameter.FLAGS_VARIABLE),
				new TsGenericFormalParameter(TsNumber.class, "step", TsGenericFormalParameter.FLAGS_OPTIONAL),
				StlLogMarkers.ADDANDGET
		);
	}

	@Override
	protected TsResults _call(
			final TsInterpreter interpreter, 
			final TsObject num,
			@Nullable TsNumber step
	) {
		// Omitting the step makes the tag an increment: a variable holding 4 yields 5.
		if (step == null) {step = TsNumber.ONE;}
		final TsAtomicNumber atomicNumber = interpreter.getCurrentScopeStack().resolveVariableUnchecked(
				InterpretedVariableFactory.getInstance().valueOf(num)
		).getAs(TsAtomicNumber.class);
		// The returned value is the sum after the addition, not the value before it.
		final TsNumber result = atomicNumber.addAndGet(step);
		_info(interpreter, "{} => {}", atomicNumber, result);
		return TsResults.of(result);
	}
}
