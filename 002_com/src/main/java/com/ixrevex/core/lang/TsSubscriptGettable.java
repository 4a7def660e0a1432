package com.ixrevex.core.lang;

import com.ixrevex.core.interpreter.TsInterpreter;

public interface TsSubscriptGettable extends TsObject {
	/**
	 * Gets the value at the specified subscripts of the specified object, which must be subscript-gettable.
	 */
	public static TsObject getSubscripts(
		final TsInterpreter interpreter,
		final TsObject object,
		final TsVariableSubscriptList subscripts
	) throws SubscriptsOutOfBoundsException {
		// A non-gettable value is reported as out of bounds, not as a type error.
		if (!(object instanceof TsSubscriptGettable)) {
			throw new SubscriptsOutOfBoundsException("value not subscript-gettable", subscripts);
		}
		return ((TsSubscriptGettable)object).getSubscripts(interpreter, subscripts);
	}
	
	/**
	 * Applies each subscript list in turn, stopping at the first empty one.
	 */
	public static TsObject getSubscripts(
		final TsInterpreter interpreter,
		final TsObject object,
		final TsVariableSubscriptListList subscripts
	) throws SubscriptsOutOfBoundsException {
		// An empty outer list is an error. An empty inner list instead stops the walk and returns
		// the value reached so far.
		if (subscripts.isEmpty()) {
			throw new SubscriptsOutOfBoundsException("empty subscripts");
		}
		
		TsObject subscriptValue = object;
		for (TsVariableSubscriptList subscriptList: subscripts) {
			if (subscriptList.isEmpty()) {
				break;
			}
			// Each list applies to the result of the one before, so a[1][2] takes index 2 of a[1].
			subscriptValue = getSubscripts(interpreter, subscriptValue, subscriptList);
		}
		return subscriptValue;
	}
	
	
	TsObject getSubscripts(
		final TsInterpreter interpreter,
		final TsVariableSubscriptList subscripts
	) throws SubscriptsOutOfBoundsException;
}
