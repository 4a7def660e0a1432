/*
 * Base for tags implemented in Java, holding a fixed version, a log marker and a log context that
 * tag code logs with through the interpreter. Every constructor funnels into the three-argument
 * one, which chooses a default marker from the runtime class name and makes sure the context
 * carries a "tagVersion" entry. Subclasses supply the overload and, from their call logic, use the
 * level helpers, which all end in the private __log methods that look up the interpreter's current
 * logger on each message. _getLogger instead hands out a wrapper around that logger whose defaults
 * are this tag's marker and context, and _getCurrentTagCall reads the interpreter's visible frame
 * stack to find the call being run.
 */
package com.ixrevex.core.lang.tml;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.compiler.tml.TsCompiledTagCall;
import com.ixrevex.core.interpreter.InterpreterFrame;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.TsOverload;
import com.ixrevex.core.lang.call.TsSingleOverloadCallable;
import com.ixrevex.core.util.logging.AbstractLogger;
import com.ixrevex.core.util.logging.TsImmutableLogMarker;
import com.ixrevex.core.util.logging.TsLogLevel;
import com.ixrevex.core.util.logging.TsLogMarker;
import com.ixrevex.core.util.logging.TsLogger;

import java.util.Map;

import javax.annotation.Nullable;

import org.slf4j.Marker;

/**
 * Subclasses of {@link TsSingleVersionTag} represent tags which implement logic
 * as Java code. This code has access to an interpreter and as such can arbitrarily interpret
 * source code.
 *
 * @see TsTag
 */
public abstract class TsSingleVersionTag extends TsSingleOverloadCallable<TsOverload> implements TsTag {

    /*
     * Public
     */

    @Override
    public abstract TsOverload getOverload();

    /**
     * The version associated with the tag. See {@link TsVersion} for semantics.
     */
    public TsVersion getVersion() {
        // Non-null, fixed at construction; TsVersion.ZERO unless a constructor taking a version
        // was used.
        return version;
    }

    @Override
    public String toLoggableString(final TsLogLevel level, final Marker marker) {
        // Level and marker are ignored; the text depends only on the runtime subclass, so every
        // instance of one subclass logs under the same name.
        return getClass().getCanonicalName();
    }

    /*
     * Protected
     */

    protected TsSingleVersionTag(
            final ImmutableMap<TsString, TsObject> logContext,
            @Nullable final TsLogMarker logMarker,
            final TsVersion version
    ) {
        // Checked before any field is set, so a null context fails fast with NullPointerException.
        Preconditions.checkNotNull(logContext);

        // A null marker is replaced by one built from the runtime subclass, not this base class: a
        // subclass named EchoTag gets "ECHOTAG" for both arguments.
        if (logMarker != null) {
            this.logMarker = logMarker;
        }
        else {
            this.logMarker = new TsImmutableLogMarker(
                    this.getClass().getSimpleName().toUpperCase(),
                    this.getClass().getSimpleName().toUpperCase()
            );
        }

        // The version is checked after the marker is chosen; a null here throws
        // NullPointerException before the context is built.
        this.version = Preconditions.checkNotNull(version);

        // The key search ignores case, so a supplied "TagVersion" or "TAGVERSION" entry counts as
        // present and keeps its own value rather than being replaced by version.
        boolean logContextHasTagVersion = false;
        for (final Map.Entry<TsString, TsObject> e : logContext.entrySet()) {
            if (e.getKey().equalsIgnoreCase(TAG_VERSION_LOG_CONTEXT_KEY)) {
                logContextHasTagVersion = true;
                break;
            }
        }
        // Exactly one of three branches sets logContext, so afterwards it always holds a key
        // equal, ignoring case, to "tagVersion".
        if (logContextHasTagVersion) {
            this.logContext = logContext;
        }
        else if (!logContext.isEmpty()) {
            // Reached only when no such key exists, which matters because
            // ImmutableMap.Builder.build throws on duplicate keys; for example {user→u} becomes
            // {user→u, tagVersion→version}.
            final ImmutableMap.Builder<TsString, TsObject> logContextWithTagVersionBuilder = ImmutableMap.builder();
            logContextWithTagVersionBuilder.putAll(logContext);
            logContextWithTagVersionBuilder.put(TAG_VERSION_LOG_CONTEXT_KEY, version);
            this.logContext = logContextWithTagVersionBuilder.build();
        }
        else {
            // An empty context becomes the single entry {tagVersion→version}.
            this.logContext = ImmutableMap.<TsString, TsObject>of(TAG_VERSION_LOG_CONTEXT_KEY, version);
        }

    }

