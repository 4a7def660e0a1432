package com.ixrevex.core.compiler.number;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * This interface defines a complete generic visitor for a parse tree produced
 * by {@link NumberParser}.
 *
 * @param <T> The return type of the visit operation. Use {@link Void} for
 * operations with no return type.
 */
public interface NumberParserVisitor<T> extends ParseTreeVisitor<T> {
	/**
	 * Visit a parse tree produced by {@link NumberParser#currencyNumber}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitCurrencyNumber(NumberParser.CurrencyNumberContext ctx);
	/**
	 * Visit a parse tree produced by {@link NumberParser#exponent}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitExponent(NumberParser.ExponentContext ctx);
	/**
	 * Visit a parse tree produced by {@link NumberParser#groupedUnsignedInteger}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitGroupedUnsignedInteger(NumberParser.GroupedUnsignedIntegerContext ctx);
	/**
	 * Visit a parse tree produced by {@link NumberParser#number}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitNumber(NumberParser.NumberContext ctx);
	/**
	 * Visit a parse tree produced by {@link NumberParser#realNumber}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitRealNumber(NumberParser.RealNumberContext ctx);
	/**
	 * Visit a parse tree produced by {@link NumberParser#sign}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSign(NumberParser.SignContext ctx);
	/**
	 * Visit a parse tree produced by {@link NumberParser#significand}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitSignificand(NumberParser.SignificandContext ctx);
	/**
	 * Visit a parse tree produced by {@link NumberParser#ungroupedUnsignedInteger}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUngroupedUnsignedInteger(NumberParser.UngroupedUnsignedIntegerContext ctx);
	/**
	 * Visit a parse tree produced by {@link NumberParser#unsignedInteger}.
	 *
	 * @param ctx the parse tree
	 * @return the visitor result
	 */
	T visitUnsignedInteger(NumberParser.UnsignedIntegerContext ctx);
}
