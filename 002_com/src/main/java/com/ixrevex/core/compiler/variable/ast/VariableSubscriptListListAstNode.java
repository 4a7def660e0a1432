/*
 * Groups subscript-list nodes into one node while still being a general VariableAstNode. Its
 * children are typed as VariableSubscriptListAstNode, so only subscript lists can be stored in it.
 */
package com.ixrevex.core.compiler.variable.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class VariableSubscriptListListAstNode extends AbstractAstNodeList<VariableAstNode, VariableSubscriptListAstNode> implements VariableAstNode {
    /**
     * The builder's element type is narrowed to subscript lists as well, which matches the
     * constructor's parameter.
     */
    public static final class Builder extends AbstractAstNodeList.Builder<VariableSubscriptListListAstNode, VariableSubscriptListAstNode, Builder> {
        @Override
        protected VariableSubscriptListListAstNode _build(
                final CstNode cstNode, final ImmutableList<VariableSubscriptListAstNode> astNodeList) {
            return new VariableSubscriptListListAstNode(cstNode, astNodeList);
        }
    }

    public static VariableSubscriptListListAstNode.Builder builder() {
        return new VariableSubscriptListListAstNode.Builder();
    }

    public VariableSubscriptListListAstNode(final CstNode cstNode, final ImmutableList<VariableSubscriptListAstNode> astNodeList) {
        super(cstNode, astNodeList);
    }

    @Override
    public <T> T accept(final VariableAstVisitor<T> visitor) {
        // Visiting this node reaches the list-of-lists callback, not the one for a single
        // subscript list.
        return visitor.visitSubscriptListList(this);
    }
}
