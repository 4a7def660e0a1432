/*
 * Holds a set function type, an optional set quantifier and the value expression the function
 * applies to, as one immutable node of the construct tree. The constructor rejects null for every
 * part, including the Optional itself. Children come in a fixed order: type, expression, then the
 * quantifier only when present.
 */
package com.ixrevex.core.sql.construct;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlGeneralSetFunction
extends SqlAbstractConstruct
implements SqlSetFunctionSpecification {

	private final SqlSetFunctionType setFunctionType;

	private final Optional<SqlSetQuantifier> setQuantifier;

	private final SqlValueExpression valueExpression;

	public SqlGeneralSetFunction(CstNode cstNode, SqlSetFunctionType type, Optional<SqlSetQuantifier> quantifier, SqlValueExpression valueExp) {
		super(cstNode);
		setFunctionType = Preconditions.checkNotNull(type);
		setQuantifier = Preconditions.checkNotNull(quantifier);
		valueExpression = Preconditions.checkNotNull(valueExp);
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitGeneralSetFunction(this);
	}

	@Override
	public SqlConstruct getChild(int i) {
		// Index 2 is reached only when getChildCount reports 3, so looping up to the count never
		// calls get() on an absent quantifier.
		switch(i) {
		case 0:
			return setFunctionType;
		case 1:
			return valueExpression;
		case 2:
			return setQuantifier.get();
		default:
			throw new IndexOutOfBoundsException("" + i);
		}
	}

	@Override
	public int getChildCount() {
		// With a quantifier the children are type, expression, quantifier (3); without one the
		// last slot is dropped (2).
		return setQuantifier.isPresent() ? 3 : 2;
	}

	public SqlSetFunctionType getSetFunctionType() {
		return setFunctionType;
	}

	public Optional<SqlSetQuantifier> getSetQuantifier() {
		return setQuantifier;
	}

	public SqlValueExpression getValueExpression() {
		return valueExpression;
	}
}
