/*
 * Visitor over call AST nodes; node lists have no method here.
 */
package com.ixrevex.core.compiler.call.ast;

public interface CallAstVisitor<T> {
	T visitCall(final CallCallAstNode node);
	T visitNull(final CallNullAstNode node);
	T visitNumber(final CallNumberAstNode node);
	T visitText(final CallTextAstNode node);
}
