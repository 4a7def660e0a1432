package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlTextConstruct;

/**
 * Marker type joining the qualified-name and text construct types, adding no members.
 */
public interface SqlQualifiedIdentifier extends SqlLocalOrSchemaQualifiedName, SqlTextConstruct {

}
