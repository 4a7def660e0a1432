/*
 * Holds the non-null search condition that serves as a join specification. Visitors dispatch to
 * visitJoinCondition, and the debug text appends the condition.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlJoinCondition
extends SqlAbstractConstruct
implements SqlJoinSpecification {

	private final SqlSearchCondition searchCondition;

	public SqlJoinCondition(SqlSearchCondition condition) {
		searchCondition = Preconditions.checkNotNull(condition);
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitJoinCondition(this);
	}

	/**
	 * Keeps the base fields and adds the condition after them.
	 */
	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("searchCondition", searchCondition);
	}

	public SqlSearchCondition getSearchCondition() {
		return searchCondition;
	}
}
