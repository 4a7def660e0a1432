/*
 * Wraps a code object as a callable. Each call evaluates that code through the caller's
 * interpreter inside a fresh request call scope whose local scope is built around the code.
 */
package com.ixrevex.core.server;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.CallState;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.server.scope.TsRequestCallScope;
import com.ixrevex.core.server.scope.TsRequestLocalScope;

public final class TsRequestCallable
    implements TsCallable
{

    private final TsObject code;

    TsRequestCallable(
        final TsObject code)
    {
        this.code = Preconditions.checkNotNull(code);
    }

    @Override
    public TsResults call(
        final CallState state)
    {
        // A new TsRequestLocalScope is made on every call, so nothing from the local scope of one
        // evaluation is shared with the next.
        return state.getInterpreter().eval(
            new TsRequestCallScope(
                this, new TsRequestLocalScope(code), state.getInterpreter()));
    }

    @Override
    public String getProfileKey() {
        // The key is the class name, so every instance reports under one shared profiling entry.
        return this.getClass().getCanonicalName();
    }

}
