package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlTextConstruct;

/**
 * SQL-standard object.
 *
 */
public interface SqlCatalogName extends SqlTextConstruct {
}
