/*
 * Objects that define their own copy behaviour when they are assigned.
 */
package com.ixrevex.core.lang;

public interface TsAssignmentCopyable
        extends TsObject {

    /**
     * Delegates to the object's own copy; any other object is rejected with its class name.
     */
    static TsObject copyOnAssignment(final TsObject object) {
        if (object instanceof TsAssignmentCopyable) {
            return ((TsAssignmentCopyable) object).copyOnAssignment();
        }
        throw new UnsupportedOperationException(object.getClass().getCanonicalName());
    }

    TsObject copyOnAssignment();
}
