/*
 * Teq relational operator leaf node that stores nothing beyond its CST node; visitors receive it
 * through visitTeqRelationalOperator.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcTeqRelationalOperatorAstNode extends CalcRelationalOperatorAstNode {
	public CalcTeqRelationalOperatorAstNode(final CstNode cstNode) {
		super(cstNode);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#accept(com.ixrevex.core.compiler.calc.ast.CalcAstVisitor)
	 */
	@Override
	public <T> T accept(final CalcAstVisitor<T> visitor) {
		return visitor.visitTeqRelationalOperator(this);
	}
}
