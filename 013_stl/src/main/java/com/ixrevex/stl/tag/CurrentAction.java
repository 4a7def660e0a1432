/*
 * Returns the id of the action whose action scope is on the current scope stack, or an empty
 * string when no action scope is present.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.taf.TsActionScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of @CURRENTACTION tag.
 */
final class CurrentAction extends TsNullaryTag {
    /**
     * The empty-string result is used outside an action, so callers get a string rather than an
     * error.
     */
    private final TsResults DEFAULT = TsResults.of(TsString.EMPTY);

    /**
     * Constructs an instance of @CURRENTACTION tag.
     */
    CurrentAction() {
        super(StlLogMarkers.CURRENTACTION);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        final Optional<TsActionScope> actionScope = interpreter.getCurrentScopeStack().getScopeByType(TsActionScope.class);

        if (actionScope.isPresent()) {
            // Only the action's id is returned, not the action object itself.
            return TsResults.of(actionScope.get().getAction().getId());
        }
        else {
            return DEFAULT;
        }
    }
}
