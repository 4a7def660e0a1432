/*
 * Official SQL Server traits whose URL scheme is an overridable hook, so subclasses such as the
 * jTDS traits can reuse the final URL builder and dialect through the protected constructor.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.ixrevex.core.sql.generator.MsSqlDialect;

/**
 * Microsoft SQL Server Database Traits
 *
 */
public class MsSqlDatabaseTraits extends DatabaseTraits
{
  public static MsSqlDatabaseTraits getInstance()
  {
    return instance;
  }

  protected MsSqlDatabaseTraits()
  {
  }

  @Override
  public String getDisplayName()
  {
    return "Microsoft SQL Server (official)";
  }

  @Override
  public String getJdbcDriverClassName()
  {
    return "com.microsoft.sqlserver.jdbc.SQLServerDriver";
  }

  @Override
  public final String getJdbcUrl(final String host, final Optional<Integer> port, final Optional<String> database)
  {
    // Build the JDBC URL.
    String jdbcUrl = _getJdbcUrl(getJdbcUrlScheme(), host, port, Optional.<String>absent());
    if (database.isPresent()) {
      jdbcUrl = jdbcUrl + ";databasename=" + database.get();
    }

    return jdbcUrl;
  }

  public String getJdbcUrlScheme()
  {
    return "jdbc:sqlserver://";
  }

  @Override
  public final String getSqlDialectName()
  {
    return MsSqlDialect.getInstance().getName();
  }

  private static final MsSqlDatabaseTraits instance = new MsSqlDatabaseTraits();
}
