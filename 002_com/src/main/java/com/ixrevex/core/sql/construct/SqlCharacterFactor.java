package com.ixrevex.core.sql.construct;

/**
 * Operand in a SQL concat expression.
 *
 */
public interface SqlCharacterFactor extends SqlCharacterValueExpression {
}
