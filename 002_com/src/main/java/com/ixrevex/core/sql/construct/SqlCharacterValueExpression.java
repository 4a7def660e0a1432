package com.ixrevex.core.sql.construct;

/**
 * High-precedence value expression.
 *
 */
public interface SqlCharacterValueExpression extends
        SqlCharacterMatchValue, SqlCharacterPattern, SqlStringValueExpression {
}
