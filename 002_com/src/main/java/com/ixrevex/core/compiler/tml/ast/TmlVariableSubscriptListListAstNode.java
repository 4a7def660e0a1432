/*
 * Holds a variable's ordered subscript lists as a second list level: each element is a
 * TmlVariableSubscriptListAstNode, whose own elements are TML nodes. TmlVariableAstNode keeps one
 * of these as its optional subscripts child. A node is made either by the constructor or by the
 * nested Builder, and accept routes to the visitor's list-of-lists hook.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlVariableSubscriptListListAstNode
	extends AbstractAstNodeList<TmlAstNode, TmlVariableSubscriptListAstNode>
	implements TmlAstNode
{

	public static final class Builder
		extends AbstractAstNodeList.Builder<
			TmlVariableSubscriptListListAstNode,
			TmlVariableSubscriptListAstNode,
			TmlVariableSubscriptListListAstNode.Builder
		>
	{

		/**
		 * Receives the CST node and the collected subscript lists and wraps them unchanged.
		 */
		@Override
		protected TmlVariableSubscriptListListAstNode _build(
			final CstNode cstNode,
			final ImmutableList<TmlVariableSubscriptListAstNode> astNodeList
		){
			return new TmlVariableSubscriptListListAstNode(cstNode, astNodeList);
		}//end _build()

	} //end Builder

	public static TmlVariableSubscriptListListAstNode.Builder builder() {
		return new TmlVariableSubscriptListListAstNode.Builder();
	} //end builder()

	public TmlVariableSubscriptListListAstNode(
		final CstNode cstNode,
		final ImmutableList<TmlVariableSubscriptListAstNode> astNodeList
	){
		super(cstNode, astNodeList);
	} //end constructor()

	@Override
	public <T> T accept(final TmlAstVisitor<T> visitor) {
		return visitor.visitVariableSubscriptListList(this);
	} //end accept()

} //end TmlVariableSubscriptListListAstNode
