/*
 * Turns each logging event into a string with a TsLogFormat and passes it to a string appender;
 * flush is forwarded unchanged.
 */
package com.ixrevex.core.util.logging;

import static com.google.common.base.Preconditions.checkNotNull;

public final class FormattingAppender implements Appender<TsLoggingEvent> {

    public FormattingAppender(final Appender<String> delegate, final TsLogFormat format) {
        this.delegate = checkNotNull(delegate);
        this.format = checkNotNull(format);
    }

    @Override
    public void append(final TsLoggingEvent event) {
        delegate.append(format.format(event));
    }

    @Override
    public void flush() {
        delegate.flush();
    }

    private final Appender<String> delegate;
    private final TsLogFormat format;

}
