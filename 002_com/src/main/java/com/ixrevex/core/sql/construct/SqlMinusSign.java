/*
 * Minus sign node, available as a shared instance with no CST node or as a new instance tied to a
 * given CST node. Both forms visit through visitMinusSign.
 */
package com.ixrevex.core.sql.construct;

import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.sql.generator.SqlAbstractConstruct;
import com.ixrevex.core.sql.generator.SqlConstructVisitor;

public final class SqlMinusSign
extends SqlAbstractConstruct
implements SqlSign {

	public static SqlMinusSign getInstance() {
		return instance;
	}

	public SqlMinusSign(CstNode cstNode) {
		super(cstNode);
	}

	private SqlMinusSign() {
	}

	@Override
	public <T> T accept(SqlConstructVisitor<? extends T> visitor) {
		return visitor.visitMinusSign(this);
	}

	/**
	 * Built during class initialization, so getInstance returns this one object on every call.
	 */
	private static final SqlMinusSign instance = new SqlMinusSign();
}
