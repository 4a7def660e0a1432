package com.ixrevex.core.sql.construct;

/**
 * Primary operand in a NOT expression.
 *
 */
public interface SqlBooleanPrimary extends SqlBooleanTest {
}
