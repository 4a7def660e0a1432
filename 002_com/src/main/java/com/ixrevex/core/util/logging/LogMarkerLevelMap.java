/*
 * Builds immutable maps from log markers to log levels from bootstrap settings, a configuration
 * string or a scripting value. Every valueOf overload ends in __valueOf. String forms are first
 * parsed by BootstrapLogMarkerLevelMap with a default level, and each marker name is then resolved
 * against an optional registry.
 */
package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.bootstrap.BootstrapLogLevel;
import com.ixrevex.bootstrap.BootstrapLogMarkerLevelMap;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.Map;

import javax.annotation.Nullable;

import static com.google.common.base.Preconditions.checkArgument;

public final class LogMarkerLevelMap {

    /**
     * Marker keys compare case-insensitively and level values case-sensitively, and both are
     * type-sensitive.
     */
    public static TsImmutableMap.Builder<TsLogMarker, TsLogLevel> builder() {
        return TsImmutableMap.builder(Sensitivity.CASE_INSENSITIVE_AND_TYPE_SENSITIVE, TsLogMarker.class, Sensitivity.CASE_AND_TYPE_SENSITIVE, TsLogLevel.class);
    }

    public static TsImmutableMap<TsLogMarker, TsLogLevel> valueOf(final ImmutableMap<String, BootstrapLogLevel> logMarkerLevelMap) {
        return __valueOf(logMarkerLevelMap, null);
    }

    public static TsImmutableMap<TsLogMarker, TsLogLevel> valueOf(final ImmutableMap<String, BootstrapLogLevel> logMarkerLevelMap,
                                                                  final LogMarkerRegistry logMarkerRegistry) {
        return __valueOf(logMarkerLevelMap, logMarkerRegistry);
    }
    
    /**
     * The default level is passed to the parser in its bootstrap form.
     */
    public static TsImmutableMap<TsLogMarker, TsLogLevel> valueOf(final String markerLevelMapString, final TsLogLevel defaultMarkerLevel, final LogMarkerRegistry logMarkerRegistry) {
        return valueOf(BootstrapLogMarkerLevelMap.valueOf(markerLevelMapString, defaultMarkerLevel.getBootstrapLogLevel()), logMarkerRegistry);
    }

    /**
     * The value is converted with TsString.valueOf and then parsed as a string.
     */
    public static TsImmutableMap<TsLogMarker, TsLogLevel> valueOf(final TsObject markerLevelMap, final TsLogLevel defaultMarkerLevel, final LogMarkerRegistry logMarkerRegistry) {
        return valueOf(TsString.valueOf(markerLevelMap), defaultMarkerLevel, logMarkerRegistry);
    }

    public static TsImmutableMap<TsLogMarker, TsLogLevel> valueOf(final TsString markerLevelMap, final TsLogLevel defaultMarkerLevel, final LogMarkerRegistry logMarkerRegistry) {
        return valueOf(markerLevelMap.asString(), defaultMarkerLevel, logMarkerRegistry);
    }

    private static TsImmutableMap<TsLogMarker, TsLogLevel> __valueOf(final ImmutableMap<String, BootstrapLogLevel> logMarkerLevelMap, @Nullable final LogMarkerRegistry logMarkerRegistry) {
        // An empty map fails with IllegalArgumentException, and so does a string that parses to no
        // entries.
        checkArgument(!logMarkerLevelMap.isEmpty());
        final TsImmutableMap.Builder<TsLogMarker, TsLogLevel> builder = builder();
        for (final Map.Entry<String, BootstrapLogLevel> entry : logMarkerLevelMap.entrySet()) {
            // Example: for {"SERVER": DEBUG}, a registry holding a marker named SERVER supplies
            // that instance. Without a registry, or without that name, the key becomes a
            // TsLazyLogMarker("SERVER"). The registry lookup uses the exact string, not the result
            // map's case-insensitive matching.
            final TsLogMarker logMarker = logMarkerRegistry != null ? logMarkerRegistry.getRegisteredLogMarkers().get(entry.getKey()) : null;
            builder.put(logMarker != null ? logMarker : new TsLazyLogMarker(entry.getKey()), TsLogLevel.valueOf(entry.getValue()));
        }
        return builder.build();
    }

    private LogMarkerLevelMap() {
    }

}
