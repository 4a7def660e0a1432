/*
 * Implements a tag that reports statistics of the file resource cache held by the domain or system
 * scope's store, as a two-column array of stat name and numeric value. The optional positional
 * SCOPE picks the scope and defaults to domain; all other keyword arguments are copied into the
 * array's to-text attributes. The scope is looked up on the interpreter's current scope stack, and
 * when it is not there the array comes back with no rows.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsKwdsFormalParameter;
import com.ixrevex.core.lang.native_.annotation.Kwds;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.server.scope.TsDomainScope;
import com.ixrevex.core.server.scope.TsSystemScope;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableMultimap;
import com.ixrevex.stl.StlLogMarkers;

import javax.annotation.Nullable;

/**
 * Provides cache stats for the current scope.
 */
final class CacheStats extends TsBinaryTag<TsString, TsImmutableMultimap> {

    /**
     * scope is an optional positional string; the kwds parameter gathers the keyword arguments
     * that become text attributes.
     */
    CacheStats() {
        super(
                new TsGenericFormalParameter(TsString.class, "scope", TsGenericFormalParameter.FLAGS_OPTIONAL),
                new TsKwdsFormalParameter(TsString.valueOf("kwds")),
                StlLogMarkers.CACHESTATS
        );
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter,
                              @Nullable final TsString scope,
                              @Kwds final TsImmutableMultimap kwds) {
        // The keyword arguments are set on the builder first, so they apply to both the empty and
        // the filled result.
        final TsArray.Builder arrayBuilder = TsArray.builder()
                .setToTextAttributes(TsArray.ToTextAttributes.copyOf(kwds));

        // Stays null when the requested scope is absent from the stack, which selects the
        // empty-array return below.
        com.google.common.cache.CacheStats stats = null;
        // An omitted SCOPE and any case of 'domain' both select the domain scope.
        if (scope == null || scope.equalsIgnoreCase("domain")) {
            final Optional<TsDomainScope> domainScope = interpreter.getCurrentScopeStack().getScopeByType(TsDomainScope.class);
            if (domainScope.isPresent())
                stats = domainScope.get().getStore().getFileResourceCache().stats();
        } else if (scope.equalsIgnoreCase("system")) {
            final Optional<TsSystemScope> systemScope = interpreter.getCurrentScopeStack().getScopeByType(TsSystemScope.class);
            if (systemScope.isPresent())
                stats = systemScope.get().getStore().getFileResourceCache().stats();
        } else {
            // Any value other than domain or system, such as 'session', is rejected rather than
            // falling back to a default.
            throw new TsIllegalArgumentException("illegal SCOPE argument: " + scope.asString());
        }

        if (stats == null)
            return TsResults.of(arrayBuilder.build());

        // Seven rows follow in fixed order. Rates are fractions from Guava's CacheStats: 3 hits
        // and 1 miss give hitRate 0.75 and missRate 0.25. With no requests, hitRate is 1.0 and
        // missRate is 0.0.
        arrayBuilder.addRow().addCell(Keys.EVICTION_COUNT).addCell(TsNumber.valueOf(stats.evictionCount()));
        arrayBuilder.addRow().addCell(Keys.HIT_COUNT).addCell(TsNumber.valueOf(stats.hitCount()));
        arrayBuilder.addRow().addCell(Keys.HIT_RATE).addCell(TsNumber.valueOf(stats.hitRate()));
        arrayBuilder.addRow().addCell(Keys.MISS_COUNT).addCell(TsNumber.valueOf(stats.missCount()));
        arrayBuilder.addRow().addCell(Keys.MISS_RATE).addCell(TsNumber.valueOf(stats.missRate()));
        arrayBuilder.addRow().addCell(Keys.REQUEST_COUNT).addCell(TsNumber.valueOf(stats.requestCount()));
        // Guava reports totalLoadTime in nanoseconds spent loading new values.
        arrayBuilder.addRow().addCell(Keys.TOTAL_LOAD_TIME).addCell(TsNumber.valueOf(stats.totalLoadTime()));

        return TsResults.of(arrayBuilder.build());
    }

    /**
     * Row labels for the stats array, held as constants so every call reuses the same TsString
     * instances.
     */
    private static final class Keys {
        public static final TsString EVICTION_COUNT = TsString.valueOf("evictionCount");
        public static final TsString HIT_COUNT = TsString.valueOf("hitCount");
        public static final TsString HIT_RATE = TsString.valueOf("hitRate");
        public static final TsString MISS_COUNT = TsString.valueOf("missCount");
        public static final TsString MISS_RATE = TsString.valueOf("missRate");
        public static final TsString REQUEST_COUNT = TsString.valueOf("requestCount");
        public static final TsString TOTAL_LOAD_TIME = TsString.valueOf("totalLoadTime");
    }

}
