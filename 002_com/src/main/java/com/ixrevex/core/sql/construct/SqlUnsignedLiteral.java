package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Unsigned Literal.
 * ⟨unsigned literal⟩ ::= ⟨unsigned numeric literal⟩ | ⟨general literal⟩
 */
public interface SqlUnsignedLiteral extends SqlUnsignedValueSpecification {
}
