/*
 * Supertype for the column list part of an insert statement.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

public interface SqlInsertColumnList
extends SqlConstruct {
}
