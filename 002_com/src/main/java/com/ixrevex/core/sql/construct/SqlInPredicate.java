/*
 * Represents an IN test of a row value expression against an IN value, with a flag for the negated
 * NOT IN form. Both operands must be non-null, and all fields are fixed at construction.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlInPredicate
extends SqlAbstractPredicate {

	private final SqlInPredicateValue inPredicateValue;

	private final boolean negated;

	private final SqlRowValueExpression rowValueExpression;

	/**
	 * Arguments follow the SQL order: expression, negation flag, then value.
	 */
	public SqlInPredicate(SqlRowValueExpression expression, boolean not, SqlInPredicateValue value) {
		inPredicateValue = Preconditions.checkNotNull(value);
		negated = not;
		rowValueExpression = Preconditions.checkNotNull(expression);
	}

	/**
	 * The two-argument form builds the plain, non-negated predicate.
	 */
	public SqlInPredicate(SqlRowValueExpression expression, SqlInPredicateValue value) {
		this(expression, false, value);
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitInPredicate(this);
	}

	/**
	 * Debug text lists value, flag and expression after the base helper's fields.
	 */
	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("inPredicateValue", inPredicateValue)
				.add("negated", negated)
				.add("rowValueExpression", rowValueExpression);
	}

	public SqlInPredicateValue getInPredicateValue() {
		return inPredicateValue;
	}

	public SqlRowValueExpression getRowValueExpression() {
		return rowValueExpression;
	}

	public boolean isNegated() {
		return negated;
	}
}
