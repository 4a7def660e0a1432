/*
 * Holds one subscript list as an ordered list of TML nodes, with the list storage inherited from
 * AbstractAstNodeList. The nested Builder creates the node through its _build hook, and accept
 * routes to the visitor's subscript-list hook.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlVariableSubscriptListAstNode
	extends AbstractAstNodeList<TmlAstNode, TmlAstNode>
	implements TmlAstNode
{

	public static final class Builder
		extends AbstractAstNodeList.Builder<
			TmlVariableSubscriptListAstNode,
			TmlAstNode,
			TmlVariableSubscriptListAstNode.Builder
		>
	{

		/**
		 * Receives the CST node and the collected elements and passes them unchanged to the public
		 * constructor.
		 */
		@Override
		protected TmlVariableSubscriptListAstNode _build(
			final CstNode cstNode,
			final ImmutableList<TmlAstNode> astNodeList
		){
			return new TmlVariableSubscriptListAstNode(cstNode, astNodeList);
		} //end _build()

	} //end Builder

	public static TmlVariableSubscriptListAstNode.Builder builder() {
		return new TmlVariableSubscriptListAstNode.Builder();
	} //end builder()

	public TmlVariableSubscriptListAstNode(
		final CstNode cstNode,
		final ImmutableList<TmlAstNode> astNodeList
	){
		super(cstNode, astNodeList);
	} //end constructor()

	@Override
	public <T> T accept(final TmlAstVisitor<T> visitor) {
		return visitor.visitVariableSubscriptList(this);
	} //end accept()

} //end TmlVariableSubscriptListAstNode
