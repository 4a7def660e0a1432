/*
 * Returns the iteration counter of the loop scope found on the current scope stack. Used outside
 * any loop, it fails with a nested-tag error.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsLoopScope;
import com.ixrevex.core.lang.TsNestedTagException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Implementation of @COUNTER tag.
 */
final class Counter extends TsNullaryTag {
    /**
     * Constructs an instance of @COUNTER tag.
     */
    Counter() {
        super(StlLogMarkers.COUNTER);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        final Optional<TsLoopScope> loopScope = interpreter.getCurrentScopeStack().getScopeByType(TsLoopScope.class);

        // Unlike the row and column tags, this tag has no default value, so a missing loop scope
        // is an error.
        if (!loopScope.isPresent()) {
            throw new TsNestedTagException(interpreter, "@COUNTER must be called inside a loop");
        }

        // The counter is logged and then returned wrapped as a script number.
        final int result = loopScope.get().getIterationCounter();

        _info(interpreter, "{}", result);

        return TsResults.of(TsNumber.valueOf(result));
    }
}
