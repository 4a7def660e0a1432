package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL Value Expression.
 * ⟨value expression⟩ ::= ⟨numeric value expression⟩
 *      | ⟨string value expression⟩
 *      | ⟨reference value expression⟩
 *      | ⟨collection value expression⟩
 */
public interface SqlValueExpression extends
        SqlDerivedColumn,
        SqlRowValueConstructorElement,
        SqlRowValueSpecialCase,
        SqlSortKey,
        SqlUpdateSource
{

}
