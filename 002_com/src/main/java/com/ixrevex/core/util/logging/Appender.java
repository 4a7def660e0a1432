package com.ixrevex.core.util.logging;

/**
 * Destination of log output: events, or lines already formatted.
 */
public interface Appender<T> {

    void append(final T value);

    void flush();

}
