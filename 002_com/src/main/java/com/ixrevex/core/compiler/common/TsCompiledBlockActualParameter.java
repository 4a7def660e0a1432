/*
 * Block argument of a call that remembers the AST node it was compiled from, which must not be
 * null; visitors reach it through visitCompiledBlockActualParameter.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsBlockActualParameter;

public final class TsCompiledBlockActualParameter extends TsBlockActualParameter implements
        TsCompiledActualParameter<TsCompiledBlockActualParameter> {
    private final AstNode<?> astNode;

    public TsCompiledBlockActualParameter(final AstNode<?> astNode, final TsBlock block) {
        super(block);
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledBlockActualParameter(this);
    }

    @Override
    public TsObject cloneWithoutAstNode() {
        // Only the wrapper loses its AST node; the block value is passed on as it is.
        return new TsBlockActualParameter(getValue());
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }

    @Override
    public TsCompiledBlockActualParameter replaceValue(final TsObject newValue) {
        // The new value must be a TsBlock, otherwise the cast throws ClassCastException; the AST
        // node is kept.
        return new TsCompiledBlockActualParameter(astNode, (TsBlock) newValue);
    }
}
