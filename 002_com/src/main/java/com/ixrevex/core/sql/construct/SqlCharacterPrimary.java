package com.ixrevex.core.sql.construct;

/**
 * Ternary operand in a SQL concat expression.
 *
 */
public interface SqlCharacterPrimary extends SqlCharacterFactor {
}
