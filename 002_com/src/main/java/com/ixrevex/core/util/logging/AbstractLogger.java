/*
 * Each level method takes its level from its name and forwards the call, so the methods differ
 * only in which arguments the caller gave. Single arguments are packed into one-element arrays,
 * and argument-less calls get a shared empty array. This steers every call to an array-taking
 * overload and keeps the generic forms from calling themselves. Level checks go to isEnabled and
 * use the default marker when none is given, the same marker the logging calls would carry. The
 * default getters are protected and read on each call, so a subclass override reaches every
 * shorthand.
 */
package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import javax.annotation.Nullable;

import org.slf4j.Marker;

/**
 * Base of the loggers: every slf4j and TsLogger call ends in one of the three context-taking log
 * methods, with the default marker and context filled in where the caller gives none.
 */
public abstract class AbstractLogger implements TsLogger {

    /**
     * An empty immutable map, so the context of an unadorned call has no entries and cannot be
     * modified by whoever receives it.
     */
    public static final ImmutableMap<TsString, TsObject> DEFAULT_CONTEXT_DEFAULT = ImmutableMap.of();
    /**
     * The marker used for calls that name none, unless a subclass overrides _getDefaultMarker.
     */
    public static final TsLogMarker DEFAULT_MARKER_DEFAULT = CoreLogMarkers.UNKNOWN;

    /**
     * getClass() gives the runtime class, so each subclass reports its own name rather than this
     * base class's.
     */
    @Override
    public String getName() {
        return getClass().getName();
    }

