/*
 * Declares one visit method for each parse-tree context class that CalcParser produces. A
 * context's accept method calls the matching method here on any visitor that implements this
 * interface. Each method gets the node being visited and returns a result of the visitor's chosen
 * type T. CalcBaseVisitor implements every method with a default that descends into the children.
 */
package com.ixrevex.core.compiler.calc;

import org.antlr.v4.runtime.tree.ParseTreeVisitor;

/**
 * Extending ParseTreeVisitor adds the generic visit, visitChildren, visitTerminal and
 * visitErrorNode entry points. An implementation must therefore also handle token and error nodes,
 * not only the contexts listed here.
 */
public interface CalcVisitor<T> extends ParseTreeVisitor<T> {
	T visitAddArithmeticExpression(CalcParser.AddArithmeticExpressionContext ctx);
	T visitAddArithmeticOperator(CalcParser.AddArithmeticOperatorContext ctx);
	T visitAndLogicalExpression(CalcParser.AndLogicalExpressionContext ctx);
	T visitAndLogicalOperator(CalcParser.AndLogicalOperatorContext ctx);
	T visitArithmeticExpression(CalcParser.ArithmeticExpressionContext ctx);
	T visitAssignmentExpression(CalcParser.AssignmentExpressionContext ctx);
	T visitAtomArithmeticExpression(CalcParser.AtomArithmeticExpressionContext ctx);
	T visitBeginswithRelationalOperator(CalcParser.BeginswithRelationalOperatorContext ctx);
	T visitBinaryLogicalExpression(CalcParser.BinaryLogicalExpressionContext ctx);
	T visitBinaryRelationalExpression(CalcParser.BinaryRelationalExpressionContext ctx);
	T visitBooleanLiteral(CalcParser.BooleanLiteralContext ctx);
	T visitContainsRelationalOperator(CalcParser.ContainsRelationalOperatorContext ctx);
	T visitDivideArithmeticOperator(CalcParser.DivideArithmeticOperatorContext ctx);
	/**
	 * Calling accept on the DocumentContext that CalcParserWrapper.document returns starts a walk
	 * at the root of the parse, the same tree that CalcCompiler passes to its CST transformer.
	 */
	T visitDocument(CalcParser.DocumentContext ctx);
	T visitEndswithRelationalOperator(CalcParser.EndswithRelationalOperatorContext ctx);
	T visitEqRelationalOperator(CalcParser.EqRelationalOperatorContext ctx);
	T visitExpression(CalcParser.ExpressionContext ctx);
	T visitExpressionList(CalcParser.ExpressionListContext ctx);
	T visitForeachExpression(CalcParser.ForeachExpressionContext ctx);
	T visitFunctionCallExpression(CalcParser.FunctionCallExpressionContext ctx);
	T visitFunctionName(CalcParser.FunctionNameContext ctx);
	T visitGeRelationalOperator(CalcParser.GeRelationalOperatorContext ctx);
	T visitGtRelationalOperator(CalcParser.GtRelationalOperatorContext ctx);
	T visitIdentifier(CalcParser.IdentifierContext ctx);
	T visitKeyword(CalcParser.KeywordContext ctx);
	T visitKeywordRelationalOperator(CalcParser.KeywordRelationalOperatorContext ctx);
	T visitLeRelationalOperator(CalcParser.LeRelationalOperatorContext ctx);
	T visitLtRelationalOperator(CalcParser.LtRelationalOperatorContext ctx);
	T visitModuloArithmeticOperator(CalcParser.ModuloArithmeticOperatorContext ctx);
	T visitMultiplyArithmeticExpression(CalcParser.MultiplyArithmeticExpressionContext ctx);
	T visitMultiplyArithmeticOperator(CalcParser.MultiplyArithmeticOperatorContext ctx);
	T visitNeRelationalOperator(CalcParser.NeRelationalOperatorContext ctx);
	T visitNotLogicalOperator(CalcParser.NotLogicalOperatorContext ctx);
	T visitOptionalWhitespace(CalcParser.OptionalWhitespaceContext ctx);
	T visitOrLogicalExpression(CalcParser.OrLogicalExpressionContext ctx);
	T visitOrLogicalOperator(CalcParser.OrLogicalOperatorContext ctx);
	T visitParenthesizedExpression(CalcParser.ParenthesizedExpressionContext ctx);
	T visitPowerArithmeticExpression(CalcParser.PowerArithmeticExpressionContext ctx);
	T visitPowerArithmeticOperator(CalcParser.PowerArithmeticOperatorContext ctx);
	T visitRelationalExpression(CalcParser.RelationalExpressionContext ctx);
	T visitRelationalOperator(CalcParser.RelationalOperatorContext ctx);
	T visitRequiredWhitespace(CalcParser.RequiredWhitespaceContext ctx);
	T visitSubtractArithmeticOperator(CalcParser.SubtractArithmeticOperatorContext ctx);
	T visitSymbolicRelationalOperator(CalcParser.SymbolicRelationalOperatorContext ctx);
	T visitTeqRelationalOperator(CalcParser.TeqRelationalOperatorContext ctx);
	T visitTernaryRelationalExpression(CalcParser.TernaryRelationalExpressionContext ctx);
	T visitUnaryArithmeticExpression(CalcParser.UnaryArithmeticExpressionContext ctx);
	T visitUnaryExpression(CalcParser.UnaryExpressionContext ctx);
	T visitUnaryLogicalExpression(CalcParser.UnaryLogicalExpressionContext ctx);
	T visitUnquotedString(CalcParser.UnquotedStringContext ctx);
	T visitVariableName(CalcParser.VariableNameContext ctx);
	/**
	 * Adding, removing or renaming a method here breaks the compilation of CalcBaseVisitor and of
	 * every other implementation until they match. This interface and the parser's context classes
	 * must change together.
	 */
	T visitQuotedString(CalcParser.QuotedStringContext ctx);
}
