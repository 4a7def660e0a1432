/*
 * No-op statement that keeps the AST node it came from; visitors dispatch it to visitCompiledNop.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;

public final class TsCompiledNop extends TsNop implements TsCompiledObject {
    private final AstNode<?> astNode;

    public TsCompiledNop(final AstNode<?> astNode) {
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledNop(this);
    }

    @Override
    public TsNop cloneWithoutAstNode() {
        // The plain form is TsNop's shared instance, so no new object is made.
        return getInstance();
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }
}
