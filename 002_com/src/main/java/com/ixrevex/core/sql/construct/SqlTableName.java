package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Table Name.
 * ⟨table name⟩ ::= ⟨qualified name⟩
 */
public interface SqlTableName extends SqlInsertionTarget, SqlTableOrQueryName, SqlTargetTable {
}
