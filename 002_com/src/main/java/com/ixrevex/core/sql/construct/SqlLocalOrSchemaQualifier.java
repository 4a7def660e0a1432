/*
 * Supertype for the qualifier placed before a local or schema qualified name.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

public interface SqlLocalOrSchemaQualifier
extends SqlConstruct {
}
