/*
 * Describes SQLite connections: the driver class and a JDBC URL that carries only the database
 * name.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

final class SqliteDatabaseTraits extends DatabaseTraits
{
	private static final String JDBC_DRIVER_CLASS_NAME = "org.sqlite.JDBC";	

	static SqliteDatabaseTraits getInstance()
	{
		return instance;
	}

	@Override
	public String getDisplayName()
	{
		return "SQLite";
	}

	@Override
	public String getJdbcDriverClassName()
	{
		return JDBC_DRIVER_CLASS_NAME;
	}

	@Override
	public String getJdbcUrl(final String host, final Optional<Integer> port, final Optional<String> database)
	{
		// SQLite takes no server address, so host must be empty or "localhost", port must be
		// absent and database present and non-empty; any other input throws
		// IllegalArgumentException.
		Preconditions.checkArgument(host.isEmpty() || host.equals("localhost"));
		Preconditions.checkArgument(!port.isPresent());
		Preconditions.checkArgument(database.isPresent() && !database.get().isEmpty());

		// For example, database "app.db" yields "jdbc:sqlite:app.db".
		return "jdbc:sqlite:" + database.get();
	}

	private static final SqliteDatabaseTraits instance = new SqliteDatabaseTraits();
}
