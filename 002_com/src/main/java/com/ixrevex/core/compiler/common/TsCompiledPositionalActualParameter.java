/*
 * Pairs a positional call argument's value with the AST node it was compiled from. The compiled
 * form can be visited, stripped back to a plain TsPositionalActualParameter, or rebuilt around a
 * new value while keeping the same node.
 */
package com.ixrevex.core.compiler.common;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;

/**
 * {@link TsPositionalActualParameter} with {@link AstNode}.
 */
public final class TsCompiledPositionalActualParameter extends TsPositionalActualParameter implements
        TsCompiledActualParameter<TsCompiledPositionalActualParameter>
{
    public TsCompiledPositionalActualParameter(final AstNode<?> astNode, final TsObject value)
    {
        super(value);
        // The node is required. A null astNode throws NullPointerException, but only after the
        // superclass has stored the value.
        this.astNode = checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor)
    {
        return visitor.visitCompiledPositionalActualParameter(this);
    }

    @Override
    public TsPositionalActualParameter cloneWithoutAstNode()
    {
        // Keeps only the value and drops the node.
        return new TsPositionalActualParameter(getValue());
    }

    @Override
    public AstNode<?> getAstNode()
    {
        return astNode;
    }

    @Override
    public TsCompiledPositionalActualParameter replaceValue(final TsObject value)
    {
        // Returns a new instance instead of changing this one; the node is shared and only the
        // value is replaced.
        return new TsCompiledPositionalActualParameter(astNode, value);
    }

    private final AstNode<?> astNode;
}
