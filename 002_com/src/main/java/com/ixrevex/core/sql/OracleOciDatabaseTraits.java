/*
 * Describes Oracle connections through the OCI driver: a display name, the Oracle driver class,
 * and a JDBC URL built by the shared _getJdbcUrl helper with the "jdbc:oracle:oci@" prefix.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;

final class OracleOciDatabaseTraits extends DatabaseTraits
{
	private static final String JDBC_DRIVER_CLASS_NAME = "oracle.jdbc.OracleDriver";	

	static OracleOciDatabaseTraits getInstance()
	{
		return instance;
	}

	@Override
	public String getDisplayName()
	{
		return "Oracle";
	}

	@Override
	public String getJdbcDriverClassName()
	{
		return JDBC_DRIVER_CLASS_NAME;
	}

	@Override
	public String getJdbcUrl(final String host, final Optional<Integer> port, final Optional<String> database)
	{
		return _getJdbcUrl("jdbc:oracle:oci@", host, port, database);
	}

	/**
	 * One shared instance, created when the class initializes and returned by getInstance.
	 */
	private static final OracleOciDatabaseTraits instance = new OracleOciDatabaseTraits();
}
