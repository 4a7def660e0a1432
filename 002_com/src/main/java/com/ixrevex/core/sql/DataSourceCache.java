package com.ixrevex.core.sql;

/**
 * A data source cache
 *
 */
public interface DataSourceCache
{
  /**
   * Get a data source.
   *
   * @param parameters
   *          the parameters to use when creating the data source
   *
   * @return the data source
   */
  TsDataSource getDataSource(TsDataSourceParameters parameters);
}
