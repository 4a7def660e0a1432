/*
 * Declares a rightSubtract operation taking another object as operand; unlike TsRightAddable, it
 * does not extend TsObject.
 */
package com.ixrevex.core.lang;

public interface TsRightSubtractable {

    public TsObject rightSubtract(final TsObject operand);

}