    /**
     * Constructs a {@code TsSingleVersionTag}.
     */
    protected TsSingleVersionTag() {
        // Default tag: empty context, class-name marker and version ZERO, giving the context
        // {tagVersion→ZERO}.
        this(
                ImmutableMap.<TsString, TsObject>of(),
                null,
                TsVersion.ZERO
        );
    }

    /**
     * Same as the no-argument form but with the given version, which must be non-null.
     */
    protected TsSingleVersionTag(final TsVersion version) {
        this(
                ImmutableMap.<TsString, TsObject>of(),
                null,
                version
        );
    }

    /**
     * Constructs a {@code TsSingleVersionTag}.
     *
     * @param logMarker maybe {@code null}. Indicates the log marker to use when logging for the constructed tag.
     * Otherwise, the default value will be used.
     */
    protected TsSingleVersionTag(@Nullable final TsLogMarker logMarker) {
        this(
                ImmutableMap.<TsString, TsObject>of(),
                logMarker,
                TsVersion.ZERO
        );
    }

    /**
     * Constructs a {@code TsSingleVersionTag}.
     *
     * @param logMarker maybe {@code null}. Indicates the log marker to use when logging for the constructed tag.
     * Otherwise, the default value will be used.
     *
     * @param version indicates the version of the tag which is being constructed.
     */
    public TsSingleVersionTag(
            @Nullable final TsLogMarker logMarker,
            final TsVersion version
    ) {
        // Public unlike its siblings; the context passed on is empty, so it always ends up as just
        // {tagVersion→version}.
        this(
                ImmutableMap.<TsString, TsObject>of(),
                logMarker,
                version
        );
    }

    /**
     * Each level helper resolves the logger at call time through the interpreter, so a tag logs to
     * whatever logger the current frame has, never one captured at construction.
     */
    protected final void _debug(final TsInterpreter interpreter, final String msg) {
        // Message-only overloads pass two nulls so Java picks the two-argument __log and msg is
        // sent as a format with no arguments.
        __log(interpreter, TsLogLevel.DEBUG, msg, null, null);
    }

    /**
     * The Object[] binds straight to the varargs __log; it is not wrapped again.
     */
    protected final void _debug(final TsInterpreter interpreter, final String format, final Object... arguments) {
        __log(interpreter, TsLogLevel.DEBUG, format, arguments);
    }

    protected final void _debug(final TsInterpreter interpreter, final String format, final Object arg) {
        // One-argument forms pad the second argument with null and reuse the two-argument path.
        __log(interpreter, TsLogLevel.DEBUG, format, arg, null);
    }

    protected final void _debug(final TsInterpreter interpreter, final String format, final Object arg1, final Object arg2) {
        __log(interpreter, TsLogLevel.DEBUG, format, arg1, arg2);
    }

    protected final void _debug(final TsInterpreter interpreter, final String msg, final Throwable t) {
        // A Throwable third argument selects the (msg, Throwable) overloads here and in __log,
        // since Throwable is more specific than Object.
        __log(interpreter, TsLogLevel.DEBUG, msg, t);
    }

    protected final void _error(final TsInterpreter interpreter, final String msg) {
        // Same dispatch pattern as _debug, at ERROR level.
        __log(interpreter, TsLogLevel.ERROR, msg, null, null);
    }

