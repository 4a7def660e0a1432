/*
 * Models a join type as either the one shared inner value or an outer variant that carries its
 * outer join type. Inner has a private constructor, so the constant INNER is its only instance and
 * identity comparison against it works. Outer needs a non-null outer join type.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public interface SqlJoinType
extends SqlConstruct {

	final class Inner
	extends SqlAbstractConstruct
	implements SqlJoinType {

		private Inner() {
		}

		@Override
		public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
			return visitor.visitJoinTypeInner(this);
		}
	}

	final class Outer
	extends SqlAbstractConstruct
	implements SqlJoinType {

		private final SqlOuterJoinType outerJoinType;

		public Outer(SqlOuterJoinType outerType) {
			outerJoinType = Preconditions.checkNotNull(outerType);
		}

		@Override
		public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
			return visitor.visitJoinTypeOuter(this);
		}

		@Override
		protected MoreObjects.ToStringHelper _toStringHelper() {
			return super._toStringHelper()
					.add("outerJoinType", outerJoinType);
		}

		public SqlOuterJoinType getOuterJoinType() {
			return outerJoinType;
		}
	}

	/**
	 * Interface fields are implicitly public static final, so this single instance is created once
	 * when the interface is initialized.
	 */
	Inner INNER = new Inner();
}
