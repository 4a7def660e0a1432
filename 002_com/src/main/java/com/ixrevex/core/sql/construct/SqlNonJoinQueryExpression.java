/*
 * Query expression body that is not a join.
 */
package com.ixrevex.core.sql.construct;

public interface SqlNonJoinQueryExpression
extends SqlQueryExpressionBody {
}
