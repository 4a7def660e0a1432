/*
 * Returns the row limit recorded on the last statement executed in the enclosing call scope. It
 * returns zero when there is no call scope, no such result, or no limit was set.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * tag: MAXROWS.
 */
final class MaxRows extends TsNullaryTag {

	MaxRows() {
		super(StlLogMarkers.MAXROWS);
	}

	@Override
	protected TsResults _call(final TsInterpreter interpreter) {
		_info(interpreter, "");
		final Optional<TsCallScope> callScope = interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
		if (callScope.isPresent() && callScope.get().getLastStatementExecutionResult().isPresent()
				&& callScope.get().getLastStatementExecutionResult().get().getMaxRows().isPresent()) {
			return TsResults.of(callScope.get().getLastStatementExecutionResult().get().getMaxRows().get());
		} else {
			// The shared zero result covers every missing link in the chain above.
			return DEFAULT;
		}
	}

	private static final TsResults DEFAULT = TsResults.of(TsNumber.ZERO);
}
