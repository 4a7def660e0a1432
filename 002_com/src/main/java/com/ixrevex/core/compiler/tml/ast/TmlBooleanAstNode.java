/*
 * Represents a boolean literal as a TML node. The value, flags and CST link are all held by
 * AbstractBooleanAstNode, and this class only adds dispatch to visitBoolean.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractBooleanAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.BooleanAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlBooleanAstNode
	extends AbstractBooleanAstNode<TmlAstNode>
	implements
	TmlAstNode
{

	//
	// CONSTRUCTION
	//

	/**
	 * The constructor.
	 */
	public TmlBooleanAstNode(
			final BooleanAstNode<?> astNode)
	{
		// Builds a TML boolean from any BooleanAstNode, whatever its node type parameter, so a
		// boolean node from another tree can be turned into a TML one.
		super(astNode);
	}

	/**
	 * The constructor.
	 */
	public TmlBooleanAstNode(
			final CstNode cstNode,
			final boolean value)
	{
		super(cstNode, value);
	}

	/**
	 * The constructor.
	 */
	public TmlBooleanAstNode(
			final CstNode cstNode,
			final ImmutableSet<AstNode.Flag> flags,
			final boolean value)
	{
		super(cstNode, flags, value);
	}

	//
	// IMPLEMENTATION OF TMLASTNODE
	//

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitBoolean(this);
	}

}
