/*
 * Common supertype for every entry a grouping element list can hold.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

public interface SqlGroupingElement
extends SqlConstruct {
}
