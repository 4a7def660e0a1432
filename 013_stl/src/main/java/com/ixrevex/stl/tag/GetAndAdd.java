/*
 * Adds a step to a number held in a script variable, returns what getAndAdd reports, and logs the
 * number and that result. The first parameter is declared with variable flags, so the tag receives
 * a reference to the variable rather than its value. The second parameter is optional.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.concurrent.atomic.TsAtomicNumber;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

final class GetAndAdd extends TsBinaryTag<TsObject, TsNumber> {
	GetAndAdd() {
		super(new TsGenericFormalParameter(TsInterpretedVariable.class, "num",
				TsGenericFormalParameter.FLAGS_VARIABLE),
				new TsGenericFormalParameter(TsNumber.class, "step", TsGenericFormalParameter.FLAGS_OPTIONAL),
				StlLogMarkers.GETANDADD);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter, final TsObject num, @Nullable TsNumber step) {
		// An omitted step defaults to one, so a call that gives only the variable adds 1.
		if (step == null)
			step = TsNumber.ONE;

		// The variable is resolved without checks in the current scope stack, and its value must
		// be a TsAtomicNumber.
		final TsAtomicNumber atomicNumber = interpreter.getCurrentScopeStack()
				.resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(num))
				.getAs(TsAtomicNumber.class);
		final TsNumber result = atomicNumber.getAndAdd(step);
		_info(interpreter, "{} => {}", atomicNumber, result);
		return TsResults.of(result);
	}
}
