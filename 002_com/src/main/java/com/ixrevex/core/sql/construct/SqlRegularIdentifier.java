/*
 * Identifier node whose content is the text held by the text construct base; accept routes it to
 * the visitor's regular-identifier method.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractTextConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlRegularIdentifier extends SqlAbstractTextConstruct
        implements SqlActualIdentifier {

    /**
     * Pairs the text with the CstNode it came from; the other constructor stores the text alone.
     */
    public SqlRegularIdentifier(final CstNode cstNode, final String text) {
        super(cstNode, text);
    }

    public SqlRegularIdentifier(final String text) {
        super(text);
    }

    @Override
    public <T> T accept(final SqlConstructVisitor<? extends T> visitor) {
        return visitor.visitRegularIdentifier(this);
    }

}
