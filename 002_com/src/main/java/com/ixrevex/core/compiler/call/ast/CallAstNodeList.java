/*
 * Ordered, immutable list of parameter nodes built by the transformer; accept throws, so visitors
 * reach its entries through the enclosing call node's getParameters.
 */
package com.ixrevex.core.compiler.call.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CallAstNodeList extends AbstractAstNodeList<CallAstNode, CallAstNode> implements CallAstNode {
	public CallAstNodeList(final CstNode cstNode, final ImmutableList<CallAstNode> nodeList)
	{
		super(cstNode, nodeList);
	}

	@Override
	public <T> T accept(final CallAstVisitor<T> visitor)
	{
		throw new UnsupportedOperationException();
	}
}
