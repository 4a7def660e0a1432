/*
 * Records, for each JDBC driver class name, whether Class.forName can load it, keeping the answer
 * in a Guava LoadingCache so each name is tried only once. A missing class is logged at debug
 * level and cached as false instead of being thrown. No expiry is set, so an answer stays for the
 * life of the cache.
 */
package com.ixrevex.core.sql;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;

import java.util.concurrent.ExecutionException;

/**
 * A cache that maps JDBC driver class names to {@link Class#forName(String)} results.
 *
 */
public final class DataSourceDriverClassCache
{
  public boolean forName(final String driverClassName)
  {
    try {
      return cache.get(driverClassName);
    }
    catch (final ExecutionException e) {
      throw TsException.wrap(e);
    }
  }

  private final LoadingCache<String, Boolean> cache = CacheBuilder
                                                                  .newBuilder().build(
    new CacheLoader<String, Boolean>()
    {
      @Override
      public Boolean load(final String key) throws Exception
      {
        try {
          Class.forName(key);
          return Boolean.TRUE;
        }
        catch (final ClassNotFoundException e) {
          TsInterpreter.getCurrentLoggerStatic().debug("JDBC driver class {} not found", key);
          return Boolean.FALSE;
        }
      }
    });
}
