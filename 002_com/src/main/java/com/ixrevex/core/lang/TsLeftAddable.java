/*
 * Left-operand addition: the receiver adds the given right operand.
 */
package com.ixrevex.core.lang;

public interface TsLeftAddable extends TsObject {
    TsObject add(TsObject right);
}
