/*
 * Base for TAF AST nodes that holds an optional parent link. The link is filled by a parent's
 * constructor through the package-private setParent, and a second call throws
 * IllegalStateException. getTmlVersion declares nothing itself and defers to the parent, so a
 * version is inherited from the nearest ancestor that declares one.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AbstractAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class TafAbstractAstNode extends AbstractAstNode<TafAstNode> implements TafAstNode {

    private Optional<TafAstNode> parent = Optional.absent();

    protected TafAbstractAstNode(final CstNode cstNode)
    {
        super(cstNode);
    }

    @Override
    public Optional<TafAstNode> getParent()
    {
        return parent;
    }

    @Override
    public Optional<TafVersionAstNode> getTmlVersion()
    {
        if (parent.isPresent()) return parent.get().getTmlVersion();
        return Optional.absent();
    }

    void setParent(final TafAstNode parent)
    {
        Preconditions.checkState(!this.parent.isPresent());
        this.parent = Optional.of(parent);
    }

}
