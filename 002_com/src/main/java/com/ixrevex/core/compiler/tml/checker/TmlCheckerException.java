/*
 * Compiler exception for a checker problem, positioned at the CST node taken from the given TML
 * AST node.
 */
package com.ixrevex.core.compiler.tml.checker;

import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;

public final class TmlCheckerException
	extends CompilerException
{

	public TmlCheckerException(
		final TmlAstNode astNode,
		final String message
	){
		super(astNode.getCstNode(), message);
	} //end constructor()

} //end TmlCheckerException