    /**
     * Forwards the shared empty array; a four-argument call would select this very method and
     * recurse without end.
     */
    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String message) {
        log(level, marker, context, message, NO_ARGUMENTS);
    }

    /**
     * The lone argument is wrapped in a one-element array so the call reaches the array-taking
     * overload rather than this one; a null argument gives [null], not a null array.
     */
    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String message, final @Nullable Object arg) {
        log(level, marker, context, message, new Object[] { arg });
    }

    /**
     * Keeps the caller's marker; only the context is defaulted.
     */
    @Override
    public void log(final TsLogLevel level, final Marker marker, final String message) {
        log(level, marker, _getDefaultContext(), message, NO_ARGUMENTS);
    }

    /**
     * Wrapping here skips the single-argument context form and goes straight to the array-taking
     * overload.
     */
    @Override
    public void log(final TsLogLevel level, final Marker marker, final String message, final @Nullable Object arg) {
        log(level, marker, _getDefaultContext(), message, new Object[] { arg });
    }

    /**
     * The caller's varargs array is forwarded as it is, without copying.
     */
    @Override
    public void log(final TsLogLevel level, final Marker marker, final String message, final Object... args) {
        log(level, marker, _getDefaultContext(), message, args);
    }

    /**
     * The two arguments are forwarded as two, leaving any packing to the overload that receives
     * them.
     */
    @Override
    public void log(final TsLogLevel level, final Marker marker, final String message, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(level, marker, _getDefaultContext(), message, arg1, arg2);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final String message, final Throwable throwable) {
        log(level, marker, _getDefaultContext(), message, throwable);
    }

    /**
     * Neither marker nor context is given, so both come from the protected getters.
     */
    @Override
    public void log(final TsLogLevel level, final String message) {
        log(level, _getDefaultMarker(), _getDefaultContext(), message, NO_ARGUMENTS);
    }

    /**
     * For example log(WARN, "x={}", null) forwards the array [null] with the default marker and
     * context.
     */
    @Override
    public void log(final TsLogLevel level, final String message, final @Nullable Object arg) {
        log(level, _getDefaultMarker(), _getDefaultContext(), message, new Object[] { arg });
    }

    /**
     * A call with only a message resolves to the message-only form above, because Java prefers a
     * non-varargs overload.
     */
    @Override
    public void log(final TsLogLevel level, final String message, final Object... args) {
        log(level, _getDefaultMarker(), _getDefaultContext(), message, args);
    }

    @Override
    public void log(final TsLogLevel level, final String message, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(level, _getDefaultMarker(), _getDefaultContext(), message, arg1, arg2);
    }

    @Override
    public void log(final TsLogLevel level, final String message, final Throwable throwable) {
        log(level, _getDefaultMarker(), _getDefaultContext(), message, throwable);
    }

    /**
     * Checked against the default marker, the one the no-marker trace calls carry, so the answer
     * matches the check for those calls.
     */
    @Override
    public boolean isTraceEnabled() {
        return isEnabled(TsLogLevel.TRACE, _getDefaultMarker());
    }

    /**
     * The caller's marker goes to isEnabled unchanged.
     */
    @Override
    public boolean isTraceEnabled(final Marker marker) {
        return isEnabled(TsLogLevel.TRACE, marker);
    }

    /**
     * For example trace("start") becomes log(TRACE, default marker, default context, "start",
     * empty array).
     */
    @Override
    public void trace(final String msg) {
        log(TsLogLevel.TRACE, _getDefaultMarker(), _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    /**
     * Packed as a one-element array, so trace("v={}", null) forwards [null].
     */
    @Override
    public void trace(final String format, final @Nullable Object arg) {
        log(TsLogLevel.TRACE, _getDefaultMarker(), _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void trace(final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.TRACE, _getDefaultMarker(), _getDefaultContext(), format, arg1, arg2);
    }

    /**
     * The arguments array reaches the array-taking overload as given, empty or not.
     */
    @Override
    public void trace(final String format, final Object... arguments) {
        log(TsLogLevel.TRACE, _getDefaultMarker(), _getDefaultContext(), format, arguments);
    }

    @Override
    public void trace(final String msg, final Throwable t) {
        log(TsLogLevel.TRACE, _getDefaultMarker(), _getDefaultContext(), msg, t);
    }

    /**
     * A caller-given marker replaces only the default marker; the context is still the default
     * one.
     */
    @Override
    public void trace(final Marker marker, final String msg) {
        log(TsLogLevel.TRACE, marker, _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    @Override
    public void trace(final Marker marker, final String format, final @Nullable Object arg) {
        log(TsLogLevel.TRACE, marker, _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void trace(final Marker marker, final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.TRACE, marker, _getDefaultContext(), format, arg1, arg2);
    }

    @Override
    public void trace(final Marker marker, final String format, final Object... arguments) {
        log(TsLogLevel.TRACE, marker, _getDefaultContext(), format, arguments);
    }

    @Override
    public void trace(final Marker marker, final String msg, final Throwable t) {
        log(TsLogLevel.TRACE, marker, _getDefaultContext(), msg, t);
    }
    /**
     * Same marker rule as the trace check: no marker means the default marker.
     */
    @Override
    public boolean isDebugEnabled() {
        return isEnabled(TsLogLevel.DEBUG, _getDefaultMarker());
    }

    @Override
    public boolean isDebugEnabled(final Marker marker) {
        return isEnabled(TsLogLevel.DEBUG, marker);
    }

    /**
     * An empty array, never null, is forwarded for a message without arguments.
     */
    @Override
    public void debug(final String msg) {
        log(TsLogLevel.DEBUG, _getDefaultMarker(), _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    /**
     * For example debug("id={}", 7) forwards the array [7].
     */
    @Override
    public void debug(final String format, final @Nullable Object arg) {
        log(TsLogLevel.DEBUG, _getDefaultMarker(), _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void debug(final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.DEBUG, _getDefaultMarker(), _getDefaultContext(), format, arg1, arg2);
    }

    /**
     * debug("{} {}", a, b, c) forwards the caller's three-element array.
     */
    @Override
    public void debug(final String format, final Object... arguments) {
        log(TsLogLevel.DEBUG, _getDefaultMarker(), _getDefaultContext(), format, arguments);
    }

    /**
     * debug("lost", e) forwards e after the default marker and context.
     */
    @Override
    public void debug(final String msg, final Throwable t) {
        log(TsLogLevel.DEBUG, _getDefaultMarker(), _getDefaultContext(), msg, t);
    }

    /**
     * For debug(marker, "x") only the context is defaulted.
     */
    @Override
    public void debug(final Marker marker, final String msg) {
        log(TsLogLevel.DEBUG, marker, _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    @Override
    public void debug(final Marker marker, final String format, final @Nullable Object arg) {
        log(TsLogLevel.DEBUG, marker, _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void debug(final Marker marker, final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.DEBUG, marker, _getDefaultContext(), format, arg1, arg2);
    }

    @Override
    public void debug(final Marker marker, final String format, final Object... arguments) {
        log(TsLogLevel.DEBUG, marker, _getDefaultContext(), format, arguments);
    }

    @Override
    public void debug(final Marker marker, final String msg, final Throwable t) {
        log(TsLogLevel.DEBUG, marker, _getDefaultContext(), msg, t);
    }
    /**
     * INFO checks follow the same marker rule as the other levels.
     */
    @Override
    public boolean isInfoEnabled() {
        return isEnabled(TsLogLevel.INFO, _getDefaultMarker());
    }

    @Override
    public boolean isInfoEnabled(final Marker marker) {
        return isEnabled(TsLogLevel.INFO, marker);
    }

    @Override
    public void info(final String msg) {
        log(TsLogLevel.INFO, _getDefaultMarker(), _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    @Override
    public void info(final String format, final @Nullable Object arg) {
        log(TsLogLevel.INFO, _getDefaultMarker(), _getDefaultContext(), format, new Object[] { arg });
    }

    /**
     * For example info("x={} y={}", 1, 2) forwards 1 and 2 as two arguments, with INFO and both
     * defaults.
     */
    @Override
    public void info(final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.INFO, _getDefaultMarker(), _getDefaultContext(), format, arg1, arg2);
    }

    @Override
    public void info(final String format, final Object... arguments) {
        log(TsLogLevel.INFO, _getDefaultMarker(), _getDefaultContext(), format, arguments);
    }

    @Override
    public void info(final String msg, final Throwable t) {
        log(TsLogLevel.INFO, _getDefaultMarker(), _getDefaultContext(), msg, t);
    }

    /**
     * The given marker is used as it is; only the context falls back.
     */
    @Override
    public void info(final Marker marker, final String msg) {
        log(TsLogLevel.INFO, marker, _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    @Override
    public void info(final Marker marker, final String format, final @Nullable Object arg) {
        log(TsLogLevel.INFO, marker, _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void info(final Marker marker, final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.INFO, marker, _getDefaultContext(), format, arg1, arg2);
    }

    @Override
    public void info(final Marker marker, final String format, final Object... arguments) {
        log(TsLogLevel.INFO, marker, _getDefaultContext(), format, arguments);
    }

    @Override
    public void info(final Marker marker, final String msg, final Throwable t) {
        log(TsLogLevel.INFO, marker, _getDefaultContext(), msg, t);
    }
    /**
     * WARN checks use the default marker when none is given, like the other levels.
     */
    @Override
    public boolean isWarnEnabled() {
        return isEnabled(TsLogLevel.WARN, _getDefaultMarker());
    }

    @Override
    public boolean isWarnEnabled(final Marker marker) {
        return isEnabled(TsLogLevel.WARN, marker);
    }

    @Override
    public void warn(final String msg) {
        log(TsLogLevel.WARN, _getDefaultMarker(), _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    @Override
    public void warn(final String format, final @Nullable Object arg) {
        log(TsLogLevel.WARN, _getDefaultMarker(), _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void warn(final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.WARN, _getDefaultMarker(), _getDefaultContext(), format, arg1, arg2);
    }

    @Override
    public void warn(final String format, final Object... arguments) {
        log(TsLogLevel.WARN, _getDefaultMarker(), _getDefaultContext(), format, arguments);
    }

    /**
     * warn("failed", e) becomes log(WARN, default marker, default context, "failed", e).
     */
    @Override
    public void warn(final String msg, final Throwable t) {
        log(TsLogLevel.WARN, _getDefaultMarker(), _getDefaultContext(), msg, t);
    }

    @Override
    public void warn(final Marker marker, final String msg) {
        log(TsLogLevel.WARN, marker, _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    @Override
    public void warn(final Marker marker, final String format, final @Nullable Object arg) {
        log(TsLogLevel.WARN, marker, _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void warn(final Marker marker, final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.WARN, marker, _getDefaultContext(), format, arg1, arg2);
    }

    @Override
    public void warn(final Marker marker, final String format, final Object... arguments) {
        log(TsLogLevel.WARN, marker, _getDefaultContext(), format, arguments);
    }

    @Override
    public void warn(final Marker marker, final String msg, final Throwable t) {
        log(TsLogLevel.WARN, marker, _getDefaultContext(), msg, t);
    }
    /**
     * ERROR checks follow the same marker rule.
     */
    @Override
    public boolean isErrorEnabled() {
        return isEnabled(TsLogLevel.ERROR, _getDefaultMarker());
    }

    @Override
    public boolean isErrorEnabled(final Marker marker) {
        return isEnabled(TsLogLevel.ERROR, marker);
    }

    @Override
    public void error(final String msg) {
        log(TsLogLevel.ERROR, _getDefaultMarker(), _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    @Override
    public void error(final String format, final @Nullable Object arg) {
        log(TsLogLevel.ERROR, _getDefaultMarker(), _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void error(final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.ERROR, _getDefaultMarker(), _getDefaultContext(), format, arg1, arg2);
    }

    @Override
    public void error(final String format, final Object... arguments) {
        log(TsLogLevel.ERROR, _getDefaultMarker(), _getDefaultContext(), format, arguments);
    }

    @Override
    public void error(final String msg, final Throwable t) {
        log(TsLogLevel.ERROR, _getDefaultMarker(), _getDefaultContext(), msg, t);
    }

    @Override
    public void error(final Marker marker, final String msg) {
        log(TsLogLevel.ERROR, marker, _getDefaultContext(), msg, NO_ARGUMENTS);
    }

    /**
     * error(marker, "x {}", a) becomes log(ERROR, marker, default context, "x {}", [a]).
     */
    @Override
    public void error(final Marker marker, final String format, final @Nullable Object arg) {
        log(TsLogLevel.ERROR, marker, _getDefaultContext(), format, new Object[] { arg });
    }

    @Override
    public void error(final Marker marker, final String format, final @Nullable Object arg1, final @Nullable Object arg2) {
        log(TsLogLevel.ERROR, marker, _getDefaultContext(), format, arg1, arg2);
    }

    @Override
    public void error(final Marker marker, final String format, final Object... arguments) {
        log(TsLogLevel.ERROR, marker, _getDefaultContext(), format, arguments);
    }

    /**
     * The caller's marker and throwable pass through; only the context is defaulted.
     */
    @Override
    public void error(final Marker marker, final String msg, final Throwable t) {
        log(TsLogLevel.ERROR, marker, _getDefaultContext(), msg, t);
    }


    /**
     * The context of calls that give none.
     */
    protected ImmutableMap<TsString, TsObject> _getDefaultContext() {
        // Returns the shared empty map. Every shorthand asks on each call, so an override changes
        // the context for all of them.
        return DEFAULT_CONTEXT_DEFAULT;
    }

    /**
     * The marker of calls that give none.
     */
    protected Marker _getDefaultMarker() {
        // Subclasses can override this to tag all their unmarked output with another marker.
        return DEFAULT_MARKER_DEFAULT;
    }

    /**
     * Shared by every argument-less call; a zero-length array has no elements to change, so one
     * instance serves all.
     */
    private static final Object[] NO_ARGUMENTS = new Object[0];

}
