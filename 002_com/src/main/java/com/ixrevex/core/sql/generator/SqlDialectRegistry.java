package com.ixrevex.core.sql.generator;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.ServiceRegistry;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

/**
 * SqlDialect registry.
 */
public final class SqlDialectRegistry extends ServiceRegistry<SqlDialect> {

  public SqlDialectRegistry(final BundleContext bundleContext) {
    super(SqlDialect.class, bundleContext);
  }

  /** Returns the {@link SqlDialect} identified by the given {@code name} if registered; otherwise {@link Optional#absent()}. */
  public Optional<SqlDialect> getSqlDialectByName(final String name) {
    for (final SqlDialect sqlDialect : __getSqlDialects()) {
      // The name match ignores case; if several registered dialects match, the first in
      // registration-list order wins.
      if (sqlDialect.getName().equalsIgnoreCase(name)) return Optional.of(sqlDialect);
    }
    // An unknown name yields absent rather than throwing, so the caller decides how to report it.
    return Optional.absent();
  }

  /** Registers the given {@link SqlDialect} with the registry. */
  public synchronized void registerSqlDialect(final SqlDialect sqlDialect) {
    // Registration goes through the base registry; stale cached lists are expected to be dropped
    // via _clearCaches.
    _registerService(sqlDialect);
  }

  /**
   * Dropping the cached list makes the next lookup rebuild it from the currently registered
   * services.
   */
  @Override
  protected synchronized void _clearCaches() {
    sqlDialects = null;
  }

  /**
   * Builds the cached list lazily on first use after a clear; it is synchronized so a rebuild
   * cannot interleave with _clearCaches.
   */
  private synchronized ImmutableList<SqlDialect> __getSqlDialects() {
    if (sqlDialects == null) {
      sqlDialects = _getRegisteredServices();
    }
    return sqlDialects;
  }

  /**
   * Null means the cache must be rebuilt before use.
   */
  @Nullable
  private ImmutableList<SqlDialect> sqlDialects = null;
}
