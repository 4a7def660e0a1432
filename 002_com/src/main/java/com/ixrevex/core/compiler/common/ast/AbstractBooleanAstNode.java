/*
 * Gives AST nodes a single boolean value next to the CST node and flags from the base class, and
 * adds that value to the toString output. Nodes of this type report no children.
 */
package com.ixrevex.core.compiler.common.ast;

import com.google.common.base.MoreObjects;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class AbstractBooleanAstNode<AstNodeT extends AstNode<?>> extends AbstractAstNode<AstNodeT>
        implements BooleanAstNode<AstNodeT>
{
    /**
     * Takes the CST node and flags from the given node but the boolean from the argument.
     */
    protected AbstractBooleanAstNode(final AstNode<?> abstractAstNode, final boolean boolean_)
    {
        super(abstractAstNode);
        this.boolean_ = boolean_;
    }

    protected AbstractBooleanAstNode(final BooleanAstNode<?> other)
    {
        // Copies the CST node, flags and boolean from another boolean node.
        this(other, other.getBoolean());
    }

    protected AbstractBooleanAstNode(final CstNode cstNode, final boolean boolean_)
    {
        // No flags are passed, so the node is not synthetic.
        super(cstNode);
        this.boolean_ = boolean_;
    }

    protected AbstractBooleanAstNode(final CstNode cstNode, final ImmutableSet<Flag> flags, final boolean boolean_)
    {
        super(cstNode, flags);
        this.boolean_ = boolean_;
    }


    @Override
    public final boolean getBoolean() {
        return boolean_;
    }

    @Override
    public final int getChildCount() {
        // Final, so subclasses cannot report children.
        return 0;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper().addValue(boolean_);
    }


    private final boolean boolean_;
}
