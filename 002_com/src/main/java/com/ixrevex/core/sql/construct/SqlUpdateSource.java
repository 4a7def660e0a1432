package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Class representing SQL Update Source.
 * ⟨update source⟩ ::= ⟨value expression⟩ | ⟨contextually typed value specification⟩
 */
public interface SqlUpdateSource extends SqlConstruct {
}
