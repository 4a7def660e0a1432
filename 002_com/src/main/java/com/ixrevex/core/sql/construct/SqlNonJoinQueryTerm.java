/*
 * Non-join query term, usable as a non-join query expression.
 */
package com.ixrevex.core.sql.construct;

public interface SqlNonJoinQueryTerm
extends SqlNonJoinQueryExpression {
}
