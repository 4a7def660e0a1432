/*
 * Decides for each call whether a level and marker are enabled, by looking them up in an immutable
 * marker-to-level map. Enabled calls are turned into a TsLoggingEvent and passed to the appender,
 * and disabled calls build nothing. DebugLogger reuses the static isEnabled and newEvent with its
 * own level map. Every field is final and checked non-null at construction, and the appender alone
 * decides where events go and when they are flushed.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Marker;
import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MessageFormatter;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Filters calls by a marker-to-level map and hands the enabled ones to an appender as events.
 */
public final class AppendingLoggerImpl extends AbstractLogger {

    /**
     * Every argument is required, so a missing one fails here with NullPointerException rather
     * than on the first log call.
     */
    public AppendingLoggerImpl(final Appender<TsLoggingEvent> appender,
                               final ImmutableMap<TsString, TsObject> defaultContext,
                               final Marker defaultMarker,
                               final TsImmutableMap<TsLogMarker, TsLogLevel> level,
                               final TsString name) {
        this.appender = checkNotNull(appender);
        this.defaultContext = checkNotNull(defaultContext);
        this.defaultMarker = checkNotNull(defaultMarker);
        this.level = checkNotNull(level);
        this.name = checkNotNull(name);
    }

    /**
     * The level of a marker is that of its own entry; else that of the first entry whose marker
     * references it; else that of the catch-all entry named like {@link CoreLogMarkers#ALL}.
     * A marker without any of these, and the level OFF, are never enabled.
     */
    static boolean isEnabled(final TsImmutableMap<TsLogMarker, TsLogLevel> levels, final TsLogLevel level, final Marker marker) {
        // The entry check below would pass for a call at OFF against an entry at OFF, so OFF is
        // rejected before the map is read.
        if (level.equals(TsLogLevel.OFF)) {
            return false;
        }
        // Converting first lets a plain slf4j Marker be matched by name and by containment in the
        // same way as a TsLogMarker.
        final TsLogMarker logMarker = toLogMarker(marker);
        TsLogLevel containingLevel = null;
        TsLogLevel allLevel = null;
        // This is a single pass: an exact name match returns at once, and otherwise the ALL entry
        // and the first containing entry in iteration order are remembered. For example, with the
        // map {ALL: WARN, X: DEBUG}, where X references CALC_LEXER, a DEBUG call for CALC_LEXER is
        // judged against DEBUG and not WARN.
        for (final Map.Entry<TsLogMarker, TsLogLevel> entry : levels.entries()) {
            final TsLogMarker key = entry.getKey();
            if (key.getName().equals(logMarker.getName())) {
                return __isEnabled(entry.getValue(), level);
            }
            if (key.getName().equals(CoreLogMarkers.ALL.getName())) {
                allLevel = entry.getValue();
            } else if ((containingLevel == null) && key.contains((Marker) logMarker)) {
                containingLevel = entry.getValue();
            }
        }
        if (containingLevel != null) {
            return __isEnabled(containingLevel, level);
        }
        // An empty map, or one with no matching, containing or ALL entry, leaves the marker
        // disabled.
        return (allLevel != null) && __isEnabled(allLevel, level);
    }

    static TsLogMarker toLogMarker(final Marker marker) {
        // The same conversion is used for lookups and for the event's marker, so every event
        // carries a TsLogMarker.
        return (marker instanceof TsLogMarker) ? (TsLogMarker) marker : TsImmutableLogMarker.copyOf(marker);
    }

    /**
     * Formats the message as slf4j does: a trailing throwable argument not used by a '{}' becomes
     * the event's throwable.
     */
    static TsLoggingEvent newEvent(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context,
                                   final String format, final @Nullable Object[] arguments) {
        // For example, the format "a {} b" with arguments {1, ex} gives the message "a 1 b" and
        // makes ex the throwable.
        final FormattingTuple tuple = MessageFormatter.arrayFormat(format, arguments);
        return new TsLoggingEvent(level, toLogMarker(marker), context, tuple.getMessage(), Optional.fromNullable(tuple.getThrowable()));
    }

    @Override
    public void flush() {
        appender.flush();
    }

    public Appender<TsLoggingEvent> getAppender() {
        return appender;
    }

    public ImmutableMap<TsString, TsObject> getDefaultContext() {
        return defaultContext;
    }

    public TsImmutableMap<TsLogMarker, TsLogLevel> getLevel() {
        return level;
    }

    @Override
    public String getName() {
        return name.asString();
    }

    @Override
    public boolean isEnabled(final TsLogLevel level, final Marker marker) {
        return isEnabled(this.level, level, marker);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object... arguments) {
        // The check comes first, so formatting and event creation are skipped for disabled calls.
        if (isEnabled(level, marker)) {
            appender.append(newEvent(level, marker, context, format, arguments));
        }
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        if (isEnabled(level, marker)) {
            // The two arguments are packed into an array so they take the same formatting path,
            // which means a Throwable in arg2 that no '{}' uses still becomes the event's
            // throwable.
            appender.append(newEvent(level, marker, context, format, new Object[] { arg1, arg2 }));
        }
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String msg, final Throwable t) {
        if (isEnabled(level, marker)) {
            // msg is used verbatim with no '{}' substitution, and a null t gives an absent
            // throwable.
            appender.append(new TsLoggingEvent(level, toLogMarker(marker), context, msg, Optional.fromNullable(t)));
        }
    }

    @Override
    protected ImmutableMap<TsString, TsObject> _getDefaultContext() {
        return defaultContext;
    }

    @Override
    protected Marker _getDefaultMarker() {
        return defaultMarker;
    }

    private static boolean __isEnabled(final TsLogLevel markerLevel, final TsLogLevel level) {
        // The call is enabled when its level is less than or equal to the entry's level in
        // TsLogLevel's order, so a call at DEBUG passes an entry at DEBUG.
        return level.isLessOrEqual(markerLevel);
    }

    private final Appender<TsLoggingEvent> appender;
    private final ImmutableMap<TsString, TsObject> defaultContext;
    private final Marker defaultMarker;
    private final TsImmutableMap<TsLogMarker, TsLogLevel> level;
    private final TsString name;

}
