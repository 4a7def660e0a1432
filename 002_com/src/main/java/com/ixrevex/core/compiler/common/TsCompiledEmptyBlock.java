/*
 * Empty block that keeps the AST node it was compiled from; it shares visitCompiledBlock with
 * TsCompiledMultiChildBlock.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsEmptyBlock;
import com.ixrevex.core.lang.TsObject;

public final class TsCompiledEmptyBlock extends TsEmptyBlock implements TsCompiledBlock {
    private final AstNode<?> astNode;

    public TsCompiledEmptyBlock(final AstNode<?> astNode) {
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledBlock(this);
    }

    @Override
    public TsObject cloneWithoutAstNode() {
        // Returns the shared instance from TsEmptyBlock's getInstance, since an empty block has no
        // content to copy.
        return getInstance();
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }

}
