package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

/**
 * Marker subtype of the base construct type, declaring no members.
 */
public interface SqlQueryExpression extends SqlConstruct {

}
