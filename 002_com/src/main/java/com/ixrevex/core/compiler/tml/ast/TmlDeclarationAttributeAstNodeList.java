/*
 * An immutable list node whose elements are typed as declaration attributes while the list itself
 * is a TmlAstNode. It has no builder, so it is made through this constructor, and accept routes it
 * to visitDeclarationAttributeList.
 */
package com.ixrevex.core.compiler.tml.ast;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.ast.AbstractAstNodeList;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class TmlDeclarationAttributeAstNodeList
	extends
	AbstractAstNodeList<TmlAstNode, TmlDeclarationAttributeAstNode>
	implements
	TmlAstNode
{

	//
	// CONSTRUCTION
	//

	/**
	 * The constructor.
	 */
	public TmlDeclarationAttributeAstNodeList(
			final CstNode cstNode,
			final ImmutableList<TmlDeclarationAttributeAstNode> astNodeList)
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
		return visitor.visitDeclarationAttributeList(this);
	}

}
