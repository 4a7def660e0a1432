/*
 * A logger with a fixed name that decides on each call where output goes. While an interpreter is
 * running, every call goes to that interpreter's current logger. Otherwise calls go to an
 * AppendingLoggerImpl built from the root logger's appender, context and level, plus this logger's
 * marker and name. These fallback loggers are cached per root logger instance.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.util.IdentityHashMap;

import org.slf4j.Marker;

import static com.google.common.base.Preconditions.checkNotNull;

public final class NamedLogger extends AbstractLogger {

    NamedLogger(final NamedLoggerConfiguration configuration, final String name) {
        this.configuration = checkNotNull(configuration);
        this.name = checkNotNull(name);
    }

    @Override
    public void flush() {
        __delegate().flush();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled(final TsLogLevel level, final Marker marker) {
        return __delegate().isEnabled(level, marker);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object... arguments) {
        __delegate().log(level, marker, context, format, arguments);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object arg1, final Object arg2) {
        __delegate().log(level, marker, context, format, arg1, arg2);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String msg, final Throwable t) {
        __delegate().log(level, marker, context, msg, t);
    }

    @Override
    protected Marker _getDefaultMarker() {
        return configuration.getLogMarker();
    }

    /**
     * Resolved on every call, so output follows whichever interpreter is running at that moment.
     */
    private TsLogger __delegate() {
        final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
        if (interpreter.isPresent()) {
            return interpreter.get().getCurrentLogger();
        }
        final AppendingLoggerImpl rootLogger = RootLogger.getInstance();
        // The map is keyed by identity, so a new RootLogger instance gets its own delegate while
        // the entry for an earlier one stays. Locking the map stops concurrent callers from
        // building two delegates for one root logger.
        synchronized (delegates) {
            AppendingLoggerImpl delegate = delegates.get(rootLogger);
            if (delegate == null) {
                // The level comes from the root logger; the marker comes from this logger's
                // configuration.
                delegate = new AppendingLoggerImpl(rootLogger.getAppender(), rootLogger.getDefaultContext(), configuration.getLogMarker(), rootLogger.getLevel(), TsString.valueOf(name));
                delegates.put(rootLogger, delegate);
            }
            return delegate;
        }
    }

    private final NamedLoggerConfiguration configuration;
    private final IdentityHashMap<AppendingLoggerImpl, AppendingLoggerImpl> delegates = new IdentityHashMap<AppendingLoggerImpl, AppendingLoggerImpl>();
    private final String name;

}
