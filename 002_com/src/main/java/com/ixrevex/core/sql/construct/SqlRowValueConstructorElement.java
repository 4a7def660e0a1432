package com.ixrevex.core.sql.construct;

/**
 * Marker subtype of row value constructor, declaring no members.
 */
public interface SqlRowValueConstructorElement extends SqlRowValueConstructor {

}
