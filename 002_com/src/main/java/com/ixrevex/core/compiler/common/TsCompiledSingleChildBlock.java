/*
 * Wraps exactly one child object in a block that remembers the AST node it came from. Visitors see
 * it as a generic compiled block, and cloneWithoutAstNode returns a plain TsSingleChildBlock over
 * the same children.
 */
package com.ixrevex.core.compiler.common;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsSingleChildBlock;

/**
 * {@link TsSingleChildBlock} with {@link AstNode}.
 */
public final class TsCompiledSingleChildBlock extends TsSingleChildBlock implements TsCompiledBlock
{
    public TsCompiledSingleChildBlock(final AstNode<?> astNode, final TsObject child)
    {
        // ImmutableList.of rejects a null child with NullPointerException.
        super(ImmutableList.of(child));
        this.astNode = checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor)
    {
        // Dispatches to the general block visit, not to a single-child-specific one.
        return visitor.visitCompiledBlock(this);
    }

    @Override
    public TsObject cloneWithoutAstNode()
    {
        return new TsSingleChildBlock(getChildren());
    }

    @Override
    public AstNode<?> getAstNode()
    {
        return astNode;
    }

    private final AstNode<?> astNode;
}
