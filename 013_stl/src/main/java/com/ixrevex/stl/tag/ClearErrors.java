/*
 * Clears the exception held by the TsCatchScope on the current scope stack. When no catch scope is
 * present it does nothing, and either way it returns empty results.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsCatchScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

final class ClearErrors extends TsNullaryTag {

    ClearErrors() {
        super(StlLogMarkers.CLEARERRORS);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        Optional<TsCatchScope> catchScope = interpreter.getCurrentScopeStack().getScopeByType(TsCatchScope.class);
        if (catchScope.isPresent()) {
            catchScope.get().clearException();
        }
        return TsResults.of();
    }

}
