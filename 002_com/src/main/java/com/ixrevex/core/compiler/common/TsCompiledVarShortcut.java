/*
 * Wraps a variable shortcut together with the non-null AST node it was compiled from, lets
 * compiled-object visitors dispatch to a shortcut-specific method, and can produce a plain copy
 * that carries no AST node.
 */
package com.ixrevex.core.compiler.common;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsVarShortcut;

/**
 * Compiled variable shortcut.
 */
public final class TsCompiledVarShortcut extends TsVarShortcut implements TsCompiledObject
{

    /**
     * A null astNode makes checkNotNull throw NullPointerException.
     */
    public TsCompiledVarShortcut(final AstNode<?> astNode, final TsCompiledVariable variable)
    {
        super(variable);
        this.astNode = checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor)
    {
        // Double dispatch: the visitor picks its handling by calling back with this exact type.
        return visitor.visitCompiledVarShortcut(this);
    }

    @Override
    public final TsObject cloneWithoutAstNode()
    {
        // The constructor only accepts a compiled variable, so its AST node is dropped as well.
        return new TsVarShortcut(((TsCompiledVariable) getVariable()).cloneWithoutAstNode());
    }

    @Override
    public final AstNode<?> getAstNode()
    {
        return astNode;
    }


    /**
     * Assigned once in the constructor and never null afterwards.
     */
    private final AstNode<?> astNode;
}
