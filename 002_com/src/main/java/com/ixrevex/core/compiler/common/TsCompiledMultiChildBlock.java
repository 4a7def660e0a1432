/*
 * Block with a list of children that keeps its source AST node and shares visitCompiledBlock with
 * the empty block.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsMultiChildBlock;
import com.ixrevex.core.lang.TsObject;

public final class TsCompiledMultiChildBlock extends TsMultiChildBlock implements TsCompiledBlock {
    private final AstNode<?> astNode;

    public TsCompiledMultiChildBlock(final AstNode<?> astNode, final ImmutableList<TsObject> children) {
        super(children);
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledBlock(this);
    }

    @Override
    public TsObject cloneWithoutAstNode() {
        // Children are handed over as they are, so compiled children keep their own AST nodes in
        // the clone.
        return new TsMultiChildBlock(getChildren());
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }

}
