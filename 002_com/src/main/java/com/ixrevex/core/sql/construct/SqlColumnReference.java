package com.ixrevex.core.sql.construct;

/**
 * Construct that maps to at least one top-level table or view's column.
 *
 */
public interface SqlColumnReference extends
        SqlGroupingColumnReference, SqlNonparenthesizedValueExpressionPrimary {
}
