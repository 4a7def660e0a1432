package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Class representing SQL Table Reference.
 * ⟨table reference⟩ ::= ⟨table primary⟩ | ⟨joined table⟩
 */
public interface SqlTableReference extends SqlConstruct {
}
