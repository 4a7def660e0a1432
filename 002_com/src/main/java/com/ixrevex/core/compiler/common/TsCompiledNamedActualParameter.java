/*
 * Named call argument whose name is a TsCompiledString and which keeps the AST node it was
 * compiled from; visitors dispatch it to visitCompiledNamedActualParameter.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.call.TsNamedActualParameter;

public final class TsCompiledNamedActualParameter extends TsNamedActualParameter implements
        TsCompiledActualParameter<TsCompiledNamedActualParameter> {
    private final AstNode<?> astNode;

    public TsCompiledNamedActualParameter(final AstNode<?> astNode, final TsCompiledString name,
            final TsObject value) {
        super(name, value);
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledNamedActualParameter(this);
    }

    @Override
    public TsNamedActualParameter cloneWithoutAstNode() {
        // Plain form with the same name and value objects; neither of them has its node stripped.
        return new TsNamedActualParameter(getName(), getValue());
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }

    @Override
    public TsCompiledString getName() {
        return (TsCompiledString) super.getName();
    }

    @Override
    public TsCompiledNamedActualParameter replaceValue(final TsObject newValue) {
        // Keeps the node and the name and swaps only the value; unlike the block variant, any
        // TsObject is accepted.
        return new TsCompiledNamedActualParameter(astNode, getName(), newValue);
    }
}
