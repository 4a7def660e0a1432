/*
 * Base for AST nodes that carry a BigDecimal and have no children. A node is built either from a
 * CST node, flags and a non-null number, or by copying the number from another NumberAstNode.
 * getNumber returns the number, and the debug string includes it.
 */
package com.ixrevex.core.compiler.common.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.cst.CstNode;

import java.math.BigDecimal;

public abstract class AbstractNumberAstNode<AstNodeT extends AstNode<?>>
    extends AbstractAstNode<AstNodeT>
    implements NumberAstNode<AstNodeT>
{
    private final BigDecimal number;

    protected AbstractNumberAstNode(
            final CstNode cstNode,
            final ImmutableSet<Flag> flags,
            final BigDecimal number)
    {
        super(cstNode, flags);

        this.number = Preconditions.checkNotNull(number);
    }

    /**
     * Takes the number from other's getNumber, without the null check of the other constructor.
     */
    protected AbstractNumberAstNode(
        final NumberAstNode<?> other)
    {
        super(other);

        this.number = other.getNumber();
    }

    @Override
    public final int getChildCount() {
        return 0;
    }

    @Override
    public final BigDecimal getNumber() {
        return this.number;
    }

    @Override
    protected MoreObjects.ToStringHelper _toStringHelper() {
        return super._toStringHelper()
                .add("number", number);
    }
}
