/*
 * Describes H2 for the registry: its driver class, its H2-specific SQL dialect name, and JDBC URLs
 * in H2's TCP server form.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.ixrevex.core.sql.generator.H2SqlDialect;

/**
 * H2 Database Traits
 *
 */
public final class H2DatabaseTraits extends DatabaseTraits
{
  public static H2DatabaseTraits getInstance()
  {
    return instance;
  }

  private H2DatabaseTraits()
  {
  }

  @Override
  public String getDisplayName()
  {
    return "H2";
  }

  @Override
  public String getJdbcDriverClassName()
  {
    return JDBC_DRIVER_CLASS_NAME;
  }

  @Override
  public String getJdbcUrl(final String host, final Optional<Integer> port, final Optional<String> database)
  {
    return _getJdbcUrl("jdbc:h2:tcp://", host, port, database);
  }

  @Override
  public String getSqlDialectName()
  {
    return H2SqlDialect.getInstance().getName();
  }

  private static final String JDBC_DRIVER_CLASS_NAME = "org.h2.Driver";
  private static final H2DatabaseTraits instance = new H2DatabaseTraits();
}
