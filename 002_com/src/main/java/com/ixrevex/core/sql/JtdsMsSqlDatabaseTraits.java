/*
 * SQL Server traits for the jTDS driver that change only the display name, driver class and URL
 * scheme, while URL building and dialect come from the final parent methods.
 */
package com.ixrevex.core.sql;

/**
 * jTDS Microsoft SQL Server database traits
 *
 */
public final class JtdsMsSqlDatabaseTraits extends MsSqlDatabaseTraits
{
  public static JtdsMsSqlDatabaseTraits getInstance()
  {
    return instance;
  }

  private JtdsMsSqlDatabaseTraits()
  {
  }

  @Override
  public String getDisplayName()
  {
    return "Microsoft SQL Server (jTDS)";
  }

  @Override
  public String getJdbcDriverClassName()
  {
    return "net.sourceforge.jtds.jdbc.Driver";
  }

  @Override
  public String getJdbcUrlScheme()
  {
    return "jdbc:jtds:sqlserver://";
  }

  private static final JtdsMsSqlDatabaseTraits instance = new JtdsMsSqlDatabaseTraits();
}