    protected final void _error(final TsInterpreter interpreter, final String format, final Object... arguments) {
        __log(interpreter, TsLogLevel.ERROR, format, arguments);
    }

    protected final void _error(final TsInterpreter interpreter, final String format, final Object arg) {
        __log(interpreter, TsLogLevel.ERROR, format, arg, null);
    }

    protected final void _error(final TsInterpreter interpreter, final String format, final Object arg1, final Object arg2) {
        __log(interpreter, TsLogLevel.ERROR, format, arg1, arg2);
    }

    protected final void _error(final TsInterpreter interpreter, final String msg, final Throwable t) {
        __log(interpreter, TsLogLevel.ERROR, msg, t);
    }

    /**
     * Only the first frame the visible stack yields is examined: it must be a TsCompiledTagCall
     * whose callable is an instance of this runtime class (any instance, not only this one),
     * otherwise IllegalStateException; an empty stack also throws IllegalStateException.
     */
    protected final TsCompiledTagCall _getCurrentTagCall(final TsInterpreter interpreter) {
        for (final InterpreterFrame frame : interpreter.getCurrentVisibleFrameStack()) {
            Preconditions.checkState(frame.getInterpretable() instanceof TsCompiledTagCall);
            final TsCompiledTagCall call = (TsCompiledTagCall)frame.getInterpretable();
            Preconditions.checkState(getClass().isInstance(call.getCallable()));
            return call;
        }
        throw new IllegalStateException();
    }

    protected final TsLogger _getLogger(final TsInterpreter interpreter) {
        // Builds a new wrapper on every call, around the logger current at that moment; callers
        // that keep it keep that logger even if the frame's logger later changes.
        return __getLogger(interpreter.getCurrentLogger());
    }

    protected final TsLogMarker _getLogMarker() {
        return logMarker;
    }

    protected final void _info(final TsInterpreter interpreter, final String msg) {
        // Same dispatch pattern as _debug, at INFO level; the single- and two-argument forms
        // accept null arguments.
        __log(interpreter, TsLogLevel.INFO, msg, null, null);
    }

    protected final void _info(final TsInterpreter interpreter, final String format, final Object... arguments) {
        __log(interpreter, TsLogLevel.INFO, format, arguments);
    }

    protected final void _info(final TsInterpreter interpreter, final String format, @Nullable final Object arg) {
        __log(interpreter, TsLogLevel.INFO, format, arg, null);
    }

    protected final void _info(final TsInterpreter interpreter, final String format, @Nullable final Object arg1, @Nullable final Object arg2) {
        __log(interpreter, TsLogLevel.INFO, format, arg1, arg2);
    }

    protected final void _info(final TsInterpreter interpreter, final String msg, final Throwable t) {
        __log(interpreter, TsLogLevel.INFO, msg, t);
    }

    protected final void _trace(final TsInterpreter interpreter, final String msg) {
        // Same dispatch pattern as _debug, at TRACE level.
        __log(interpreter, TsLogLevel.TRACE, msg, null, null);
    }

    protected final void _trace(final TsInterpreter interpreter, final String format, final Object... arguments) {
        __log(interpreter, TsLogLevel.TRACE, format, arguments);
    }

    protected final void _trace(final TsInterpreter interpreter, final String format, final Object arg) {
        __log(interpreter, TsLogLevel.TRACE, format, arg, null);
    }

    protected final void _trace(final TsInterpreter interpreter, final String format, final Object arg1, final Object arg2) {
        __log(interpreter, TsLogLevel.TRACE, format, arg1, arg2);
    }

    protected final void _trace(final TsInterpreter interpreter, final String msg, final Throwable t) {
        __log(interpreter, TsLogLevel.TRACE, msg, t);
    }

    protected final void _warn(final TsInterpreter interpreter, final String msg) {
        // Same dispatch pattern as _debug, at WARN level.
        __log(interpreter, TsLogLevel.WARN, msg, null, null);
    }

