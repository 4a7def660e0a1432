/*
 * Numeric primary, usable wherever a factor is accepted.
 */
package com.ixrevex.core.sql.construct;

public interface SqlNumericPrimary
extends SqlFactor {
}
