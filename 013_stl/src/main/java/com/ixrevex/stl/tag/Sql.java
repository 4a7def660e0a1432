package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

// #SQL
final class Sql extends TsNullaryTag {
	Sql() {
		super(StlLogMarkers.SQL);
	}

	/**
	 * Reads the SQL text of the last statement executed in the nearest call scope.
	 */
	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		final Optional<TsCallScope> callScope = interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
		// With no call scope or no statement run yet, an empty string is returned instead.
		if (callScope.isPresent() && callScope.get().getLastStatementExecutionResult().isPresent())
			return TsResults.of(callScope.get().getLastStatementExecutionResult().get().getSql());
		else
			return DEFAULT;
	}

	private static final TsResults DEFAULT = TsResults.of(TsString.EMPTY);
}
