package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Unsigned Numeric Literal.
 * ⟨unsigned numeric literal⟩ ::= ⟨exact numeric literal⟩ | ⟨approximate numeric literal⟩
 */
public interface SqlUnsignedNumericLiteral extends SqlSignedNumericLiteral, SqlUnsignedLiteral {
}
