/*
 * Common base for call AST nodes: it passes the CstNode up to AbstractAstNode, and subclasses add
 * their children and accept.
 */
package com.ixrevex.core.compiler.call.ast;

import com.ixrevex.core.compiler.common.ast.AbstractAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

abstract class CallAbstractAstNode extends AbstractAstNode<CallAstNode> implements CallAstNode {
	protected CallAbstractAstNode(final CstNode cstNode)
	{
		super(cstNode);
	}
}
