/*
 * A stateless node for the division sign, which visitors handle through visitSolidus.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * Class representing SQL Solidus.
 */
public final class SqlSolidus extends SqlAbstractConstruct {

    public static SqlSolidus getInstance() {
        return instance;
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitSolidus(this);
    }

    /**
     * Built during class initialization, so getInstance returns this same shared object on every
     * call.
     */
    private static final SqlSolidus instance = new SqlSolidus();

}
