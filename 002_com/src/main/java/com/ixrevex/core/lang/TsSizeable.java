/*
 * Declares an element count and an emptiness check for TsObject values.
 */
package com.ixrevex.core.lang;

public interface TsSizeable extends TsObject {

    public boolean isEmpty();

    public int size();

}