    protected final void _warn(final TsInterpreter interpreter, final String format, final Object... arguments) {
        __log(interpreter, TsLogLevel.WARN, format, arguments);
    }

    protected final void _warn(final TsInterpreter interpreter, final String format, final Object arg) {
        __log(interpreter, TsLogLevel.WARN, format, arg, null);
    }

    protected final void _warn(final TsInterpreter interpreter, final String format, final Object arg1, final Object arg2) {
        __log(interpreter, TsLogLevel.WARN, format, arg1, arg2);
    }

    protected final void _warn(final TsInterpreter interpreter, final String msg, final Throwable t) {
        __log(interpreter, TsLogLevel.WARN, msg, t);
    }

    /*
     * Private
     */

    /**
     * Wraps the logger of the current frame, which may differ from the default logger for tags,
     * so that it uses this tag's marker and log context by default.
     */
    private TsLogger __getLogger(final TsLogger interpreterLogger) {
        // Every logging method forwards its level, marker and context unchanged to
        // interpreterLogger; this tag's state enters only through the two default getters below.
        return new AbstractLogger() {

            @Override
            public void flush() {
                interpreterLogger.flush();
            }

            @Override
            public boolean isEnabled(final TsLogLevel level, final Marker marker) {
                // Enablement is decided entirely by the wrapped logger, with whatever marker is
                // asked about.
                return interpreterLogger.isEnabled(level, marker);
            }

            @Override
            public void log(
                    final TsLogLevel level,
                    final Marker marker,
                    final ImmutableMap<TsString, TsObject> context,
                    final String format,
                    final Object... arguments
            ) {
                interpreterLogger.log(level, marker, context, format, arguments);
            }

            @Override
            public void log(
                    final TsLogLevel level,
                    final Marker marker,
                    final ImmutableMap<TsString, TsObject> context,
                    final String format,
                    final Object arg1,
                    final Object arg2
            ) {
                interpreterLogger.log(level, marker, context, format, arg1, arg2);
            }

            @Override
            public void log(
                    final TsLogLevel level,
                    final Marker marker,
                    final ImmutableMap<TsString, TsObject> context,
                    final String msg,
                    final Throwable t
            ) {
                interpreterLogger.log(level, marker, context, msg, t);
            }

            @Override
            protected ImmutableMap<TsString, TsObject> _getDefaultContext() {
                // Captured from the enclosing tag, so each wrapper shares its immutable context.
                return logContext;
            }

            @Override
            protected Marker _getDefaultMarker() {
                // The tag's marker, either the one passed in or the class-name default chosen at
                // construction.
                return logMarker;
            }

        };
    }

    /**
     * The three sinks pass this tag's marker and context explicitly with every message, so they do
     * not go through the wrapper from _getLogger.
     */
    private void __log(final TsInterpreter interpreter, final TsLogLevel level, final String format, final Object... arguments) {
        interpreter.getCurrentLogger().log(level, logMarker, logContext, format, arguments);
    }

    private void __log(final TsInterpreter interpreter, final TsLogLevel level, final String format, final Object arg1, final Object arg2) {
        interpreter.getCurrentLogger().log(level, logMarker, logContext, format, arg1, arg2);
    }

    private void __log(final TsInterpreter interpreter, final TsLogLevel level, final String msg, final Throwable t) {
        interpreter.getCurrentLogger().log(level, logMarker, logContext, msg, t);
    }

    /**
     * Non-null and immutable; always contains a "tagVersion" key, ignoring case.
     */
    private final ImmutableMap<TsString, TsObject> logContext;
    private final TsLogMarker logMarker;
    private final TsVersion version;

    /**
     * The key added to every tag's log context, compared case-insensitively in the constructor.
     */
    private final static TsString TAG_VERSION_LOG_CONTEXT_KEY = TsString.valueOf("tagVersion");

}
