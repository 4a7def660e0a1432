/*
 * Builds one shared, immutable store of five numeric constants and binds it, under the single
 * alias "calc", to every instance of this named immutable scope. Each instance wraps one code
 * object and hands it to the interpreter when evaluated. The store is filled once, in the static
 * initializer, before any constructor can run.
 */
package com.ixrevex.core.lang.calc;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.TsNamedImmutableScope;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.interpreter.scope.store.ImmutableMemScopeStore;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.util.Map;

final class TsCalcConstantScope extends TsNamedImmutableScope {

    public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(TsString.valueOf("calc"));
    /**
     * Shared by every instance; it is assigned only in the static block below, so no instance owns
     * or changes it.
     */
    private static final ImmutableMemScopeStore store;

    static {
        // The keys are written in upper case here, but they are stored lower-cased below, so "P"
        // is reachable as "p".
        final ImmutableMap<TsString, TsNumber> constants = ImmutableMap.<TsString, TsNumber>of(TsString.valueOf("E"), TsNumber.valueOf(Math.E), TsString.valueOf("G"), TsNumber.valueOf((3d - Math.sqrt(5d)) / 2d), TsString.valueOf(
            "L"), TsNumber.valueOf(Math.log10(Math.E)), TsString.valueOf("P"), TsNumber.valueOf(Math.PI), TsString.valueOf("Q"), TsNumber.valueOf(Math.sqrt(2d)));
        final ImmutableMap.Builder<TsString, Optional<TsScopeEntry>> storeBuilder = ImmutableMap.builder();
        for (final Map.Entry<TsString, TsNumber> constant : constants.entrySet()) {
            // toLowerCase() with no argument uses the default locale. Two keys that lower-cased to
            // the same name would make build() throw, because ImmutableMap rejects duplicate keys.
            // Each value is wrapped in Optional.of and flagged CONSTANT.
            storeBuilder.put(TsString.valueOf(constant.getKey().asString().toLowerCase()), Optional.of(new TsScopeEntry(Sets.immutableEnumSet(TsScopeEntry.Flag.CONSTANT), constant.getValue())));
        }
        store = new ImmutableMemScopeStore(storeBuilder.build());
    }

    private final TsObject code;

    TsCalcConstantScope(final TsObject code) {
        super(ALIASES, store);
        // A null code object fails here with a NullPointerException, not later during evaluation.
        this.code = Preconditions.checkNotNull(code);
    }

    @Override
    protected TsResults _eval(final TsInterpreter interpreter) {
        return interpreter.eval(code);
    }

}
