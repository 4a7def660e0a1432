/*
 * Root type of every call AST node, dispatched to a CallAstVisitor by accept.
 */
package com.ixrevex.core.compiler.call.ast;

import com.ixrevex.core.compiler.common.ast.AstNode;

public interface CallAstNode extends AstNode<CallAstNode> {
	<T> T accept(CallAstVisitor<T> visitor);
}
