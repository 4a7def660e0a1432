/*
 * Keeps logger configurations registered as services and, for a logger name, picks the one whose
 * prefix matches most specifically. Registrations go through registerLoggerConfiguration into the
 * base registry. Lookups read an immutable snapshot that is built on first use and dropped
 * whenever the base registry calls _clearCaches, so the next lookup rebuilds it from the current
 * registrations.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.ServiceRegistry;

import java.util.Iterator;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

public final class NamedLoggerConfigurationRegistry
	extends ServiceRegistry<NamedLoggerConfiguration>
{
	public NamedLoggerConfigurationRegistry(final BundleContext bundleContext)
	{
		super(NamedLoggerConfiguration.class, bundleContext);
	}
	/**
	 * Returns the registration with the longest prefix that starts loggerName, so a more specific
	 * prefix wins over a shorter one. With prefixes "com." and "com.ixrevex.", the name
	 * "com.ixrevex.x" maps to the second. A null loggerName throws.
	 */
	public Optional<NamedLoggerConfiguration> getLoggerConfiguration(final String loggerName)
	{
		String longestLoggerNamePrefix = null;
		NamedLoggerConfiguration longestResult = null;
		
		for (final NamedLoggerConfiguration registration : __getCache())
		{
			if (! loggerName.startsWith(registration.getLoggerNamePrefix())) continue;
			
			// Strictly greater, so among matching prefixes of equal length the first one in
			// snapshot order is kept.
			if ((longestLoggerNamePrefix == null) || (registration.getLoggerNamePrefix().length() > longestLoggerNamePrefix.length()))
			{
				longestLoggerNamePrefix = registration.getLoggerNamePrefix();
				longestResult = registration;
			}
		}
		
		if (longestResult != null) return Optional.of(longestResult);
		// No prefix matched, so the miss is logged on the root logger and an absent result is
		// returned.
		RootLogger.getInstance().warn(CoreLogMarkers.UNKNOWN, "unable to map logger name '{}' to a marker", loggerName);
		return Optional.absent();
	}
	public void registerLoggerConfiguration(final String loggerNamePrefix, final TsLogLevel logLevel, final TsLogMarker logMarker)
	{
		_registerService(new NamedLoggerConfiguration(logLevel, logMarker, loggerNamePrefix));
	}
	@Override
	protected synchronized void _clearCaches()
	{
		cache = null;
	}
	private synchronized ImmutableList<NamedLoggerConfiguration> __getCache()
	{
		// Lazy rebuild; both methods are synchronized, so a rebuild and a clear never interleave.
		if (cache == null) cache = _getRegisteredServices();
		return cache;
	}
	@Nullable
	private ImmutableList<NamedLoggerConfiguration> cache = null;
}
