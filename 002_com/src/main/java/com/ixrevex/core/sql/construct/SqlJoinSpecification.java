/*
 * Supertype for the ways a join can state how rows match.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

public interface SqlJoinSpecification
extends SqlConstruct {
}
