package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Class representing SQL Target Table
 * ⟨target table⟩ ::= ⟨table name⟩ | ONLY <left paren> ⟨table name⟩ <right paren> | ⟨target array reference⟩ | ⟨target array table reference⟩
 */
public interface SqlTargetTable extends SqlConstruct {
}
