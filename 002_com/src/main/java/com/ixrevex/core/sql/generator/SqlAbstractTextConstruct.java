/*
 * Base for SQL constructs that carry fixed text. The text must be non-null at construction and is
 * returned unchanged. The construct always reports itself as unquoted, and replacing it with a
 * quoted form is unsupported. The text is also appended to the toString helper output.
 */
package com.ixrevex.core.sql.generator;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class SqlAbstractTextConstruct extends SqlAbstractConstruct implements SqlTextConstruct {
    private final String text;

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final boolean isQuoted() {
        return false;
    }

    @Override
    public TextAstNode<SqlConstruct> replaceQuoted(final boolean quoted) {
        throw new UnsupportedOperationException();
    }

    protected SqlAbstractTextConstruct(final CstNode cstNode, final String text) {
        super(cstNode);
        this.text = Preconditions.checkNotNull(text);
    }

    /**
     * Takes the placeholder CST node through the superclass's no-argument constructor, and a null
     * text throws NullPointerException.
     */
    protected SqlAbstractTextConstruct(final String text) {
        this.text = Preconditions.checkNotNull(text);
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().addValue(text);
    }
}
