/*
 * Base for loggers that pass the level check and all three log overloads to another logger chosen
 * by the subclass. _delegate() is called anew on every forwarded call, so a subclass can return a
 * different logger over time.
 */
package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.slf4j.Marker;

public abstract class ForwardingLogger extends AbstractLogger {

    @Override
    public boolean isEnabled(final TsLogLevel level, final Marker marker) {
        return _delegate().isEnabled(level, marker);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object... arguments) {
        _delegate().log(level, marker, context, format, arguments);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object arg1, final Object arg2) {
        _delegate().log(level, marker, context, format, arg1, arg2);
    }

    @Override
    public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String msg, final Throwable t) {
        _delegate().log(level, marker, context, msg, t);
    }

    /**
     * Called once per forwarded call; a null result makes that call throw NullPointerException.
     */
    protected abstract TsLogger _delegate();

}
