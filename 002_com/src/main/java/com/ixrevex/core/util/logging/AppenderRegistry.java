package com.ixrevex.core.util.logging;

import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.server.TsBootstrapConfiguration;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Hands out one appender per log destination: "-" is standard output, anything else a log
 * directory, relative to the home directory unless absolute.
 */
public final class AppenderRegistry {

    public AppenderRegistry(final TsBootstrapConfiguration bootstrapConfiguration) {
        this.bootstrapConfiguration = checkNotNull(bootstrapConfiguration);
    }

    public Appender<String> getCachedAppender(final TsString logDestination) {
        final String destination = logDestination.asString();
        if (destination.equals(STDOUT_DESTINATION)) {
            return ConsoleAppender.OUT;
        }
        File directoryPath = new File(destination);
        if (!directoryPath.isAbsolute()) {
            directoryPath = new File(bootstrapConfiguration.getHomeDirectoryPath(), destination);
        }
        final File key = directoryPath.getAbsoluteFile();
        // computeIfAbsent opens each directory's files once, however many scopes name it.
        return appenders.computeIfAbsent(key, (directory) -> {
            directory.mkdirs();
            return new FileAppender(directory, FILE_NAME_PATTERN, false);
        });
    }

    private final TsBootstrapConfiguration bootstrapConfiguration;
    private final ConcurrentMap<File, Appender<String>> appenders = new ConcurrentHashMap<File, Appender<String>>();

    private static final String STDOUT_DESTINATION = "-";
    private static final String FILE_NAME_PATTERN = "ixrevex-%g.log";

}
