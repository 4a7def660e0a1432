/*
 * Boolean value node for TAF. Visiting it throws UnsupportedOperationException, and getTmlVersion
 * always returns absent without consulting any other node.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.ast.AbstractBooleanAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TafBooleanAstNode extends AbstractBooleanAstNode<TafAstNode> implements TafAstNode {

    public TafBooleanAstNode(final CstNode cstNode, final boolean value)
    {
        super(cstNode, value);
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public Optional<TafVersionAstNode> getTmlVersion()
    {
        return Optional.absent();
    }

}
