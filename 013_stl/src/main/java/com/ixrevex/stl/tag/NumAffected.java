/*
 * Reports the affected count recorded for the last executed statement, read from the call scope
 * found on the current scope stack.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

// #NUMAFFECTED
final class NumAffected extends TsNullaryTag {
	NumAffected() {
		super(StlLogMarkers.NUMAFFECTED);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		final Optional<TsCallScope> callScope = interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
		// Without a call scope, a recorded last result, or a count inside that result, the tag
		// returns -1.
		if (callScope.isPresent() && callScope.get().getLastStatementExecutionResult().isPresent()) {
			final Optional<TsNumber> numAffected =
					callScope.get().getLastStatementExecutionResult().get().getNumAffected();
			if (numAffected.isPresent())
				return TsResults.of(numAffected.get());
			else
				return DEFAULT;
		} else
			return DEFAULT;
	}

	/**
	 * Shared by all instances; -1 keeps "no count" apart from a real count of zero.
	 */
	private static final TsResults DEFAULT = TsResults.of(TsNumber.valueOf(-1));
}
