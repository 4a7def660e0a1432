/*
 * Call already matched to a callable and an overload that also keeps its AST node; visitors
 * dispatch it to visitCompiledCall.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.call.OverloadMatch;
import com.ixrevex.core.lang.call.TsActualParameter;
import com.ixrevex.core.lang.call.TsCall;
import com.ixrevex.core.lang.call.TsCallable;
import com.ixrevex.core.lang.call.TsMatchedCall;

public class TsCompiledMatchedCall extends TsMatchedCall implements TsCompiledCall {
    private final AstNode<?> astNode;

    public TsCompiledMatchedCall(final AstNode<?> astNode, final ImmutableList<TsActualParameter> actualParameters,
            final TsCallable callable, final OverloadMatch overloadMatch) {
        super(actualParameters, callable, overloadMatch);
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledCall(this);
    }

    @Override
    public TsCall cloneWithoutAstNode() {
        // Parameters, callable and overload match are reused as they are; only the node is
        // dropped.
        return new TsMatchedCall(getActualParameters(), getCallable(), getOverloadMatch());
    }

    @Override
    public boolean equals(final Object obj) {
        // Equality and hash code are the inherited ones, and this class adds no check of the AST
        // node, so two calls that differ only in their node are compared by the superclass alone.
        return super.equals(obj);
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }
}
