/*
 * Numeric value expression type, with addition and subtraction nodes that share an abstract base
 * holding the two operands. The left operand is typed as a numeric value expression and the right
 * as a term, so a - b + c is built as Addition(left = Subtraction(a, b), right = c). Each subclass
 * only chooses its visitor method.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public interface SqlNumericValueExpression
extends SqlValueExpression {

	abstract class AbstractBinaryNumericValueExpression
	extends SqlAbstractConstruct
	implements SqlNumericValueExpression {

		private final SqlNumericValueExpression leftOperand;

		private final SqlTerm rightOperand;

		/**
		 * Passes the CST node to the base constructor; both operands must be non-null.
		 */
		public AbstractBinaryNumericValueExpression(CstNode cstNode, SqlNumericValueExpression l, SqlTerm r) {
			super(cstNode);
			leftOperand = Preconditions.checkNotNull(l);
			rightOperand = Preconditions.checkNotNull(r);
		}

		/**
		 * Same checks without a CST node; the base no-argument constructor runs.
		 */
		public AbstractBinaryNumericValueExpression(SqlNumericValueExpression l, SqlTerm r) {
			leftOperand = Preconditions.checkNotNull(l);
			rightOperand = Preconditions.checkNotNull(r);
		}

		@Override
		protected MoreObjects.ToStringHelper _toStringHelper() {
			return super._toStringHelper()
					.add("leftOperand", leftOperand)
					.add("rightOperand", rightOperand);
		}

		public SqlNumericValueExpression getLeftOperand() {
			return leftOperand;
		}

		public SqlTerm getRightOperand() {
			return rightOperand;
		}
	}

	/**
	 * Binary addition node; its visitor method is visitAdditionNumericValueExpression.
	 */
	final class AdditionNumericValueExpression
	extends AbstractBinaryNumericValueExpression {

		public AdditionNumericValueExpression(CstNode cstNode, SqlNumericValueExpression l, SqlTerm r) {
			super(cstNode, l, r);
		}

		public AdditionNumericValueExpression(SqlNumericValueExpression l, SqlTerm r) {
			super(l, r);
		}

		@Override
		public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
			return visitor.visitAdditionNumericValueExpression(this);
		}
	}

	/**
	 * Binary subtraction node; its visitor method is visitSubtractionNumericValueExpression.
	 */
	final class SubtractionNumericValueExpression
	extends AbstractBinaryNumericValueExpression {

		public SubtractionNumericValueExpression(CstNode cstNode, SqlNumericValueExpression l, SqlTerm r) {
			super(cstNode, l, r);
		}

		public SubtractionNumericValueExpression(SqlNumericValueExpression l, SqlTerm r) {
			super(l, r);
		}

		@Override
		public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
			return visitor.visitSubtractionNumericValueExpression(this);
		}
	}
}
