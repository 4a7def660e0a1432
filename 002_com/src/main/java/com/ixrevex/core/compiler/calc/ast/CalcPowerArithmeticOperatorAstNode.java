/*
 * Power operator leaf node, grouped under arithmetic operators, that stores nothing beyond its CST
 * node; visitors receive it through visitPowerArithmeticOperator.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcPowerArithmeticOperatorAstNode extends CalcArithmeticOperatorAstNode {
	public CalcPowerArithmeticOperatorAstNode(final CstNode cstNode) {
		super(cstNode);
	}
	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#accept(com.ixrevex.core.compiler.calc.ast.CalcAstVisitor)
	 */
	@Override
	public <T> T accept(final CalcAstVisitor<T> visitor) {
		return visitor.visitPowerArithmeticOperator(this);
	}
}
