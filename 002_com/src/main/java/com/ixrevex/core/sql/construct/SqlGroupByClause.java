/*
 * Wraps the non-null list of grouping elements as a group-by node. Visitors dispatch to
 * visitGroupByClause, and the debug text adds the list after whatever the base helper prints.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlGroupByClause
extends SqlAbstractConstruct {

	private final SqlGroupingElementList groupingElementList;

	public SqlGroupByClause(SqlGroupingElementList groupingElementList) {
		this.groupingElementList = Preconditions.checkNotNull(groupingElementList);
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitGroupByClause(this);
	}

	/**
	 * Extends the inherited helper rather than replacing it, so base fields stay in the output.
	 */
	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("groupingElementList", groupingElementList);
	}

	public SqlGroupingElementList getGroupingElementList() {
		return groupingElementList;
	}
}
