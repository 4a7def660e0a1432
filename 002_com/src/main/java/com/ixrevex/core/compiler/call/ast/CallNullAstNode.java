/*
 * AST node for an empty parameter slot; it carries no value.
 */
package com.ixrevex.core.compiler.call.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CallNullAstNode extends CallAbstractAstNode {
	public CallNullAstNode(final CstNode cstNode)
	{
		super(cstNode);
	}

	@Override
	public <T> T accept(final CallAstVisitor<T> visitor)
	{
		return visitor.visitNull(this);
	}
}
