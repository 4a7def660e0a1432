package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsLegacyLoopScope;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of @CURROW iterative tag.
 */
class CurRow extends TsNullaryTag {
    /**
     * Shared result returned when no legacy loop is active, so row index zero also means outside a
     * loop.
     */
    private static final TsResults DEFAULT = TsResults.of(TsNumber.ZERO);

    /**
     * Constructs an instance of @CURROW tag.
     */
    CurRow() {
        super(StlLogMarkers.CURROW);
    }

    /**
     * Constructs an instance of a derived tag with its own logging marker.
     *
     * @param logMarker tag-specific logging marker
     */
    protected CurRow(final TsLogMarker logMarker) {
        super(logMarker);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        // Only legacy loop scopes are considered; other loop types give the default.
        final Optional<TsLegacyLoopScope> loopScope = interpreter.getCurrentScopeStack().getScopeByType(TsLegacyLoopScope.class);

        if (loopScope.isPresent()) {
            _info(interpreter, "{}", loopScope.get().getCurrentRowIndex());
            return TsResults.of(loopScope.get().getCurrentRowIndex());
        }
        else {
            _info(interpreter, "{}", DEFAULT);
            return DEFAULT;
        }
    }
}
