/*
 * Base for SQL constructs with no fields. The child count defaults to zero, and subclasses may
 * override it. The field count is fixed at zero, and every field lookup throws. The no-argument
 * constructor attaches the placeholder CST node.
 */
package com.ixrevex.core.sql.generator;

import com.ixrevex.core.compiler.common.ast.AbstractAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.common.cst.DummyCstNode;

public abstract class SqlAbstractConstruct extends AbstractAstNode<SqlConstruct> implements SqlConstruct {
    @Override
    public int getChildCount() {
        return 0;
    }

    @Override
    public final int getFieldCount() {
        return 0;
    }

    @Override
    public final String getFieldName(final int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SqlConstruct getFieldValue(final int i) {
        throw new UnsupportedOperationException();
    }

    protected SqlAbstractConstruct() {
        this(DummyCstNode.getInstance());
    }

    protected SqlAbstractConstruct(final CstNode cstNode) {
        super(cstNode);
    }
}
