/*
 * Parent bookkeeping for TAF list nodes built on AbstractAstNodeList. The parent stays empty until
 * one setParent call fills it, and a second call throws IllegalStateException, so a list cannot be
 * adopted by two nodes.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class TafAbstractAstNodeList<TafElementAstNodeT extends TafAstNode>
        extends AbstractAstNodeList<TafAstNode, TafElementAstNodeT> implements TafAstNode {

    private Optional<TafAstNode> parent = Optional.absent();

    protected TafAbstractAstNodeList(final CstNode cstNode, final ImmutableList<TafElementAstNodeT> astNodeList)
    {
        super(cstNode, astNodeList);
    }

    @Override
    public Optional<TafAstNode> getParent()
    {
        return parent;
    }

    @Override
    public Optional<TafVersionAstNode> getTmlVersion()
    {
        // Lists declare no version of their own, so this only forwards the lookup upward and
        // returns absent at the top.
        if (parent.isPresent()) return parent.get().getTmlVersion();
        return Optional.absent();
    }

    void setParent(final TafAstNode parent)
    {
        Preconditions.checkState(!this.parent.isPresent());
        this.parent = Optional.of(parent);
    }

}
