package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlAbstractConstruct;

/**
 * Partial implementation of the {@link SqlPredicate} interface.
 *
 */
public abstract class SqlAbstractPredicate
        extends SqlAbstractConstruct implements SqlPredicate {
}
