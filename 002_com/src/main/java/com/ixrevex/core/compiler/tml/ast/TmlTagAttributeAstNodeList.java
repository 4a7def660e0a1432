/*
 * An immutable list node whose elements are tag attributes, either named or positional. The tag
 * builder fills it through the nested Builder, whose _build receives the CST node and collected
 * list from the AbstractAstNodeList builder base. accept routes it to visitTagAttributeList.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlTagAttributeAstNodeList
	extends AbstractAstNodeList<
			TmlAstNode,
			TmlTagAttributeAstNode
	>
	implements TmlAstNode
{

	//
	// CONSTRUCTION
	//

	/**
	 * Builder for the {@link TmlTagAttributeAstNodeList} class.
	 */
	public static final class Builder
		extends AbstractAstNodeList.Builder<
				TmlTagAttributeAstNodeList,
				TmlTagAttributeAstNode,
				Builder
		>
	{

		//
		// IMPLEMENTATION
		//

		@Override
		protected TmlTagAttributeAstNodeList _build(
				final CstNode cstNode,
				final ImmutableList<TmlTagAttributeAstNode> astNodeList)
		{
			// Wraps the already immutable list as the final node without checking its contents.
			return new TmlTagAttributeAstNodeList(cstNode, astNodeList);
		}

	}

	/**
	 * Returns a builder to build a {@link TmlTagAttributeAstNodeList} instance.
	 */
	public static Builder builder()
	{
		// Each call returns a new builder; the tag builder keeps one builder for its whole life
		// and calls build on it only when the tag itself is built.
		return new Builder();
	}

	/**
	 * Constructor.
	 */
	public TmlTagAttributeAstNodeList(
			final CstNode cstNode,
			final ImmutableList<TmlTagAttributeAstNode> astNodeList)
	{
		super(cstNode, astNodeList);
	}

	//
	// IMPLEMENTATION OF TMLASTNODE
	//

	@Override
	public <T> T accept(
			final TmlAstVisitor<T> visitor)
	{
		return visitor.visitTagAttributeList(this);
	}

}
