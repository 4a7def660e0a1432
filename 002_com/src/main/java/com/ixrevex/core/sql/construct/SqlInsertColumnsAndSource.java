/*
 * Supertype for the columns-and-source part of an insert statement.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

public interface SqlInsertColumnsAndSource
extends SqlConstruct {
}
