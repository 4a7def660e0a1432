/*
 * Declares a rightAdd operation that takes another object as operand and returns the result.
 */
package com.ixrevex.core.lang;

public interface TsRightAddable extends TsObject {

    public TsObject rightAdd(final TsObject operand);

}
