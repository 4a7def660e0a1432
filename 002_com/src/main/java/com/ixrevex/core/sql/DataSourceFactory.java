package com.ixrevex.core.sql;

/**
 * A data source factory creates (pooled) data sources
 *
 */
public interface DataSourceFactory
{
  /**
   * Create a data source.
   *
   * @param parameters
   *          the data source parameters
   *
   * @return a {@link DataSource} instance, never <code>null</code>
   *
   * @throws ClassNotFoundException
   *           if the JDBC driver class name is invalid
   */
  DataSource createDataSource(TsDataSourceParameters parameters) throws ClassNotFoundException;
}
