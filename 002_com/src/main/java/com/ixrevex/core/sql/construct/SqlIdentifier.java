/*
 * Single identifier type usable as a catalog, column, correlation, schema name and text.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlTextConstruct;

public interface SqlIdentifier
extends SqlCatalogName, 
SqlColumnName, 
SqlCorrelationName, 
SqlQualifiedIdentifier, 
SqlTextConstruct,
SqlUnqualifiedSchemaName {
}
