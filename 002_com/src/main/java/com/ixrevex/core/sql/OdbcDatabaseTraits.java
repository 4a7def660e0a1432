/*
 * Package-private ODBC traits that keep the base ISO SQL dialect and put the host argument
 * straight into the ODBC URL.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;

/**
 * Database traits for ODBC
 *
 */
final class OdbcDatabaseTraits extends DatabaseTraits
{
  public static OdbcDatabaseTraits getInstance()
  {
    return instance;
  }

  private OdbcDatabaseTraits()
  {
  }

  @Override
  public String getDisplayName()
  {
    return "ODBC";
  }

  @Override
  public String getJdbcDriverClassName()
  {
    return JDBC_DRIVER_CLASS_NAME;
  }

  @Override
  public String getJdbcUrl(final String host, final Optional<Integer> port, final Optional<String> database)
  {
    // Port and database are ignored, so host "MyDsn" gives "jdbc:odbc:MyDsn" whatever else is
    // passed.
    return "jdbc:odbc:" + host;
  }

  private static final String JDBC_DRIVER_CLASS_NAME = "sun.jdbc.odbc.JdbcOdbcDriver";
  private static final OdbcDatabaseTraits instance = new OdbcDatabaseTraits();
}
