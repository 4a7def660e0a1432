/*
 * Marks objects that can make a shallow copy. The static helper dispatches to that method, and
 * throws UnsupportedOperationException naming the class for any other object.
 */
package com.ixrevex.core.lang;

public interface TsShallowCopyable extends TsObject {

    public static TsObject shallowCopy(final TsObject object) {
        if (object instanceof TsShallowCopyable) {
            return ((TsShallowCopyable) object).shallowCopy();
        }
        throw new UnsupportedOperationException(object.getClass().getCanonicalName());
    }

    public TsObject shallowCopy();

}
