/*
 * Script exception raised with a message when a value cannot be converted.
 */
package com.ixrevex.core.lang;

public class TsIllegalConversionException extends TsException {
    public TsIllegalConversionException(final String message) {
        super(message);
    }
}
