/*
 * Adds the H2, ISO, MS SQL and MySQL dialect singletons, in that order, to the given registry.
 */
package com.ixrevex.core.sql.generator;

public final class CoreSqlDialects {

  private CoreSqlDialects() {}

  public static void register(final SqlDialectRegistry registry) {
    registry.registerSqlDialect(H2SqlDialect.getInstance());
    registry.registerSqlDialect(IsoSqlDialect.getInstance());
    registry.registerSqlDialect(MsSqlDialect.getInstance());
    registry.registerSqlDialect(MySqlDialect.getInstance());
  }
}
