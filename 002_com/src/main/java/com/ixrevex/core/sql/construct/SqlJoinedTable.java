/*
 * Joined table, usable wherever a table reference is accepted.
 */
package com.ixrevex.core.sql.construct;

public interface SqlJoinedTable
extends SqlTableReference {
}
