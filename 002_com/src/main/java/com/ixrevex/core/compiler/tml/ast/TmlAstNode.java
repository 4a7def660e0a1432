package com.ixrevex.core.compiler.tml.ast;

import com.ixrevex.core.compiler.common.ast.AstNode;

/**
 * {@link TmlAstNode} extends {@link AstNode}.  If something can be an
 * abstract syntax tree node in TML language, it extends this interface.
 */
public interface TmlAstNode
	extends
	AstNode<TmlAstNode>
{

	//
	// ABSTRACT METHODS
	//

	/**
	 * Accepts a visitor.
	 *
	 * @param <T> Type of the data returned by the visitor.
	 * @param visitor Visitor to accept.
	 */
	<T> T accept(
			final TmlAstVisitor<T> visitor);

}
