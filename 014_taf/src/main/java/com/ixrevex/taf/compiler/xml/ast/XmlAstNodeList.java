/*
 * Wraps an immutable list of XML nodes and its syntax node as one XML node, usable wherever a node
 * is expected.
 */
package com.ixrevex.taf.compiler.xml.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class XmlAstNodeList extends AbstractAstNodeList<XmlAstNode, XmlAstNode> implements XmlAstNode {
	public XmlAstNodeList(final CstNode cstNode, final ImmutableList<XmlAstNode> astNodeList) {
		super(cstNode, astNodeList);
	}
}
