/*
 * Compiler exception for a failed AST transformation. It keeps the offending AST node and reports
 * its position through that node's CST node.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;

public class AstTransformerException extends CompilerException {
	public AstTransformerException(final AstNode<?> astNode, final String message) {
		// The null check runs inline because no statement can come before the super call.
		super(Preconditions.checkNotNull(astNode).getCstNode(), message);

		this.astNode = astNode;
	}

	public AstTransformerException(final AstNode<?> astNode, final Throwable cause) {
		super(cause, Preconditions.checkNotNull(astNode).getCstNode());

		this.astNode = astNode;
	}

	public AstNode<?> getAstNode() {
		return this.astNode;
	}

	//#region Private

	private final AstNode<?> astNode;

	//#endregion Private
}
