package com.ixrevex.core.sql.construct;

/**
 * Marker type that is both a contextually typed and a plain row value expression.
 */
public interface SqlRowValueSpecialCase extends SqlContextuallyTypedRowValueExpression, SqlRowValueExpression {

}
