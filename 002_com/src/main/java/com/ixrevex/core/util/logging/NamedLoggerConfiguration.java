/*
 * An immutable holder for the level, marker and logger-name prefix used by named loggers.
 */
package com.ixrevex.core.util.logging;

import static com.google.common.base.Preconditions.checkNotNull;

public final class NamedLoggerConfiguration {

    /**
     * All three values are required, and a null throws NullPointerException.
     */
    public NamedLoggerConfiguration(final TsLogLevel logLevel, final TsLogMarker logMarker, final String loggerNamePrefix) {
        this.logLevel = checkNotNull(logLevel);
        this.logMarker = checkNotNull(logMarker);
        this.loggerNamePrefix = checkNotNull(loggerNamePrefix);
    }

    public String getLoggerNamePrefix() {
        return loggerNamePrefix;
    }

    public TsLogLevel getLogLevel() {
        return logLevel;
    }

    public TsLogMarker getLogMarker() {
        return logMarker;
    }

    private final TsLogLevel logLevel;
    private final TsLogMarker logMarker;
    private final String loggerNamePrefix;

}
