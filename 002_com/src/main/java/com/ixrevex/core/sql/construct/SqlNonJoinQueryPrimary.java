/*
 * Non-join query primary, usable as a non-join query term.
 */
package com.ixrevex.core.sql.construct;

public interface SqlNonJoinQueryPrimary
extends SqlNonJoinQueryTerm {
}
