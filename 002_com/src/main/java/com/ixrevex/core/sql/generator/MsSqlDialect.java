package com.ixrevex.core.sql.generator;

import com.ixrevex.core.sql.construct.SqlDelimitedIdentifier;

/**
 * T-SQL dialect: only delimited identifiers differ; every other construct is rendered by the ISO
 * visitor.
 */
public class MsSqlDialect extends IsoSqlDialect {

	public static MsSqlDialect getInstance() {
		return instance;
	}

	@Override
	public String getName() {
		return "T-SQL";
	}

	@Override
	public String visitDelimitedIdentifier(SqlDelimitedIdentifier delimitedIdentifier) {
		// Uses square brackets instead of double quotes around the text; a closing bracket inside
		// it is doubled.
		return "[" + delimitedIdentifier.getText().replace("]", "]]") + "]";
	}
	
	private final static MsSqlDialect instance = new MsSqlDialect();
	
}
