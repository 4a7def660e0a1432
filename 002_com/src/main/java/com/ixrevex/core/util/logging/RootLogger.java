/*
 * Builds the process-wide root logger once, on first request, from the bootstrap configuration.
 * Output goes to standard out unless a log destination is configured and java.util.logging's root
 * logger has exactly one handler that is a file handler, in which case that handler is reused. The
 * format and per-marker levels also come from the bootstrap configuration, falling back to DEFAULT
 * and to INFO for all markers.
 */
package com.ixrevex.core.util.logging;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.bootstrap.BootstrapConfiguration;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.TsBootstrapConfiguration;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public final class RootLogger
{
	public static synchronized AppendingLoggerImpl getInstance()
	{
		if (instance != null) return instance;
		
		final TsImmutableMap<TsLogMarker, TsLogLevel> defaultLevel = LogMarkerLevelMap.builder()
			.put(CoreLogMarkers.ALL, TsLogLevel.INFO)
			.build()
			;
		
		Appender<String> appender = ConsoleAppender.OUT;
		final TsBootstrapConfiguration bootstrapConfiguration = new TsBootstrapConfiguration(new BootstrapConfiguration(ImmutableMap.<String, String>of()));
		if (bootstrapConfiguration.getLogDestination().isPresent())
		{
			final Logger julRootLogger = Logger.getLogger("");
			// Any other handler setup leaves output on the console.
			if ((julRootLogger.getHandlers().length == 1)
			&& (julRootLogger.getHandlers()[0] instanceof FileHandler))
			{
				final FileHandler julRootFileHandler = (FileHandler)julRootLogger.getHandlers()[0];
				// Replaces the handler's formatter with one that emits the record's message text
				// and nothing else.
				julRootFileHandler.setFormatter(new Formatter()
				{
					@Override
					public String format(final LogRecord record)
					{
						return record.getMessage();
					}
				});
				appender = new FileAppender(julRootFileHandler, false);
			}
		}
		
		final TsLogFormat format = bootstrapConfiguration.getLogFormat().or(TsLogFormat.DEFAULT);
		// Defaults to INFO for the ALL marker when no level is configured.
		final TsImmutableMap<TsLogMarker, TsLogLevel> level = bootstrapConfiguration.getLogLevel().or(defaultLevel);
		instance = new AppendingLoggerImpl(
			new FormattingAppender(appender, format),
			AbstractLogger.DEFAULT_CONTEXT_DEFAULT,
			AbstractLogger.DEFAULT_MARKER_DEFAULT,
			level,
			TsString.valueOf("ROOT"));
		
		return instance;
	}
	private static AppendingLoggerImpl instance = null;
}
