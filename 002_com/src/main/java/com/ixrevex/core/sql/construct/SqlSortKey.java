package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Sort Key.
 * ⟨sort key⟩ ::= ⟨value expression⟩
 */
public interface SqlSortKey extends SqlSortSpecification {
}
