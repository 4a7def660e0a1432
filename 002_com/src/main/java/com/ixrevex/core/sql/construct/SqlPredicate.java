package com.ixrevex.core.sql.construct;

/**
 * Marker subtype of the boolean primary type, declaring no members.
 */
public interface SqlPredicate extends SqlBooleanPrimary {

}
