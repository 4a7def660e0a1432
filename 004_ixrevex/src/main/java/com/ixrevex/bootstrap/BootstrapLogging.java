package com.ixrevex.bootstrap;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;

import java.io.File;
import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
 * Sets up java.util.logging, which the launcher classes log to, from the bootstrap configuration.
 */
public final class BootstrapLogging {

    /**
     * Replaces the handlers of the JUL root logger with exactly one: for logDestination "-" or
     * unset, a handler writing to stdout; for a directory name, a FileHandler appending to
     * ixrevex.log in that directory under the user directory (the home directory for the server),
     * which the core bundle's RootLogger then shares. The level is the one logLevel gives the
     * catch-all marker, WARN when logLevel is unset.
     */
    public static void configureBootstrapLogging(final BootstrapConfiguration bootstrapConfiguration) {
        final Optional<ImmutableMap<String, BootstrapLogLevel>> logLevel = bootstrapConfiguration.getLogLevel();
        final Level level = logLevel.isPresent()
                ? __toLevel(logLevel.get().get(BootstrapLogMarkerLevelMap.ALL_LOG_MARKER_NAME))
                : Level.WARNING;
        final String logDestination = bootstrapConfiguration.getLogDestination().or(
                BootstrapConfiguration.Keys.LOG_DESTINATION.getDefaultValue());

        Handler handler = null;
        if (!logDestination.equals("-")) {
            final File logDirectoryPath = new File(bootstrapConfiguration.getUserDirectoryPath(), logDestination);
            if (!logDirectoryPath.isDirectory() && !logDirectoryPath.mkdirs()) {
                System.err.println("unable to create log directory " + logDirectoryPath + ", logging to stdout");
            } else {
                try {
                    handler = new FileHandler(new File(logDirectoryPath, LOG_FILE_NAME).getPath(), true);
                    handler.setFormatter(new SimpleFormatter());
                } catch (final IOException e) {
                    System.err.println("unable to open log file in " + logDirectoryPath + ", logging to stdout: " + e);
                }
            }
        }
        if (handler == null) {
            handler = new StreamHandler(System.out, new SimpleFormatter()) {
                @Override
                public synchronized void publish(final LogRecord record) {
                    super.publish(record);
                    flush();
                }
            };
        }
        handler.setLevel(level);

        final Logger rootLogger = Logger.getLogger("");
        for (final Handler oldHandler : rootLogger.getHandlers()) {
            rootLogger.removeHandler(oldHandler);
            oldHandler.close();
        }
        rootLogger.addHandler(handler);
        rootLogger.setLevel(level);
    }

    private static Level __toLevel(final BootstrapLogLevel level) {
        switch (level) {
            case OFF:
                return Level.OFF;
            case ERROR:
                return Level.SEVERE;
            case WARN:
                return Level.WARNING;
            case INFO:
                return Level.INFO;
            case DEBUG:
                return Level.FINE;
            default:
                return Level.FINEST;
        }
    }

    private BootstrapLogging() {
    }

    private static final String LOG_FILE_NAME = "ixrevex.log";
}
