/*
 * Conditional-expression node that holds three required subtrees: a condition and two branch
 * expressions. Generic tree walks reach them through getChild in the fixed order condition, true
 * branch, false branch, while typed code uses the named getters. Visitors dispatch to
 * visitTernaryRelationalExpression.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public final class CalcTernaryRelationalExpressionAstNode extends CalcExpressionAstNode {
	public CalcTernaryRelationalExpressionAstNode(final CstNode cstNode, final CalcAstNode condition, final CalcAstNode trueExpression, final CalcAstNode falseExpression) {
		super(cstNode);
		// Each subtree is null-checked here, so a missing part throws NullPointerException at
		// construction rather than later during a walk. The fields are assigned in a different
		// order from the parameters, but the assignments are independent.
		this.condition = Preconditions.checkNotNull(condition);
		this.falseExpression = Preconditions.checkNotNull(falseExpression);
		this.trueExpression = Preconditions.checkNotNull(trueExpression);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#accept(com.ixrevex.core.compiler.calc.ast.CalcAstVisitor)
	 */
	@Override
	public <T> T accept(final CalcAstVisitor<T> visitor) {
		return visitor.visitTernaryRelationalExpression(this);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#getChild(int)
	 */
	@Override
	public CalcAstNode getChild(final int n) {
		// Indexes 0 to 2 map to the condition, the true branch and the false branch. Any other
		// index, for example 3 or -1, throws IndexOutOfBoundsException with the index as its
		// message.
		switch (n) {
			case 0:
				return condition;
			case 1:
				return trueExpression;
			case 2:
				return falseExpression;
			default:
				throw new IndexOutOfBoundsException(n + "");
		}
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#getChildCount()
	 */
	@Override
	public int getChildCount() {
		return 3;
	}

	public CalcAstNode getCondition() {
		return condition;
	}

	public CalcAstNode getFalseExpression() {
		return falseExpression;
	}

	public CalcAstNode getTrueExpression() {
		return trueExpression;
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("condition", condition)
				.add("trueExpression", trueExpression)
				.add("falseExpression", falseExpression);
	}

	private final CalcAstNode condition;
	private final CalcAstNode falseExpression;
	private final CalcAstNode trueExpression;
}
