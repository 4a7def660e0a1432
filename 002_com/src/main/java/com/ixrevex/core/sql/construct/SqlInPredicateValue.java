/*
 * Supertype for whatever can follow IN in an in predicate.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlConstruct;

public interface SqlInPredicateValue
extends SqlConstruct {
}
