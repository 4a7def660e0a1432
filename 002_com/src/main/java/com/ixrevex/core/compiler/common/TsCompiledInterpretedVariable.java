/*
 * Interpreted variable reference that keeps the AST node it was compiled from, together with an
 * optional scope, a compiled name and subscripts; visitors dispatch it to
 * visitCompiledInterpretedVariable.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptListList;

public final class TsCompiledInterpretedVariable extends TsInterpretedVariable implements TsCompiledVariable {
    private final AstNode<?> astNode;

    public TsCompiledInterpretedVariable(final AstNode<?> astNode, final Optional<TsString> scope,
            final TsCompiledString name,
            final TsVariableSubscriptListList subscripts) {
        super(scope, name, subscripts);
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledInterpretedVariable(this);
    }

    @Override
    public TsInterpretedVariable cloneWithoutAstNode() {
        // Builds the plain form through the inherited _new factory; the name handed over is still
        // the compiled one.
        return _new(getScope(), getName(), getSubscripts());
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }

    @Override
    public TsCompiledString getName() {
        // The cast relies on the constructor, whose name parameter is typed TsCompiledString.
        return (TsCompiledString) super.getName();
    }

    @Override
    public TsCompiledInterpretedVariable replaceAstNode(final AstNode<?> newAstNode) {
        // Builds a new object with the same scope, name and subscripts around a different node;
        // this object is not modified.
        return new TsCompiledInterpretedVariable(newAstNode, getScope(), getName(), getSubscripts());
    }

}
