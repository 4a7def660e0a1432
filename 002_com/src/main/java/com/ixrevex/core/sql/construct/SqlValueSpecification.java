package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Value Specification.
 * ⟨value specification⟩ ::= ⟨literal⟩ | ⟨general value specification⟩
 */
public interface SqlValueSpecification extends SqlRowValueSpecialCase {
}
