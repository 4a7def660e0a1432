package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlTextConstruct;

/**
 * Class representing SQL Unqualified Schema Name.
 * ⟨unqualified schema name⟩ ::= ⟨identifier⟩
 */
public interface SqlUnqualifiedSchemaName extends SqlSchemaName, SqlTextConstruct {
}
