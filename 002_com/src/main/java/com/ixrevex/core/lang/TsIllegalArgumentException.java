/*
 * Script exception wrapping an IllegalArgumentException or a plain message, with location taken
 * from the running interpreter.
 */
package com.ixrevex.core.lang;

public class TsIllegalArgumentException extends TsException {
    public TsIllegalArgumentException(final IllegalArgumentException cause) {
        super(cause);
    }
    
    public TsIllegalArgumentException(final IllegalArgumentException cause, final TsString message) {
        super(cause, message);
    }
    
    public TsIllegalArgumentException(final String message) {
        super(message);
    }
}
