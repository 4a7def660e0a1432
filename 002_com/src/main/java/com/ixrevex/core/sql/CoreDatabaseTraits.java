package com.ixrevex.core.sql;

import com.google.common.collect.ImmutableList;

/**
 * A provider of the traits for the databases supported by the core.
 */
public final class CoreDatabaseTraits
{
  /**
   * Register the database traits.
   */
  public static void register(final DatabaseTraitsRegistry registry)
  {
    registry.registerDatabaseTraits("H2", H2DatabaseTraits.getInstance(), "jdbc:h2:");

    final MsSqlDatabaseTraits[] msSqlDatabaseTraitss = new MsSqlDatabaseTraits[] {
      MsSqlDatabaseTraits.getInstance(), JtdsMsSqlDatabaseTraits.getInstance()
    };
    for (final MsSqlDatabaseTraits msSqlDatabaseTraits : msSqlDatabaseTraitss) {
      registry.registerDatabaseTraits(ImmutableList.of("MICROSOFT SQL SERVER", "MS-SQL"), msSqlDatabaseTraits,
        ImmutableList.of(msSqlDatabaseTraits.getJdbcUrlScheme()));
    }

    final MySqlDatabaseTraits[] mySqlDatabaseTraitss = new MySqlDatabaseTraits[] {
      MySqlDatabaseTraits.getInstance(), MariaDbMySqlDatabaseTraits.getInstance()
    };
    for (final MySqlDatabaseTraits mySqlDatabaseTraits : mySqlDatabaseTraitss) {
      registry.registerDatabaseTraits("MYSQL", mySqlDatabaseTraits, "jdbc:mysql://");
    }

    // With an empty product name list, the ODBC traits can be found only by URL prefix, never by
    // product name.
    registry.registerDatabaseTraits(ImmutableList.<String>of(), OdbcDatabaseTraits.getInstance(),
      ImmutableList.of("jdbc:odbc:"));

    registry.registerDatabaseTraits("ORACLE", OracleThinDatabaseTraits.getInstance(), "jdbc:oracle:thin:");
    registry.registerDatabaseTraits(ImmutableList.<String>of(), OracleOciDatabaseTraits.getInstance(),
      ImmutableList.of("jdbc:oracle:oci:"));

    registry.registerDatabaseTraits("SQLITE", SqliteDatabaseTraits.getInstance(), "jdbc:sqlite:");}

  private CoreDatabaseTraits()
  {
  }
}
