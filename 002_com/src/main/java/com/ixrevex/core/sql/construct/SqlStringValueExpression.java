package com.ixrevex.core.sql.construct;

/**
 * Class representing SQL String Value Expression.
 */
public interface SqlStringValueExpression extends SqlValueExpression {
}
