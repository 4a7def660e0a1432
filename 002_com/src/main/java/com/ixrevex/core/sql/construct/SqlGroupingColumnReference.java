/*
 * Lets a grouping column reference stand wherever an ordinary grouping set is accepted.
 */
package com.ixrevex.core.sql.construct;

public interface SqlGroupingColumnReference
extends SqlOrdinaryGroupingSet {
}
