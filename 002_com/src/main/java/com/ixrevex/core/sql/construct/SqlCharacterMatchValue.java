package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Left operand of a LIKE predicate.
 *
 */
public interface SqlCharacterMatchValue extends SqlConstruct {
}
