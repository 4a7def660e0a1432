/*
 * Leaf node holding a BigDecimal value with flags, produced by the transformer's number compiler
 * from unquoted strings that contain a digit.
 */
package com.ixrevex.core.compiler.call.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractNumberAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

import java.math.BigDecimal;

public final class CallNumberAstNode extends AbstractNumberAstNode<CallAstNode> implements CallAstNode {
	public CallNumberAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final BigDecimal value)
	{
		super(cstNode, flags, value);
	}

	@Override
	public <T> T accept(final CallAstVisitor<T> visitor)
	{
		return visitor.visitNumber(this);
	}
}
