/*
 * Stateless construct for the star in a select list, kept as one shared instance; accept
 * dispatches to the visitor's visitAsterisk.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Represents the "*" part of some SQL selectors.
 *
 */
public final class SqlAsterisk extends SqlAbstractConstruct implements SqlSelectList {

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitAsterisk(this);
    }

    public static SqlAsterisk getInstance() {
        return instance;
    }

    private static final SqlAsterisk instance = new SqlAsterisk();

    /**
     * Private, so getInstance is the only source.
     */
    private SqlAsterisk() {
    }

}
