package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Simple Table.
 * ⟨simple table⟩ ::= ⟨query specification⟩
 * | ⟨table value constructor⟩
 * | ⟨explicit table⟩
 */
public interface SqlSimpleTable extends SqlNonJoinQueryPrimary {
}
