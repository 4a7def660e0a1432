/*
 * Implements a tag that returns a call stack trace. It is the trace recorded on the exception of
 * the exception scope found on the current scope stack, or else the interpreter's current call
 * stack as an ordered list.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsExceptionScope;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.StlLogMarkers;

/**
 * Returns call stack trace for the current exception scope, if defined,
 * otherwise for current frame.
 */
final class CallStackTrace extends TsNullaryTag {

    CallStackTrace() {
        super(StlLogMarkers.CALLSTACKTRACE);
    }

    protected TsResults _call(final TsInterpreter interpreter) {
        final Optional<TsExceptionScope> exceptionScope = interpreter.getCurrentScopeStack().getScopeByType(TsExceptionScope.class);
        // An exception scope that holds no exception also falls back to the current call stack.
        if (exceptionScope.isPresent() && exceptionScope.get().getException().isPresent()) {
            return TsResults.of(exceptionScope.get().getException().get().getCallStackTrace());
        } else {
            return TsResults.of(interpreter.getCallStack().toTsImmutableOrderedList());
        }
    }
}
