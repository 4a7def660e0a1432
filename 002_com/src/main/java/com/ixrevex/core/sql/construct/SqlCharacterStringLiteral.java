package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractTextConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/**
 * A constant character string, enclosed in single quotes.
 *
 */
public final class SqlCharacterStringLiteral
        extends SqlAbstractTextConstruct implements SqlGeneralLiteral {

    /**
     * @param text String literal, without quotes
     * @param cstNode CST node which this AST node represents
     * @throws NullPointerException when {@code cstNode} or {@code text} is {@code null}.
     */
    public SqlCharacterStringLiteral(final CstNode cstNode,
                                     final String text) {
        // The text is kept without the quotes; anything that outputs SQL from it must add the
        // quotes back.
        super(cstNode, text);
    }

    /**
     * @param text String literal, without quotes
     * @throws NullPointerException when {@code text} is {@code null}.
     */
    public SqlCharacterStringLiteral(final String text) {
        super(text);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitCharacterStringLiteral(this);
    }

}
