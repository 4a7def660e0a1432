/*
 * Wraps an ANTLR CharStream and keeps a line number and an in-line column up to date as characters
 * are consumed. All other operations are passed to the wrapped stream unchanged. seek, mark and
 * release go straight through, so the counters follow only the sequence of consume calls.
 */
package com.ixrevex.core.compiler.common;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.misc.Interval;

public final class AntlrCharStreamWrapper implements CharStream {

    @Override
    public void consume() {
        if ((char) charStream.LA(1) == '\n') {
            this.charPositionInLine = 0;
            this.line += 1;
        }
        else {
            this.charPositionInLine += 1;
        }
        this.charStream.consume();
    }

    public int getCharPositionInLine() {
        return charPositionInLine;
    }

    public int getLine() {
        return line;
    }

    @Override
    public String getSourceName() {
        return charStream.getSourceName();
    }

    @Override
    public String getText(Interval interval) {
        return charStream.getText(interval);
    }

    @Override
    public int index() {
        return charStream.index();
    }

    @Override
    public int LA(int i) {
        return charStream.LA(i);
    }

    @Override
    public int mark() {
        return charStream.mark();
    }

    @Override
    public void release(int marker) {
        charStream.release(marker);
    }

    @Override
    public void seek(int index) {
        charStream.seek(index);
    }

    @Override
    public int size() {
        return charStream.size();
    }

    public AntlrCharStreamWrapper(final CharStream charStream) {
        this.charStream = charStream;
    }

    /**
     * Column and line counters, both starting at 1 and visible within the package.
     */
    int charPositionInLine = 1;
    private final CharStream charStream;
    int line = 1;

}
