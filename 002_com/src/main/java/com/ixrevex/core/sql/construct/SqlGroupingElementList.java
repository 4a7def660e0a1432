/*
 * Wraps an immutable list of grouping elements as one SQL construct that visitors handle through
 * their grouping-element-list callback.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.sql.generator.SqlConstructList;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlGroupingElementList
extends SqlConstructList<SqlGroupingElement> {

	public SqlGroupingElementList(ImmutableList<SqlGroupingElement> elements) {
		super(elements);
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		// Passes itself so the visitor picks the grouping-list handling and decides the result
		// type.
		return visitor.visitGroupingElementList(this);
	}
}
