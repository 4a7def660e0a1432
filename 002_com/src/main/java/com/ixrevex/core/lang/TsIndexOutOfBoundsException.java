/*
 * Script exception that wraps a Java index-out-of-bounds error and takes its message.
 */
package com.ixrevex.core.lang;

public class TsIndexOutOfBoundsException extends TsException {
    public TsIndexOutOfBoundsException(final IndexOutOfBoundsException cause) {
        super(cause);
    }
}
