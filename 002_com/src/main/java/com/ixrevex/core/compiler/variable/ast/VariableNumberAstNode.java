/*
 * Represents a numeric literal in the variable AST as a BigDecimal with a set of flags, both
 * stored by the common number node base.
 */
package com.ixrevex.core.compiler.variable.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractNumberAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

import java.math.BigDecimal;

public final class VariableNumberAstNode extends AbstractNumberAstNode<VariableAstNode> implements VariableAstNode {
    public VariableNumberAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final BigDecimal number) {
        super(cstNode, flags, number);
    }

    @Override
    public <T> T accept(final VariableAstVisitor<T> visitor) {
        // Double dispatch: the visitor's number callback receives this node with its static type.
        return visitor.visitNumber(this);
    }
}
