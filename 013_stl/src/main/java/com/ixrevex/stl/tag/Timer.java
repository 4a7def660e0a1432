/*
 * Named stopwatches, kept in a per-scope timer map. Names are upper-cased and default to ELAPSED.
 * The variable factory splits a name into an optional scope and a bare name; with no scope, the
 * configuration's default scope is used. Passing a value starts or resets the timer, and omitting
 * it reads the elapsed milliseconds.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.TsNoSuchVariableScopeException;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.stl.StlLogMarkers;

import java.util.Map;

import javax.annotation.Nullable;

/**
 * TIMER
 */
final class Timer extends TsNativeMethodTag {

    Timer() {
        super(StlLogMarkers.TIMER);
    }

    @MultiReturn
    public TsResults call(final TsInterpreter interpreter,
                          @Nullable @KeywordOnly TsString name,
                          @Nullable @KeywordOnly final TsNumber value) {
        if (name != null) {
            // Upper-casing makes names case-insensitive: "t" and "T" share one entry.
            name = name.toUpperCase();
        } else {
            name = TsString.valueOf("ELAPSED");
        }
        final TsInterpretedVariable scopedName = InterpretedVariableFactory.getInstance().valueOf(name);
        final TsString scopeName = scopedName.getScope().or(
                interpreter.getCurrentScopeStack().getConfigurationStack().getDefaultScope());
        final Optional<TsScope> scope = interpreter.getCurrentScopeStack().getScopeByAlias(scopeName);
        if (!scope.isPresent()) {
            // The scope alias is not present on the current scope stack.
            throw new TsNoSuchVariableScopeException(new NoSuchVariableScopeException(scopedName.getScope().get()));
        }
        final Map<TsString, TsNumber> timers = scope.get().getTimers();
        if (value != null) {
            // Stores a start time shifted back by value, so the timer reads as if value ms had
            // already passed. For example, value 1000 at now 5000 stores 4000, and a read at 7500
            // returns 3500. nanoTime/1000000 gives milliseconds from an arbitrary origin, so only
            // differences within the same JVM mean anything.
            timers.put(scopedName.getName(),
                    TsNumber.valueOf((System.nanoTime() / 1000000) - value.longValue()));
            return TsResults.of();
        } else {
            final TsNumber timer = timers.get(scopedName.getName());
            if (timer != null) {
                return TsResults.of(
                        TsNumber.valueOf((System.nanoTime() / 1000000) - timer.longValue()));
            } else {
                // A timer that was never started reads as undefined.
                return TsUndefined.getInstance().asResults();
            }
        }
    }

}
