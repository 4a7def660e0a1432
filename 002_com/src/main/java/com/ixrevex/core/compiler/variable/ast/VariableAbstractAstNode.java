/*
 * Gives the variable AST node classes one shared base that passes the concrete syntax node up to
 * the common AST base and fixes the child type to VariableAstNode.
 */
package com.ixrevex.core.compiler.variable.ast;

import com.ixrevex.core.compiler.common.ast.AbstractAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

abstract class VariableAbstractAstNode extends AbstractAstNode<VariableAstNode> implements VariableAstNode {
    protected VariableAbstractAstNode(final CstNode cstNode) {
        super(cstNode);
    }
}
