/*
 * Wraps an immutable list of variable AST nodes so the list can stand in the tree as one node.
 */
package com.ixrevex.core.compiler.variable.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class VariableAstNodeList extends AbstractAstNodeList<VariableAstNode, VariableAstNode> implements VariableAstNode {
    public VariableAstNodeList(final CstNode cstNode, final ImmutableList<VariableAstNode> nodeList) {
        super(cstNode, nodeList);
    }

    @Override
    public <T> T accept(final VariableAstVisitor<T> visitor) {
        // The visitor has no callback for a bare list, so visiting this node always throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }
}
