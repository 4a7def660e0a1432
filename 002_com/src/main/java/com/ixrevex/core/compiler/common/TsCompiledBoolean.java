/*
 * Boolean literal that keeps its source AST node, which must not be null; visitors dispatch it to
 * visitCompiledBoolean.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsBoolean;

public class TsCompiledBoolean extends TsBoolean implements TsCompiledText {
    private final AstNode<?> astNode;

    public TsCompiledBoolean(final AstNode<?> astNode, final boolean value) {
        super(value);
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledBoolean(this);
    }

    @Override
    public TsBoolean cloneWithoutAstNode() {
        // Rebuilt through the TsBoolean factory from the same value, so the result carries no AST
        // node.
        return valueOf(asBoolean());
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }
}
