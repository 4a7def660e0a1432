package com.ixrevex.core.lang;

/**
 * Thrown to indicate that an array has been accessed
 * with an illegal index.
 * The index is either negative or greater than or
 * equal to the size of the array.
 *
 * @see java.lang.ArrayIndexOutOfBoundsException
 */

public final class TsArrayIndexOutOfBoundsException
        extends TsIndexOutOfBoundsException {

    /**
     * Wraps the Java array-index exception as the cause.
     */
    public TsArrayIndexOutOfBoundsException(final ArrayIndexOutOfBoundsException cause) {
        super(cause);
    }

}
