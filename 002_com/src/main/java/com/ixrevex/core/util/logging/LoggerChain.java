/*
 * Joins two distinct loggers so that each log call, flush and level check goes to both, the first
 * logger first.
 */
package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.slf4j.Marker;

import static com.google.common.base.Preconditions.checkArgument;
import static com.google.common.base.Preconditions.checkNotNull;

public final class LoggerChain extends AbstractLogger {

    public LoggerChain(final TsLogger logger, final TsLogger nextLogger) {
        this.logger = checkNotNull(logger);
        this.nextLogger = checkNotNull(nextLogger);
        // Identity check: the same instance on both sides would receive every call twice.
        checkArgument(logger != nextLogger);
    }

    @Override
    public void flush() {
        logger.flush();
        nextLogger.flush();
    }

    @Override
    public String getName() {
        // The chain stands for two loggers, so it reports an empty name.
        return "";
    }

    @Override
    public boolean isEnabled(final TsLogLevel level, final Marker marker) {
        // Enabled when either logger is. The log methods do not consult this check and always call
        // both loggers.
        return logger.isEnabled(level, marker) || nextLogger.isEnabled(level, marker);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object... arguments) {
        // If the first logger throws, the second is not called; the same holds for flush and the
        // other overloads.
        logger.log(level, marker, context, format, arguments);
        nextLogger.log(level, marker, context, format, arguments);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object arg1, final Object arg2) {
        logger.log(level, marker, context, format, arg1, arg2);
        nextLogger.log(level, marker, context, format, arg1, arg2);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String msg, final Throwable t) {
        logger.log(level, marker, context, msg, t);
        nextLogger.log(level, marker, context, msg, t);
    }

    private final TsLogger logger;
    private final TsLogger nextLogger;

}
