/*
 * Writes raw log lines to a rotating set of files through java.util.logging's FileHandler. In
 * synchronous mode each append flushes at once. Otherwise a daemon timer flushes the handler once
 * per second, so up to about a second of output can stay buffered.
 */
package com.ixrevex.core.util.logging;

import com.ixrevex.core.lang.TsException;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;

import javax.annotation.Nullable;

import static com.google.common.base.Preconditions.checkNotNull;

public final class FileAppender implements Appender<String> {

    /**
     * Opens the handler in append mode and rotates over COUNT files of at most LIMIT bytes each.
     * An IOException is rethrown wrapped by TsException.
     */
    private static FileHandler __newFileHandler(final File directoryPath, final String fileNamePattern) {
        final File filePath = new File(directoryPath, fileNamePattern);
        final FileHandler fileHandler;
        try {
            fileHandler = new FileHandler(filePath.toString(), LIMIT, COUNT, true);
        } catch (final IOException e) {
            throw TsException.wrap(e);
        }
        // The formatter returns the message unchanged, so no timestamp, level or line separator is
        // added; each line must be complete as passed in.
        fileHandler.setFormatter(new Formatter() {

            @Override
            public String format(final LogRecord record) {
                return record.getMessage();
            }
        });
        return fileHandler;
    }
    
    public FileAppender(final File directoryPath, final String fileNamePattern, final boolean sync) {
        this(__newFileHandler(directoryPath, fileNamePattern), sync);
    }

    public FileAppender(final FileHandler fileHandler, final boolean sync) {
        this.fileHandler = checkNotNull(fileHandler);
        if (sync) {
            this.flushTimer = null;
        } else {
            // The timer thread is a daemon, so it does not keep the JVM alive.
            this.flushTimer = new Timer(fileHandler + " flush timer", true);
            this.flushTimer.schedule(new TimerTask() {

                @Override
                public void run() {
                    FileAppender.this.fileHandler.flush();
                }
            }, FLUSH_TIMER_PERIOD_MS, FLUSH_TIMER_PERIOD_MS);
        }
    }

    @Override
    public void append(final String line) {
        // SEVERE is the highest standard level, so the record passes any handler level short of
        // OFF.
        fileHandler.publish(new LogRecord(Level.SEVERE, line));
        if (flushTimer == null) {
            fileHandler.flush();
        }
    }

    @Override
    public void flush() {
        fileHandler.flush();
    }

    private final FileHandler fileHandler;

    @Nullable
    private final Timer flushTimer;

    /**
     * 100 * 1024 * 1024 = 104,857,600 bytes per file before rotating.
     */
    private static final int LIMIT = 100*1024*1024;
    private static final int COUNT = 30;

    private static final long FLUSH_TIMER_PERIOD_MS = 1000;
}
