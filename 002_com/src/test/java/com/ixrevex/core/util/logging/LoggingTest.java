/*
 * Checks two logging paths: SLF4J loggers printing to the console at the root level, and an
 * AppendingLoggerImpl writing .log files into a logs directory under a temp home, filtered per
 * marker.
 */
package com.ixrevex.core.util.logging;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.ImmutableMap;
import com.ixrevex.bootstrap.BootstrapConfiguration;
import com.ixrevex.bootstrap.BootstrapLogLevel;
import com.ixrevex.bootstrap.BootstrapLogMarkerLevelMap;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.TsBootstrapConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class LoggingTest {

	@TempDir
	Path home;

	@Test
	void slf4jLoggingReachesTheConsoleAtTheRootLevel() {
		// System.out is swapped for an auto-flushing buffer and restored in finally, so later
		// output goes to the real console.
		final PrintStream out = System.out;
		final ByteArrayOutputStream console = new ByteArrayOutputStream();
		System.setOut(new PrintStream(console, true));
		try {
			final Logger logger = LoggerFactory.getLogger("com.example.Widget");
			logger.warn("disk {} is full", "C");
			logger.debug("not at the root level");
		} finally {
			System.setOut(out);
		}
		// A line shows the level, then the marker, with UNKNOWN when none is given, then the
		// message with {} filled in; debug is below the root level.
		assertTrue(console.toString().contains("WARN UNKNOWN disk C is full"), console.toString());
		assertFalse(console.toString().contains("not at the root level"));
	}

	@Test
	void markerLevelsFilterWhatReachesTheLogDirectory() throws IOException {
		final AppenderRegistry appenders = new AppenderRegistry(new TsBootstrapConfiguration(
			new BootstrapConfiguration(ImmutableMap.of("homeDirectoryPath", home.toString()))));
		// "-" names the console appender, and the same instance comes back each time.
		assertSame(ConsoleAppender.OUT, appenders.getCachedAppender(TsString.valueOf("-")));
		// The level map sets ERROR as the catch-all and DEBUG for the SCOPE marker. Calls without
		// a marker use the logger's own marker, SERVER.
		final AppendingLoggerImpl logger = new AppendingLoggerImpl(
			new FormattingAppender(appenders.getCachedAppender(TsString.valueOf("logs")), TsLogFormat.DEFAULT),
			AbstractLogger.DEFAULT_CONTEXT_DEFAULT, CoreLogMarkers.SERVER,
			LogMarkerLevelMap.valueOf(BootstrapLogMarkerLevelMap.valueOf("ERROR,SCOPE=DEBUG", BootstrapLogLevel.WARN)),
			TsString.valueOf("test"));
		// Passes, since DEBUG meets the SCOPE level; the trace below it does not.
		logger.debug(CoreLogMarkers.SCOPE, "scope {}", 1);
		logger.trace(CoreLogMarkers.SCOPE, "finer than the scope level");
		// Carries SERVER, and WARN is below the ERROR catch-all, so it is dropped.
		logger.warn("warning below the catch-all level");
		logger.error("server error", new IllegalStateException("cause"));
		// Flushes before the files are read, so buffered lines reach disk.
		logger.flush();
		final String log;
		// Every .log file in the directory is read and joined, because the test does not fix the
		// file name.
		try (Stream<Path> files = Files.list(home.resolve("logs"))) {
			log = files.filter(file -> file.toString().endsWith(".log")).map(file -> {
				try {
					return Files.readString(file);
				} catch (final IOException e) {
					throw new IllegalStateException(e);
				}
			}).collect(Collectors.joining());
		}
		assertTrue(log.contains("DEBUG SCOPE scope 1"), log);
		assertTrue(log.contains("ERROR SERVER server error"), log);
		// The exception passed to error is written along with the message.
		assertTrue(log.contains("IllegalStateException: cause"), log);
		assertFalse(log.contains("finer than"));
		assertFalse(log.contains("below the catch-all"));
	}

}
