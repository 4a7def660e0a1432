/*
 * Supplies a do-nothing default for every visit method of CalcVisitor, so a visitor over the Calc
 * parse tree can extend this class and override only the contexts it handles. Each method passes
 * its context to visitChildren from ANTLR's AbstractParseTreeVisitor. That call visits the
 * children in order and folds their results with aggregateResult. With the library defaults, the
 * returned value is the last child's result, or null when the node has no children. The type
 * parameter T is the result type carried through every call.
 */
package com.ixrevex.core.compiler.calc;

import org.antlr.v4.runtime.tree.AbstractParseTreeVisitor;

/**
 * Because this class is concrete, it must implement every method that CalcVisitor declares, so a
 * method added to that interface needs a matching default here too.
 */
public class CalcBaseVisitor<T> extends AbstractParseTreeVisitor<T> implements CalcVisitor<T> {
	/**
	 * An override that does not call visitChildren stops the descent at that node, so none of the
	 * visit methods below it run unless the override visits those sub-contexts itself.
	 */
	@Override
	public T visitAddArithmeticExpression(final CalcParser.AddArithmeticExpressionContext ctx) {
		// For a context with three children, this default returns whatever visiting the third
		// child returned, because the default aggregateResult keeps only the newest result and
		// drops the earlier ones.
		return visitChildren(ctx);
	}
	@Override
	public T visitAddArithmeticOperator(final CalcParser.AddArithmeticOperatorContext ctx) {
		// Before each child, visitChildren asks shouldVisitNextChild whether to continue, and the
		// default always answers yes. Overriding that one method in a subclass cuts a walk short
		// without overriding every visit method here.
		return visitChildren(ctx);
	}
	@Override
	public T visitAndLogicalExpression(final CalcParser.AndLogicalExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitAndLogicalOperator(final CalcParser.AndLogicalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitArithmeticExpression(final CalcParser.ArithmeticExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitAssignmentExpression(final CalcParser.AssignmentExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitAtomArithmeticExpression(final CalcParser.AtomArithmeticExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitBeginswithRelationalOperator(final CalcParser.BeginswithRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitBinaryLogicalExpression(final CalcParser.BinaryLogicalExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitBinaryRelationalExpression(final CalcParser.BinaryRelationalExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitBooleanLiteral(final CalcParser.BooleanLiteralContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitContainsRelationalOperator(final CalcParser.ContainsRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitDivideArithmeticOperator(final CalcParser.DivideArithmeticOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitDocument(final CalcParser.DocumentContext ctx) {
		// Visiting the context returned by the parser's document entry point with these defaults
		// walks the whole tree and yields only the result of its last top-level child.
		return visitChildren(ctx);
	}
	@Override
	public T visitEndswithRelationalOperator(final CalcParser.EndswithRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitEqRelationalOperator(final CalcParser.EqRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitExpression(final CalcParser.ExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitExpressionList(final CalcParser.ExpressionListContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitForeachExpression(final CalcParser.ForeachExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitFunctionCallExpression(final CalcParser.FunctionCallExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitFunctionName(final CalcParser.FunctionNameContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitGeRelationalOperator(final CalcParser.GeRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitGtRelationalOperator(final CalcParser.GtRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitIdentifier(final CalcParser.IdentifierContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitKeyword(final CalcParser.KeywordContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitKeywordRelationalOperator(final CalcParser.KeywordRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitLeRelationalOperator(final CalcParser.LeRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitLtRelationalOperator(final CalcParser.LtRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitModuloArithmeticOperator(final CalcParser.ModuloArithmeticOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitMultiplyArithmeticExpression(final CalcParser.MultiplyArithmeticExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitMultiplyArithmeticOperator(final CalcParser.MultiplyArithmeticOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitNeRelationalOperator(final CalcParser.NeRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitNotLogicalOperator(final CalcParser.NotLogicalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitOptionalWhitespace(final CalcParser.OptionalWhitespaceContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitOrLogicalExpression(final CalcParser.OrLogicalExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitOrLogicalOperator(final CalcParser.OrLogicalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitParenthesizedExpression(final CalcParser.ParenthesizedExpressionContext ctx) {
		// Terminal children are visited through visitTerminal, which returns the default result,
		// null. So if a context ends with a token, this default returns null even when an earlier
		// child produced a value, and a subclass that needs that value must override the method.
		return visitChildren(ctx);
	}
	@Override
	public T visitPowerArithmeticExpression(final CalcParser.PowerArithmeticExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitPowerArithmeticOperator(final CalcParser.PowerArithmeticOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitRelationalExpression(final CalcParser.RelationalExpressionContext ctx) {
		// ANTLR sends a context only to the method named after that context's own class, through
		// its accept method. Overriding a general rule method like this one therefore does not
		// catch contexts of a different class.
		return visitChildren(ctx);
	}
	@Override
	public T visitRelationalOperator(final CalcParser.RelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitRequiredWhitespace(final CalcParser.RequiredWhitespaceContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitSubtractArithmeticOperator(final CalcParser.SubtractArithmeticOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitSymbolicRelationalOperator(final CalcParser.SymbolicRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitTeqRelationalOperator(final CalcParser.TeqRelationalOperatorContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitTernaryRelationalExpression(final CalcParser.TernaryRelationalExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitUnaryArithmeticExpression(final CalcParser.UnaryArithmeticExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitUnaryExpression(final CalcParser.UnaryExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitUnaryLogicalExpression(final CalcParser.UnaryLogicalExpressionContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitUnquotedString(final CalcParser.UnquotedStringContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitVariableName(final CalcParser.VariableNameContext ctx) {
		return visitChildren(ctx);
	}
	@Override
	public T visitQuotedString(CalcParser.QuotedStringContext ctx) {
		return visitChildren(ctx);
	}
}
