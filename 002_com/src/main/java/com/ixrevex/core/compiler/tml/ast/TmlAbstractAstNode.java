package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Base for TML nodes that are not lists; it only fixes the node type parameter of the common base
 * to TmlAstNode so subclasses share one tree type.
 */
public abstract class TmlAbstractAstNode
	extends AbstractAstNode<TmlAstNode>
	implements
	TmlAstNode
{

	//
	// CONSTRUCTION
	//

	/**
	 * The constructor.
	 */
	protected TmlAbstractAstNode(
			final CstNode cstNode)
	{
		super(cstNode);
	}

	/**
	 * The constructor.
	 */
	protected TmlAbstractAstNode(
			final CstNode cstNode,
			final ImmutableSet<Flag> flags)
	{
		super(cstNode, flags);
	}

	/**
	 * Abstract builder.
	 *
	 * @param <TmlAstNodeT> Type of AST node this builder produces.
	 * @param <BuilderT> Type of the concrete derived builder.
	 */
	public static abstract class Builder<
		TmlAstNodeT extends TmlAstNode,
		BuilderT extends Builder<TmlAstNodeT, ?>
	>
		extends AbstractAstNode.Builder<TmlAstNodeT, BuilderT>
	{

		//
		// CONSTRUCTION
		//

		protected Builder()
		{
		}

		protected Builder(
				final AstNode<?> sourceAstNode)
		{
			// Starts the builder from an existing node, for example when rebuilding a node from
			// another tree.
			super(sourceAstNode);
		}

		protected Builder(
				final CstNode cstNode)
		{
			super(cstNode);
		}

	}

}
