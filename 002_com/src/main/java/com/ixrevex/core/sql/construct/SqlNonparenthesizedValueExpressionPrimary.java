/*
 * Unparenthesized value primary, usable as a boolean primary and value expression primary.
 */
package com.ixrevex.core.sql.construct;

public interface SqlNonparenthesizedValueExpressionPrimary
extends SqlBooleanPrimary, SqlValueExpressionPrimary {
}
