/*
 * Represents one list of subscript expressions in the variable AST. It can be built directly from
 * a CST node and an immutable child list, or through a builder whose _build hook the common list
 * builder calls.
 */
package com.ixrevex.core.compiler.variable.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class VariableSubscriptListAstNode extends AbstractAstNodeList<VariableAstNode, VariableAstNode> implements VariableAstNode {
    public static final class Builder extends AbstractAstNodeList.Builder<VariableSubscriptListAstNode, VariableAstNode, Builder> {
        @Override
        protected VariableSubscriptListAstNode _build(
                final CstNode cstNode, final ImmutableList<VariableAstNode> astNodeList) {
            // Hook through which the inherited builder creates the concrete node from its CST node
            // and its collected children.
            return new VariableSubscriptListAstNode(cstNode, astNodeList);
        }
    }

    public static VariableSubscriptListAstNode.Builder builder() {
        return new VariableSubscriptListAstNode.Builder();
    }

    public VariableSubscriptListAstNode(final CstNode cstNode, final ImmutableList<VariableAstNode> astNodeList) {
        super(cstNode, astNodeList);
    }

    @Override
    public <T> T accept(final VariableAstVisitor<T> visitor) {
        return visitor.visitSubscriptList(this);
    }
}
