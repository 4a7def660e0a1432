package com.ixrevex.core.sql.construct;

/**
 * Marker subtype of row value expression, declaring no members of its own.
 */
public interface SqlRowValueConstructor extends SqlRowValueExpression {

}
