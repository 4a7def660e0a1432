/*
 * Adapts a callable with exactly one overload to the overloaded-callable interface. call matches
 * the actual parameters against that overload and then runs it or throws. The profiling key and
 * the log text both come from the same overload.
 */
package com.ixrevex.core.lang.call;

import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.util.logging.CoreLogMarkers;
import com.ixrevex.core.util.logging.TsLogLevel;

import org.slf4j.Marker;

/**
 * Wraps a single {@link TsOverload}.
 * 
 */
public abstract class TsSingleOverloadCallable<TsOverloadT extends TsOverload> implements TsOverloadedCallable {
    @Override
    public final TsResults call(CallState callState) {
        // The matcher is given only getOverload() and a no-op match consumer, and its debug flag
        // is whether the call marker is enabled at debug level.
        OverloadMatcher matcher = new OverloadMatcher(this, NopParameterMatchConsumer.getInstance(), callState.getLogger(),
                callState.getLogger().isDebugEnabled(CoreLogMarkers.CALL), CoreLogMarkers.CALL, getOverload());
        if (matcher.matchAll(callState.getActualParameters())) {
            // The overload is run with the match it was checked against, so it receives the
            // parameter bindings the matcher produced.
            return matcher.getMatch().getOverload().call(this, matcher.getMatch(), callState);
        } else {
            // On a mismatch, the matcher's recorded mismatch becomes a TsCallException tied to the
            // current interpreter.
            throw new TsCallException(matcher.getMismatch(), callState.getInterpreter());
        }
    }

    public abstract TsOverloadT getOverload();

    @Override
    public String getProfileKey() {
        return getOverload().getProfileKey();
    }

    @Override
    public String toLoggableString(TsLogLevel logLevel, Marker marker) {
        return getOverload().toLoggableString(logLevel, marker);
    }
}
