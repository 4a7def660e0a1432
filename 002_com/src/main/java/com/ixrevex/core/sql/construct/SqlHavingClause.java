/*
 * Holds the non-null search condition of a having clause. Visitors dispatch to visitHavingClause.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlHavingClause
extends SqlAbstractConstruct {

	private final SqlSearchCondition searchCondition;

	public SqlHavingClause(SqlSearchCondition condition) {
		searchCondition = Preconditions.checkNotNull(condition);
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitHavingClause(this);
	}

	public SqlSearchCondition getSearchCondition() {
		return searchCondition;
	}

	/**
	 * Appends the condition to the base helper's fields, so debug text shows both.
	 */
	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("searchCondition", searchCondition);
	}
}
