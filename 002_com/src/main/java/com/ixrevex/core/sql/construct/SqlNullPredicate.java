/*
 * Represents a null test on a row value expression, with a flag for the negated form. The
 * expression must be non-null, and both fields are fixed at construction.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlNullPredicate
extends SqlAbstractPredicate {

	private final boolean negated;

	private final SqlRowValueExpression rowValueExpression;

	/**
	 * Delegates with false, so the one-argument form is the plain, non-negated test.
	 */
	public SqlNullPredicate(SqlRowValueExpression rowValueExp) {
		this(rowValueExp, false);
	}

	public SqlNullPredicate(SqlRowValueExpression rowValueExp, boolean isnot) {
		rowValueExpression = Preconditions.checkNotNull(rowValueExp);
		negated = isnot;
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitNullPredicate(this);
	}

	/**
	 * Debug text lists the flag and expression after the base helper's fields.
	 */
	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("negated", negated)
				.add("rowValueExpression", rowValueExpression);
	}

	public SqlRowValueExpression getRowValueExpression() {
		return rowValueExpression;
	}

	public boolean isNegated() {
		return negated;
	}
}
