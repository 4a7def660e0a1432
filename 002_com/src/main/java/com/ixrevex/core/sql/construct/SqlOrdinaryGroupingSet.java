/*
 * Marker subtype of the grouping element type, declaring no members.
 */
package com.ixrevex.core.sql.construct;

public interface SqlOrdinaryGroupingSet extends SqlGroupingElement {

}
