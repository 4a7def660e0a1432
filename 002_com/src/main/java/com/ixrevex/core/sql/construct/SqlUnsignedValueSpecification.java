package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Unsigned Value Specification.
 * ⟨unsigned value specification⟩ ::= ⟨unsigned literal⟩ | ⟨general value specification⟩
 */
public interface SqlUnsignedValueSpecification extends SqlNonparenthesizedValueExpressionPrimary {
}
