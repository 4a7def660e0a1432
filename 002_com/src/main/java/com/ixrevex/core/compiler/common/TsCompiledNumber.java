/*
 * Numeric literal held as a BigDecimal that keeps its source AST node; visitors dispatch it to
 * visitCompiledNumber.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.lang.TsNumber;

import java.math.BigDecimal;

public final class TsCompiledNumber extends TsNumber implements TsCompiledText {
    private final AstNode<?> astNode;

    public TsCompiledNumber(final AstNode<?> astNode, final BigDecimal number) {
        super(number);
        this.astNode = Preconditions.checkNotNull(astNode);
    }

    public TsCompiledNumber(final NumberAstNode<?> astNumber) {

        // The number AST node serves both as the source node and as the place the value is read
        // from.
        this(astNumber, astNumber.getNumber());
    }

    @Override
    public <T> T accept(final CompiledObjectVisitor<T> visitor) {
        return visitor.visitCompiledNumber(this);
    }

    @Override
    public TsNumber cloneWithoutAstNode() {
        // Rebuilt through the TsNumber factory from the same BigDecimal, giving a plain number
        // without a node.
        return valueOf(asBigDecimal());
    }

    @Override
    public AstNode<?> getAstNode() {
        return astNode;
    }

}
