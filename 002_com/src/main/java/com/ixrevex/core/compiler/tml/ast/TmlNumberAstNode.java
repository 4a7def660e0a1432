/*
 * Represents a numeric literal as a TML node, storing the value as a BigDecimal in
 * AbstractNumberAstNode. Callers can pass a BigDecimal, a long, or another NumberAstNode.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractNumberAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.NumberAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

import java.math.BigDecimal;

public final class TmlNumberAstNode
	extends AbstractNumberAstNode<TmlAstNode>
	implements TmlAstNode
{

	//
	// CONSTRUCTION
	//

	/**
	 * Constructor.
	 */
	public TmlNumberAstNode(
			final CstNode cstNode,
			final ImmutableSet<AstNode.Flag> flags,
			final BigDecimal value)
	{
		super(cstNode,flags,value);
	}

	/**
	 * Constructor.
	 */
	public TmlNumberAstNode(
			final CstNode cstNode,
			final ImmutableSet<AstNode.Flag> flags,
			final long value)
	{
		// BigDecimal.valueOf(long) is exact with scale 0; for example, 42 becomes the BigDecimal
		// 42 and no precision is lost.
		this(cstNode, flags, BigDecimal.valueOf(value));
	}

	/**
	 * Constructor.
	 */
	public TmlNumberAstNode(
			final NumberAstNode<?> other)
	{
		// Accepts a number node of any node type parameter, turning it into a TML node.
		super(other);
	}

	//
	// IMPLEMENTATION OF TMLASTNODE
	//

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitNumber(this);
	}

}
