/*
 * Breaks characters, fed in chunks through add and closed by finish, into lines and hands each
 * line's text and its ending (\n, \r\n, \r or empty) to the subclass's handleLine. The unfinished
 * line and a flag for a just-seen \r carry over between add calls, so a \r\n split across two
 * chunks still yields one \r\n ending.
 */
package com.ixrevex.taf.compiler.xml;

import java.io.IOException;

/**
 * Splits characters into lines and passes each line, together with its terminator, to {@link #handleLine}.
 */
abstract class LineBuffer {

    protected void add(final char[] cbuf, final int off, final int len) throws IOException {
        int i = off;
        // A \r ended the previous chunk, so its line is finished now, and a leading \n in this
        // chunk is consumed as part of a \r\n ending.
        if (sawReturn && len > 0) {
            if (finishLine(cbuf[i] == '\n')) {
                i++;
            }
        }
        int prev = i;
        int last = off + len;

        while (i < last) {
            switch (cbuf[i]) {
            case '\n':
                line.append(cbuf, prev, i - prev);
                finishLine(true);
                prev = i + 1;
                break;

            case '\r':
                line.append(cbuf, prev, i - prev);
                sawReturn = true;
                if (i + 1 < last) {
                    if (finishLine(cbuf[i + 1] == '\n')) {
                        i++;
                    }
                }
                prev = i + 1;
                break;
            }
            i++;
        }
        line.append(cbuf, prev, off + len - prev);
    }

    protected void finish() throws IOException {
        if (sawReturn || line.length() > 0) {
            finishLine(false);
        }
    }

    protected abstract void handleLine(String content, String ending) throws IOException;

    private boolean finishLine(final boolean sawNewline) throws IOException {
        handleLine(line.toString(), sawReturn ? (sawNewline ? "\r\n" : "\r") : (sawNewline ? "\n" : ""));
        line = new StringBuilder();
        sawReturn = false;
        return sawNewline;
    }

    private StringBuilder line = new StringBuilder();
    private boolean sawReturn;
}
