/*
 * List of row value expressions used as the right-hand side of an IN predicate.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlInValueList
extends SqlConstructList<SqlRowValueExpression>
implements SqlInPredicateValue {

	public SqlInValueList(ImmutableList<SqlRowValueExpression> rowValueExpressions) {
		super(rowValueExpressions);
	}

	/**
	 * Takes the elements of the given list into an ImmutableList; a null element makes copyOf
	 * throw NullPointerException.
	 */
	public SqlInValueList(SqlRowValueExpressionList expressions) {
		this(ImmutableList.copyOf(expressions));
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitInValueList(this);
	}
}
