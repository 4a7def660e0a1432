/*
 * Keeps a bounded record of log events for the interpreter and forwards every call to the root
 * logger. Whether an event is recorded depends on the debug-level map of the interpreter's current
 * configuration, checked through AppendingLoggerImpl.isEnabled. The size limit is read from the
 * same configuration on each add, so both the map and the limit follow configuration changes
 * between calls. The deque is guarded by this object's monitor in clear, getLog and __add.
 */
package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsImmutableOrderedList;

import java.util.ArrayDeque;

import javax.annotation.Nullable;

import org.slf4j.Marker;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * The interpreter's bottom logger: keeps the events its debug level enables, up to the debug log's
 * maximum line count, for the page to read, and forwards every call to the root logger.
 */
public final class DebugLogger extends ForwardingLogger {

    public DebugLogger(final TsInterpreter interpreter) {
        this.interpreter = checkNotNull(interpreter);
    }

    public synchronized void clear() {
        log.clear();
    }

    @Override
    public void flush() {
        _delegate().flush();
    }

    public TsImmutableMap<TsLogMarker, TsLogLevel> getLevel() {
        // The map is read on every check rather than cached, so each call sees the configuration
        // of the interpreter's current scope stack.
        return interpreter.getCurrentScopeStack().getConfigurationStack().getDebugLevel();
    }

    public synchronized TsImmutableOrderedList<TsLoggingEvent> getLog() {
        // The list is built while the lock is held, oldest event first, so a concurrent add cannot
        // interleave with the copy.
        final TsImmutableOrderedList.Builder<TsLoggingEvent> builder = TsImmutableOrderedList.builder(TsLoggingEvent.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
        for (final TsLoggingEvent event : log) {
            builder.add(event);
        }
        return builder.build();
    }

    @Override
    public String getName() {
        return "DEBUG";
    }

    @Override
    public boolean isEnabled(final TsLogLevel level, final Marker marker) {
        // The call counts as enabled if either the debug record or the root logger wants it.
        return __isDebugEnabled(level, marker) || super.isEnabled(level, marker);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object... arguments) {
        if (__isDebugEnabled(level, marker)) {
            __add(AppendingLoggerImpl.newEvent(level, marker, context, format, arguments));
        }
        // The call is forwarded whether or not it was recorded, and the root logger applies its
        // own levels.
        super.log(level, marker, context, format, arguments);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        if (__isDebugEnabled(level, marker)) {
            __add(AppendingLoggerImpl.newEvent(level, marker, context, format, new Object[] { arg1, arg2 }));
        }
        super.log(level, marker, context, format, arg1, arg2);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String msg, final Throwable t) {
        if (__isDebugEnabled(level, marker)) {
            // t is passed as the trailing argument so that newEvent's slf4j formatting can make it
            // the event's throwable.
            __add(AppendingLoggerImpl.newEvent(level, marker, context, msg, new Object[] { t }));
        }
        super.log(level, marker, context, msg, t);
    }

    @Override
    protected TsLogger _delegate() {
        return RootLogger.getInstance();
    }

    /**
     * The oldest events are dropped once the configured maximum is reached.
     */
    private synchronized void __add(final TsLoggingEvent event) {
        // Because the limit is read on each add, lowering it trims the record at the next event.
        // For example, with a limit of 2 and two events held, a third event makes the size 3, and
        // the oldest is removed. A zero or negative limit keeps nothing, not even this event.
        final int maxLines = interpreter.getCurrentScopeStack().getConfigurationStack().getDebugLogMaxLines().intValue();
        log.addLast(event);
        while (log.size() > Math.max(maxLines, 0)) {
            log.removeFirst();
        }
    }

    private boolean __isDebugEnabled(final TsLogLevel level, final Marker marker) {
        return AppendingLoggerImpl.isEnabled(getLevel(), level, marker);
    }

    private final TsInterpreter interpreter;
    private final ArrayDeque<TsLoggingEvent> log = new ArrayDeque<TsLoggingEvent>();

}
