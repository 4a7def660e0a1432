/*
 * Final CompilerException for CST transformation failures. It carries only a node and a message,
 * with no cause.
 */
package com.ixrevex.core.compiler.common;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CstTransformerException extends CompilerException {
	public CstTransformerException(final CstNode cstNode, final String message) {
		super(cstNode, message);
	}
}
