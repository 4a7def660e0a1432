/*
 * Singleton logger that discards everything: isEnabled reports false for every level and marker,
 * and flush and the three log overloads do nothing.
 */
package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import org.slf4j.Marker;

public final class NopLogger
	extends AbstractLogger
{
	public static NopLogger getInstance()
	{
		return instance;
	}
	private NopLogger()
	{
		
	}
	@Override
	public void flush()
	{
		
	}
	@Override
	public boolean isEnabled(final TsLogLevel level, final Marker marker)
	{
		// Callers that check isEnabled first can skip building messages and arguments entirely.
		return false;
	}
	@Override
	public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object... arguments)
	{
		
	}
	@Override
	public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String format, final Object arg1, final Object arg2)
	{
		
	}
	@Override
	public void log(final TsLogLevel level, final Marker marker, final ImmutableMap<TsString, TsObject> context, final String msg, final Throwable t)
	{
		
	}
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final NopLogger instance = new NopLogger();
}
