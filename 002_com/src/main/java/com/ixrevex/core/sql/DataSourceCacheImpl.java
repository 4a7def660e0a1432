package com.ixrevex.core.sql;

import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsException;

import java.util.HashMap;
import java.util.Map;

/**
 * Default {@link DataSourceCache} implementation that caches data sources according to their parameters.
 *
 */
public final class DataSourceCacheImpl implements DataSourceCache
{
  /**
   * The factory must not be null; it creates every data source this cache holds.
   */
  public DataSourceCacheImpl(final DataSourceFactory dataSourceFactory)
  {
    this.dataSourceFactory = Preconditions.checkNotNull(dataSourceFactory);
  }

  @SuppressWarnings("ucd")
  public void closeDataSources()
  {
    // Each source is closed while the lock is held, so no lookup can return a source that is being
    // closed.
    synchronized (dataSources) {
      for (final TsDataSource dataSource : dataSources.values()) {
        dataSource.close();
      }

      // clear the data sources cache
      dataSources.clear();
    }
  }

  /**
   * Parameters act as the map key, so equal parameters always share one data source.
   */
  @Override
  public TsDataSource getDataSource(final TsDataSourceParameters parameters)
  {
    // Lookup and creation happen under one lock, so two threads asking with equal parameters
    // cannot create two pools.
    synchronized (dataSources) {

      // Is the data source cached?
      TsDataSource dataSource = dataSources.get(parameters);
      if (dataSource != null) {
        return dataSource;
      }

      // Create the new data source.
      try {
        dataSource = new TsDataSourceImpl(dataSourceFactory.createDataSource(parameters), parameters);
      }
      catch (final ClassNotFoundException e) {
        throw TsException.wrap(e);
      }

      // Cache the new data source and return it.
      dataSources.put(parameters, dataSource);
      return dataSource;
    }
  }

  private final Map<TsDataSourceParameters, TsDataSource> dataSources = new HashMap<>();
  private final DataSourceFactory dataSourceFactory;
}
