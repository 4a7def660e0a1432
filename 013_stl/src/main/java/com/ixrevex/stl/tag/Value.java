/*
 * Template tag without arguments that returns the current entry value from a scope on the
 * interpreter's scope stack that implements the current-entry scope interface.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsHasCurrentEntryScope;

final class Value extends TsNullaryTag {
    Value() {
        super(StlLogMarkers.VALUE);
    }

    @Override
    protected TsResults _call(TsInterpreter interp) {
        Optional<TsHasCurrentEntryScope> entryScope = interp.getCurrentScopeStack().getScopeByType(
                TsHasCurrentEntryScope.class);

        // Without such a scope the call fails with an illegal-argument error instead of returning
        // an empty value.
        if (entryScope.isPresent()) {
            return TsResults.of(entryScope.get().getCurrentValue());
        } else {
            throw new TsIllegalArgumentException("no @VALUE available");
        }
    }
}
