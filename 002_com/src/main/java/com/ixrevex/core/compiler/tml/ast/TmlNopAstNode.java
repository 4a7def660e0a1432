/*
 * A no-op node carries only its CST node and adds no fields; accept routes it to visitNop.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * No-op AST node.
 */
public final class TmlNopAstNode
	extends
	TmlAbstractAstNode
{

	//
	// CONSTRUCTION
	//

	/**
	 * Constructor.
	 */
	public TmlNopAstNode(
			final CstNode cstNode)
	{
		super(cstNode);
	}

	//
	// IMPLEMENTATION OF TMLASTNODE
	//

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitNop(this);
	}

}
