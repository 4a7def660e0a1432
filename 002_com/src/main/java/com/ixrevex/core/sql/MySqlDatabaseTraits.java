/*
 * Official MySQL traits whose URL builder and dialect name are final, so subclasses such as the
 * MariaDB traits vary only the display name and driver class.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.ixrevex.core.sql.generator.MySqlDialect;

/**
 * MySQL Database Traits
 *
 */
public class MySqlDatabaseTraits extends DatabaseTraits
{
  public static MySqlDatabaseTraits getInstance()
  {
    return instance;
  }

  protected MySqlDatabaseTraits()
  {
  }

  @Override
  public String getDisplayName()
  {
    return "MySQL (official)";
  }

  @Override
  public String getJdbcDriverClassName()
  {
    return "com.mysql.jdbc.Driver";
  }

  @Override
  public final String getJdbcUrl(final String host, final Optional<Integer> port, final Optional<String> database)
  {
    return _getJdbcUrl("jdbc:mysql://", host, port, database);
  }

  @Override
  public final String getSqlDialectName()
  {
    return MySqlDialect.getInstance().getName();
  }

  private static final MySqlDatabaseTraits instance = new MySqlDatabaseTraits();
}
