/*
 * Immutable node for an insert statement that pairs its insertion target with the
 * columns-and-source part. Both parts are required and rejected when null. Visitors dispatch to
 * visitInsertStatement, and the debug text lists both parts after the base output.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

/*
 * <insert statement> ::=
 *    INSERT INTO <insertion target> <insert columns and source>
 */
public class SqlInsertStatement
extends SqlAbstractConstruct {

	private final SqlInsertColumnsAndSource insertColumnsAndSource;

	private final SqlInsertionTarget insertionTarget;

	/**
	 * Parameters come target first, source second, while the fields are set in the other order;
	 * the order has no effect because neither assignment reads the other.
	 */
	public SqlInsertStatement(SqlInsertionTarget target, SqlInsertColumnsAndSource source) {
		insertColumnsAndSource = Preconditions.checkNotNull(source);
		insertionTarget = Preconditions.checkNotNull(target);
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitInsertStatement(this);
	}

	@Override
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return super._toStringHelper()
				.add("insertColumnsAndSource", insertColumnsAndSource)
				.add("insertionTarget", insertionTarget);
	}

	public SqlInsertColumnsAndSource getInsertColumnsAndSource() {
		return insertColumnsAndSource;
	}

	public SqlInsertionTarget getInsertionTarget() {
		return insertionTarget;
	}
}
