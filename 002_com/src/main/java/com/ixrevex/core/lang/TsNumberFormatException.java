package com.ixrevex.core.lang;

/**
 * An exception due to a number format exception. Eg. "invalid number: `2.4.5`"
 */
public final class TsNumberFormatException extends TsIllegalArgumentException {

    /**
     * Wraps a Java number format failure as a script error.
     */
    public TsNumberFormatException(final NumberFormatException cause) {
        super(cause);
    }

    public TsNumberFormatException(final NumberFormatException cause, final TsString number) {
        super(cause, number);
    }

    /**
     * Message is the text that could not be read as a number.
     */
    public TsNumberFormatException(final String message) {
        super(message);
    }
}
