/*
 * Variable reference with an optional scope, a compiled name and subscripts that also keeps its
 * AST node. replaceAstNode rebuilds it around another node with the same parts, and
 * cloneWithoutAstNode yields a plain TsInterpretableVariable.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVariableSubscriptListList;

public final class TsCompiledInterpretableVariable extends TsInterpretableVariable implements TsCompiledVariable {
    private final AstNode<?> astNode;

    public TsCompiledInterpretableVariable(final AstNode<?> astNode, final Optional<TsString> scope,
            final TsCompiledString name, final TsVariableSubscriptListList subscripts) {
        super(scope, name, subscripts);
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledInterpretableVariable(this);
    }

    @Override
    public TsInterpretableVariable cloneWithoutAstNode() {
        // Only the outer object drops its node; the name passed on is still the TsCompiledString.
        return new TsInterpretableVariable(getScope(), getName(), getSubscripts());
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }

    @Override
    public TsCompiledString getName() {
        // The cast relies on the constructor, which only accepts a TsCompiledString name.
        return (TsCompiledString) super.getName();
    }

    @Override
    public TsCompiledInterpretableVariable replaceAstNode(final AstNode<?> newAstNode) {
        return new TsCompiledInterpretableVariable(newAstNode, getScope(), getName(), getSubscripts());
    }
}
