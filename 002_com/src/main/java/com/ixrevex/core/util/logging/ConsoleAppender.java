package com.ixrevex.core.util.logging;

import java.io.PrintStream;

import static com.google.common.base.Preconditions.checkNotNull;

/**
 * Writes lines to standard output or standard error; the stream is looked up on every line, so a
 * redirected System.out is followed.
 */
public final class ConsoleAppender implements Appender<String> {

    public static final ConsoleAppender OUT = new ConsoleAppender(false);
    public static final ConsoleAppender ERR = new ConsoleAppender(true);

    private ConsoleAppender(final boolean err) {
        this.err = err;
    }

    @Override
    public void append(final String line) {
        // Lines come formatted, with their terminator, so they are printed unchanged.
        __stream().print(checkNotNull(line));
    }

    @Override
    public void flush() {
        __stream().flush();
    }

    private PrintStream __stream() {
        return err ? System.err : System.out;
    }

    private final boolean err;

}
