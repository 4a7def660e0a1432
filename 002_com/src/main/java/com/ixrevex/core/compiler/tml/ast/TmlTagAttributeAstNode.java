package com.ixrevex.core.compiler.tml.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

/**
 * Abstract base class for TML tag attribute AST nodes.
 */
public abstract class TmlTagAttributeAstNode
	extends TmlAbstractAstNode
{

	//
	// CONSTRUCTION
	//

	/**
	 * The constructor.
	 */
	public TmlTagAttributeAstNode(
			final CstNode cstNode)
	{
		// Subclasses differ in whether a name is present; every attribute has a value.
		super(cstNode);
	}

	//
	// ABSTRACT METHODS
	//

	public abstract TmlAstNode getValue();

}
