package com.ixrevex.core.sql;

/**
 * MariaDB MySQL Database Traits
 *
 */
public class MariaDbMySqlDatabaseTraits extends MySqlDatabaseTraits
{
  public static MariaDbMySqlDatabaseTraits getInstance()
  {
    return instance;
  }

  private MariaDbMySqlDatabaseTraits()
  {
  }

  /**
   * Inherits the MySQL URL building and dialect; only the name and driver class differ.
   */
  @Override
  public String getDisplayName()
  {
    return "MySQL (MariaDB)";
  }

  /**
   * This driver class name lets lookup by driver class tell it apart from the official MySQL
   * traits.
   */
  @Override
  public String getJdbcDriverClassName()
  {
    return "org.mariadb.jdbc.Driver";
  }

  private static final MariaDbMySqlDatabaseTraits instance = new MariaDbMySqlDatabaseTraits();
}
