/*
 * Generic base for one-operand expressions, parameterised by the operator node type so that
 * subclasses can narrow it. It stores a required operator and a required operand and exposes them
 * as exactly two children. The child methods are final, so every subclass keeps the same child
 * layout.
 */
package com.ixrevex.core.compiler.calc.ast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;

public abstract class CalcUnaryExpressionAstNode<OperatorNodeT extends CalcOperatorAstNode> extends CalcExpressionAstNode {
	protected CalcUnaryExpressionAstNode(final CstNode cstNode, final OperatorNodeT operator, final CalcAstNode operand) {
		super(cstNode);
		this.operand = Preconditions.checkNotNull(operand);
		this.operator = Preconditions.checkNotNull(operator);
	}

	@Override
	public final CalcAstNode getChild(final int n) {
		// Child 0 is the operator and child 1 is the operand, so walks see the operator first. Any
		// other index throws IndexOutOfBoundsException.
		switch (n) {
			case 0:
				return operator;
			case 1:
				return operand;
			default:
				throw new IndexOutOfBoundsException(n + "");
		}
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.core.compiler.calc.ast.CalcAstNode#getChildCount()
	 */
	@Override
	public final int getChildCount() {
		return 2;
	}

	public final CalcAstNode getOperand() {
		return operand;
	}

	public final OperatorNodeT getOperator() {
		return operator;
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("operator", operator)
				.add("operand", operand);
	}

	private final CalcAstNode operand;
	private final OperatorNodeT operator;
}
