/*
 * A TML block is an ordered, immutable list of arbitrary TML nodes. It can be made through its
 * constructors or through its Builder, whose _build wraps the CST node and node list handed to it
 * by the AbstractAstNodeList builder base. accept routes the block to visitBlock.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlBlockAstNode
	extends
	AbstractAstNodeList<TmlAstNode, TmlAstNode>
	implements
	TmlAstNode
{

	//
	// CONSTRUCTION
	//

	/**
	 * Builder for the {@link TmlBlockAstNode} class.
	 */
	public static final class Builder
		extends AbstractAstNodeList.Builder<
				TmlBlockAstNode,
				TmlAstNode,
				Builder
		>
	{

		@Override
		protected TmlBlockAstNode _build(
				final CstNode cstNode,
				final ImmutableList<TmlAstNode> astNodeList)
		{
			// The list is already an ImmutableList, so the node is built from it as it stands.
			return new TmlBlockAstNode(cstNode, astNodeList);
		}

	}

	/**
	 * Returns a builder to build a {@link TmlBlockAstNode} instance.
	 */
	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * Constructor.
	 */
	public TmlBlockAstNode(
			final CstNode cstNode)
	{
		super(cstNode);
	}

	/**
	 * Constructor.
	 */
	public TmlBlockAstNode(
			final CstNode cstNode,
			final ImmutableList<TmlAstNode> astNodeList)
	{
		// The tag builder uses this constructor with an empty list to make an empty block, and
		// with a one-element list to wrap a single node.
		super(cstNode, astNodeList);
	}

	//
	// IMPLEMENTATION Of TMLAstNode
	//

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitBlock(this);
	}

}
