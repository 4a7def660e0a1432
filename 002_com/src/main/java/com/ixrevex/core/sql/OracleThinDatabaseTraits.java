/*
 * Describes Oracle connections through the thin driver: a display name, the same Oracle driver
 * class as the OCI variant, and a JDBC URL built by _getJdbcUrl with the "jdbc:oracle:thin@"
 * prefix.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;

final class OracleThinDatabaseTraits extends DatabaseTraits
{
	private static final String JDBC_DRIVER_CLASS_NAME = "oracle.jdbc.OracleDriver";	

	static OracleThinDatabaseTraits getInstance()
	{
		return instance;
	}	

	@Override
	public String getDisplayName()
	{
		return "Oracle Thin";
	}

	@Override
	public String getJdbcDriverClassName()
	{
		return JDBC_DRIVER_CLASS_NAME;
	}

	@Override
	public String getJdbcUrl(final String host, final Optional<Integer> port, final Optional<String> database)
	{
		return _getJdbcUrl("jdbc:oracle:thin@", host, port, database);
	}

	/**
	 * One shared instance, created when the class initializes and returned by getInstance.
	 */
	private static final OracleThinDatabaseTraits instance = new OracleThinDatabaseTraits();
}
