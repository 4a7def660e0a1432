package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Right operand of a LIKE predicate.
 *
 */
public interface SqlCharacterPattern extends SqlConstruct {
}
