package com.ixrevex.core.lang;

/**
 * Thrown when an exceptional arithmetic condition has occurred.
 *
 */
public final class TsArithmeticException
        extends TsException {

    /**
     * Wraps a Java ArithmeticException as the underlying cause.
     */
    public TsArithmeticException(final ArithmeticException cause) {
        super(cause);
    }

}
