package com.ixrevex.core.sql.construct;

/**
 * An optionally "IS [NOT] UNKNOWN" sequence.
 *
 */
public interface SqlBooleanTest extends SqlBooleanFactor {
}
