/*
 * Reports the current column number of a column-loop scope on the current scope stack, or zero
 * when the tag is used outside such a loop.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsColsLoopScope;

/**
 * Implementation of @CURCOL tag.
 */
final class CurCol extends TsNullaryTag {
    /**
     * This shared constant result is returned for every call made outside a column loop.
     */
    private static final TsResults DEFAULT = TsResults.of(TsNumber.ZERO);

    /**
     * Constructs an instance of @CURCOL tag.
     */
    CurCol() {
        super(StlLogMarkers.CURCOL);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        final Optional<TsColsLoopScope> colsScope = interpreter.getCurrentScopeStack().getScopeByType(TsColsLoopScope.class);

        // Logging happens before the scope check, so the call is logged whichever branch runs.
        _info(interpreter, "");

        if (colsScope.isPresent()) {
            return TsResults.of(colsScope.get().getCurrentColNumber());
        }
        else {
            return DEFAULT;
        }
    }
}
