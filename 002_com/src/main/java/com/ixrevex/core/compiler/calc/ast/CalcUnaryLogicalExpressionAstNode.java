/*
 * Unary logical expression node whose constructor accepts only a not operator, while the stored
 * type is the wider logical operator class. It dispatches to visitUnaryLogicalExpression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcUnaryLogicalExpressionAstNode extends CalcUnaryExpressionAstNode<CalcLogicalOperatorAstNode> {
	public CalcUnaryLogicalExpressionAstNode(final CstNode cstNode, final CalcNotLogicalOperatorAstNode operator, final CalcAstNode operand) {
		super(cstNode, operator, operand);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#accept(com.ixrevex.core.compiler.calc.ast.CalcAstVisitor)
	 */
	@Override
	public <T> T accept(final CalcAstVisitor<T> visitor) {
		return visitor.visitUnaryLogicalExpression(this);
	}
}
