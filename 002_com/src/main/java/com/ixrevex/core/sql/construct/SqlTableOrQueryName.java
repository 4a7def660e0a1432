package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Class representing SQL Table Or Query Name.
 * ⟨table or query name⟩ ::= ⟨table name⟩ | ⟨query name⟩
 */
public interface SqlTableOrQueryName extends SqlConstruct {
}
