package com.ixrevex.core.sql;

import java.sql.SQLException;

/**
 * A Tera Script data source is a database connection pool
 *
 */
public interface DataSource extends javax.sql.DataSource
{
  /**
   * Close this (TS) data source, disconnecting existing connections.
   *
   * <p>Note that this should be called when the data source is no longer needed so that old database connections don't
   * linger for longer than they should.</p>
   *
   * @throws SQLException
   *           {@link SQLException}
   */
  void close() throws SQLException;

  /**
   * Return the maximum number of connections in this {@link DataSource}'s connection pool.
   *
   * @return the number of connections
   *
   * @throws SQLException
   *           {@link SQLException}
   */
  int getMaxConnections() throws SQLException;

  /**
   * Return the number of connections that have been established by this {@link DataSource}.
   *
   * @return the number of connections
   *
   * @throws SQLException
   *           {@link SQLException}
   */
  int getNumConnections() throws SQLException;
}
