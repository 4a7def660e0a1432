/*
 * Unary arithmetic expression node that fixes the operator type to arithmetic operators. It hands
 * the operator and the operand to the unary base and dispatches to visitUnaryArithmeticExpression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcUnaryArithmeticExpressionAstNode extends CalcUnaryExpressionAstNode<CalcArithmeticOperatorAstNode> {
	public CalcUnaryArithmeticExpressionAstNode(final CstNode cstNode, final CalcArithmeticOperatorAstNode operator, final CalcAstNode operand) {
		super(cstNode, operator, operand);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#accept(com.ixrevex.core.compiler.calc.ast.CalcAstVisitor)
	 */
	@Override
	public <T> T accept(final CalcAstVisitor<T> visitor) {
		return visitor.visitUnaryArithmeticExpression(this);
	}
}
