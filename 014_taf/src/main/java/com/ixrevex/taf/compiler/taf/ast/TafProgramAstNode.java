/*
 * Root node: an immutable list of action nodes that sets itself as each action's parent and
 * dispatches to visitProgram.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.cst.CstNode;

final public class TafProgramAstNode extends TafAbstractAstNodeList<TafActionAstNode> {

    public TafProgramAstNode(final CstNode cstNode) {
        // Builds a program with no actions that is still bound to the given CST node.
        this(cstNode, ImmutableList.<TafActionAstNode>of());
    }

    public TafProgramAstNode(
            final CstNode cstNode,
            final ImmutableList<TafActionAstNode> actions
    ) {
        super(cstNode, actions);
        for (final TafActionAstNode actionAstNode : this) {
            actionAstNode.setParent(this);
        }
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor) {
        return visitor.visitProgram(this);
    }

}
