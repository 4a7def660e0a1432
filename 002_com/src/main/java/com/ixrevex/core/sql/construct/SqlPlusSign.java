/*
 * Plus sign node for the sign type, with one shared instance from getInstance that has no CstNode
 * and a public constructor for instances tied to one.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlPlusSign extends SqlAbstractConstruct implements SqlSign {

    private SqlPlusSign() {
    }

    public SqlPlusSign(final CstNode cstNode) {
        super(cstNode);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitPlusSign(this);
    }

    public static SqlPlusSign getInstance() {
        return instance;
    }

    /**
     * Created during class initialisation, before any outside call to getInstance can run, so
     * getInstance never returns null.
     */
    private static final SqlPlusSign instance = new SqlPlusSign();

}
