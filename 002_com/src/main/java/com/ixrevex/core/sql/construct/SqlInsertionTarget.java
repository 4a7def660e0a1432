/*
 * Supertype for whatever an insert statement writes into.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

public interface SqlInsertionTarget
extends SqlConstruct {
}
