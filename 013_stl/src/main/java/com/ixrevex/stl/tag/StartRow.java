/*
 * Supplies a tag taking no arguments that reports the start row of the last SQL statement run in
 * the nearest call scope. It falls back to the number one when there is no call scope, no
 * statement result or no start row.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.sql.StatementExecutionResult;
import com.ixrevex.stl.StlLogMarkers;

final class StartRow extends TsNullaryTag {

    StartRow () {
        super(StlLogMarkers.STARTROW);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        _info(interpreter, "");
        final Optional<TsCallScope> callScope =
            interpreter.getCurrentScopeStack().getScopeByType(TsCallScope.class);
        // All three Optionals must be present before unwrapping. The && chain short-circuits, so
        // each get() is only reached on a value already known to be present.
        if (callScope.isPresent() && callScope.get().getLastStatementExecutionResult().isPresent() &&
            callScope.get().getLastStatementExecutionResult().get().getStartRow().isPresent())
        {
            return TsResults.of(
                callScope.get().getLastStatementExecutionResult().get().getStartRow().get());
        } else {
            return DEFAULT;
        }
    }

    /**
     * This shared constant is returned whenever the start row is unknown, so the tag always yields
     * a number and never an empty result.
     */
    private static final TsResults DEFAULT = TsResults.of(TsNumber.ONE);

}
