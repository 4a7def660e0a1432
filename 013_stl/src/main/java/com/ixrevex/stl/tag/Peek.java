/*
 * Returns the front element of a deque held in a named variable, without removing it, or undefined
 * when the deque is empty. The parameter is flagged as a variable, so the argument names a
 * variable rather than carrying a value. That name is resolved in the current scope stack, and the
 * bound value is read as a TsDeque.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsDeque;
import com.ixrevex.stl.StlLogMarkers;

final class Peek
	extends TsUnaryTag<TsObject>
{
	Peek() {
		super(
			new TsGenericFormalParameter(
				TsObject.class,
				TsString.valueOf("queuevar"),
				TsGenericFormalParameter.FLAGS_VARIABLE),
			StlLogMarkers.PEEK);
	}
	
	@SuppressWarnings("unchecked")
	@Override
	protected TsResults _call(
		final TsInterpreter interpreter,
		final TsObject queuevar)
	{
		// getAs returns a raw TsDeque, hence the unchecked cast to a deque of TsObject.
		TsDeque<TsObject> deque =
				(TsDeque<TsObject>)interpreter
					.getCurrentScopeStack()
					.resolveVariableUnchecked(InterpretedVariableFactory.getInstance().valueOf(queuevar))
					.getAs(TsDeque.class);
		// Testing for emptiness first makes an empty deque yield undefined, without relying on
		// what peek does when empty.
		if( !deque.isEmpty() ) {
			return TsResults.of(deque.peek());
		} else {
			return TsUndefined.getInstance().asResults();
		}
	}
}
