/*
 * Hands out one logger per name, cached in a concurrent map. On first request it creates the
 * logger with an INFO level and a marker guessed from the name. Empty and ROOT names bypass the
 * map and always go to the root logger.
 */
package com.ixrevex.core.util.logging;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;

import java.util.concurrent.ConcurrentMap;

import org.slf4j.ILoggerFactory;

public final class NamedLoggerFactory
	implements ILoggerFactory
{
	public static NamedLoggerFactory getInstance()
	{
		return instance;
	}
	private NamedLoggerFactory() { }
	@Override
	public TsLogger getLogger(final String name)
	{
		Preconditions.checkNotNull(name);
		
		NamedLogger logger = namedLoggers.get(name);
		if (logger != null) return logger;
		
		// Empty and "ROOT" names map to the root logger.
		if (name.isEmpty()
		|| (name.equalsIgnoreCase("ROOT")))
		{
			return RootLogger.getInstance();
		}
		
		NamedLoggerConfiguration configuration = null;
		
		// Stays UNKNOWN when no rule matches, as for "com.example.Foo";
		// "org.eclipse.jetty.server.Server" and "a.b.HelloServlet" both get SERVER.
		TsLogMarker defaultMarker = CoreLogMarkers.UNKNOWN;
		// Order matters: a name starting with "com.ixrevex." and ending in "BundleActivator"
		// gets BUNDLE even if a later rule would also match.
		if ((name.startsWith("com.ixrevex."))
		&& (name.endsWith("BundleActivator")))
		{
			defaultMarker = CoreLogMarkers.BUNDLE;
		}
		else if (name.startsWith("org.eclipse.jetty."))
		{
			defaultMarker = CoreLogMarkers.SERVER;
		}
		else if (name.endsWith("Servlet"))
		{
			defaultMarker = CoreLogMarkers.SERVER;
		}
		
		if (configuration == null) configuration = new NamedLoggerConfiguration(TsLogLevel.INFO, defaultMarker, name);
		
		logger = new NamedLogger(configuration, name);
		// If another thread stored a logger for the same name first, that one is returned and the
		// new one is discarded, so every caller sees the same instance.
		final NamedLogger oldLogger = namedLoggers.putIfAbsent(name, logger);
		return (oldLogger == null) ? logger : oldLogger;
	}
	private final ConcurrentMap<String, NamedLogger> namedLoggers = Maps.newConcurrentMap();
	private static NamedLoggerFactory instance = new NamedLoggerFactory();
}
