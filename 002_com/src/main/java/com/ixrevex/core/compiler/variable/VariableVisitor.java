package com.ixrevex.core.compiler.variable;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Antlr {@link ParseTreeVisitor} for compiling ixrevex variables.
 *
 * @param <T> return type from all functions
 */
public interface VariableVisitor<T> extends ParseTreeVisitor<T> {

	/**
	 * Visit a parse tree produced by {@link VariableParser#document}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitDocument(VariableParser.DocumentContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#identifier}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitIdentifier(VariableParser.IdentifierContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#optionalWhitespace}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitOptionalWhitespace(VariableParser.OptionalWhitespaceContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#quotedSubscriptValue}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuotedSubscriptValue(VariableParser.QuotedSubscriptValueContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#unquotedSubscriptValue}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnquotedSubscriptValue(VariableParser.UnquotedSubscriptValueContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#variable}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitVariable(VariableParser.VariableContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#subscript}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSubscript(VariableParser.SubscriptContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#subscriptList}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSubscriptList(VariableParser.SubscriptListContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#subscriptListList}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSubscriptListList(VariableParser.SubscriptListListContext ctx);

	/**
	 * Visit a parse tree produced by {@link VariableParser#quotedString}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitQuotedString(VariableParser.QuotedStringContext ctx);

}
