package com.ixrevex.bootstrap;

import com.google.common.collect.ImmutableMap;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.annotation.Nullable;

/**
 * Parses a log level setting such as "INFO" or "WARN,SCOPE=DEBUG,SQL99_PARSER=TRACE" into a map
 * from log marker name to level.
 */
public final class BootstrapLogMarkerLevelMap {

    /**
     * Entries are separated by commas. "marker=LEVEL" sets one marker; a bare level sets the
     * catch-all marker ALL; a bare name that is no level sets that marker to the default level, as
     * does a level that does not parse. ALL is always in the result, at the default level unless
     * the setting names its level, so the map is never empty.
     */
    public static ImmutableMap<String, BootstrapLogLevel> valueOf(
            final String markerLevelMap,
            final BootstrapLogLevel defaultLevel) {

        final Map<String, BootstrapLogLevel> result = new LinkedHashMap<>();
        result.put(ALL_LOG_MARKER_NAME, defaultLevel);
        for (final String entry : markerLevelMap.split(",")) {
            final String trimmedEntry = entry.trim();
            if (trimmedEntry.isEmpty()) {
                continue;
            }
            final int equalsIndex = trimmedEntry.indexOf('=');
            if (equalsIndex < 0) {
                final BootstrapLogLevel level = __toLevel(trimmedEntry, null);
                if (level != null) {
                    result.put(ALL_LOG_MARKER_NAME, level);
                } else {
                    result.put(trimmedEntry, defaultLevel);
                }
            } else {
                result.put(
                        trimmedEntry.substring(0, equalsIndex).trim(),
                        __toLevel(trimmedEntry.substring(equalsIndex + 1), defaultLevel));
            }
        }
        return ImmutableMap.copyOf(result);
    }

    @Nullable
    private static BootstrapLogLevel __toLevel(final String level, @Nullable final BootstrapLogLevel defaultLevel) {
        try {
            return BootstrapLogLevel.valueOfV7(level);
        } catch (final IllegalArgumentException e) {
            if (defaultLevel != null) {
                logger.warning(String.format("unknown log level %s, using %s", level, defaultLevel));
            }
            return defaultLevel;
        }
    }

    private BootstrapLogMarkerLevelMap() {
    }

    /**
     * The name of the core bundle's catch-all log marker (CoreLogMarkers.ALL).
     */
    static final String ALL_LOG_MARKER_NAME = "ALL";

    private static final Logger logger = Logger.getLogger(BootstrapLogMarkerLevelMap.class.getCanonicalName());
}
