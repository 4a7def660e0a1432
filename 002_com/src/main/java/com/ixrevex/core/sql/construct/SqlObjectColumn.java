/*
 * Object column, usable wherever an update target is accepted.
 */
package com.ixrevex.core.sql.construct;

public interface SqlObjectColumn
extends SqlUpdateTarget {
}
