package com.ixrevex.core.sql.construct;

/**
 * Marker subtype of the query expression type, declaring no members.
 */
public interface SqlQueryExpressionBody extends SqlQueryExpression {

}
