/*
 * Base for XML tree nodes; binds the generic AST base to XmlAstNode and forwards the syntax node.
 */
package com.ixrevex.taf.compiler.xml.ast;

import com.ixrevex.core.compiler.common.ast.AbstractAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class XmlAbstractAstNode extends AbstractAstNode<XmlAstNode> implements XmlAstNode {
	protected XmlAbstractAstNode(final CstNode cstNode) {
		super(cstNode);
	}
}
