package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.ixrevex.core.sql.generator.IsoSqlDialect;

/**
 * Database traits
 *
 */
public abstract class DatabaseTraits
{
  /**
   * Human-readable name for these traits, such as "H2".
   */
  public abstract String getDisplayName();

  /**
   * Get the JDBC driver class name.
   *
   * @return the name of the JDBC Driver class
   */
  public abstract String getJdbcDriverClassName();

  /**
   * Get the JDBC URL string
   *
   * @param host
   *          the host
   * @param port
   *          the port (optional)
   * @param database
   *          the database (optional)
   *
   * @return the JDBC URL
   */
  public abstract String getJdbcUrl(String host, Optional<Integer> port, Optional<String> database);

  /**
   * Subclasses override this to name their own dialect; the default is the ISO dialect.
   */
  public String getSqlDialectName()
  {
    return IsoSqlDialect.getInstance().getName();
  }

  protected String _getJdbcUrl(final String scheme, final String host, final Optional<Integer> port,
    final Optional<String> database)
  {
    String jdbcUrl = scheme + host;

    if (port.isPresent()) {
      jdbcUrl = jdbcUrl + ":" + port.get();
    }

    if (database.isPresent()) {
      jdbcUrl = jdbcUrl + "/" + database.get();
    }

    return jdbcUrl;
  }
}
