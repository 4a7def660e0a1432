/*
 * Removes and returns the front element of a deque held in a named variable, so the stored deque
 * itself shrinks. The variable is resolved exactly as in Peek. The parameter is flagged as a
 * variable, its name is looked up in the current scope stack, and the bound value is read as a
 * TsDeque.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsDeque;
import com.ixrevex.stl.StlLogMarkers;

final class Pop
	extends TsUnaryTag<TsObject>
{
	Pop() {
		super(
			new TsGenericFormalParameter(
				TsObject.class,
				TsString.valueOf("queuevar"),
				TsGenericFormalParameter.FLAGS_VARIABLE),
			StlLogMarkers.POP);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected TsResults _call(
		final TsInterpreter interpreter,
		final TsObject queuevar)
	{
		TsDeque<TsObject> deque =
			(TsDeque<TsObject>)interpreter
				.getCurrentScopeStack()
				.resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(queuevar))
				.getAs(TsDeque.class);
		// No emptiness check is made here, so what happens on an empty deque is left to
		// TsDeque.pop.
		return TsResults.of(deque.pop());
	}
}
