/*
 * Checked exception raised when subscript access cannot be resolved: wrong subscript count, no
 * suitable getter or setter, or an unsupported return type.
 */
package com.ixrevex.core.lang;

import com.google.common.base.MoreObjects;

public final class SubscriptsOutOfBoundsException
        extends Exception {

    public SubscriptsOutOfBoundsException(final IndexOutOfBoundsException cause, final String message) {
        super(message, cause);
    }

    public SubscriptsOutOfBoundsException(final String message) {
        super(message);
    }

    public SubscriptsOutOfBoundsException(final String message, final TsVariableSubscriptList subscripts) {
        super(message);
    }

    /**
     * These variants put the subscript list into the message text, optionally keeping an index
     * failure as the cause.
     */
    public SubscriptsOutOfBoundsException(final IndexOutOfBoundsException cause, final TsVariableSubscriptList subscripts) {
        super("subscript out of bounds: " + subscripts, cause);
    }

    public SubscriptsOutOfBoundsException(final TsVariableSubscriptList subscripts) {
        super("subscript out of bounds: " + subscripts);
    }

    /**
     * The helper receives no fields, so the output is just the simple class name followed by empty
     * braces, without the message.
     */
    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this).toString();
    }

}
