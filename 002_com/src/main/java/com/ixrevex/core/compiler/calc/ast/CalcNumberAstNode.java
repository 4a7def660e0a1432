/*
 * Numeric literal node of the calc AST: it hands its source CST node, flags and BigDecimal value
 * to the shared number-node base, and it routes visitors to visitNumber.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractNumberAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

import java.math.BigDecimal;

public final class CalcNumberAstNode extends AbstractNumberAstNode<CalcAstNode> implements CalcAstNode {
	public CalcNumberAstNode(final CstNode cstNode, final ImmutableSet<AstNode.Flag> flags, final BigDecimal number) {
		super(cstNode, flags, number);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#accept(com.ixrevex.core.compiler.calc.ast.CalcAstVisitor)
	 */
	@Override
	public <T> T accept(final CalcAstVisitor<T> visitor) {
		// Double dispatch lets the visitor pick its own result type T.
		return visitor.visitNumber(this);
	}
}
