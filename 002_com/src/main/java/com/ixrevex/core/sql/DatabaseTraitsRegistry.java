package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.ServiceRegistry;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;

import org.osgi.framework.BundleContext;

/**
 * The database traits registry
 *
 */
public final class DatabaseTraitsRegistry extends ServiceRegistry<DatabaseTraitsRegistry.DatabaseTraitsRegistration>
{
  /**
   * A database traits registration
   */
  public static final class DatabaseTraitsRegistration
  {
    /**
     * Records System.nanoTime at creation; lookups order matches by this value, so earlier
     * registrations come first.
     */
    private DatabaseTraitsRegistration(final ImmutableList<String> databaseProductNames,
      final DatabaseTraits databaseTraits, final ImmutableList<String> jdbcUrlPrefixes)
    {
      this.databaseProductNames = Preconditions.checkNotNull(databaseProductNames);
      this.databaseTraits = Preconditions.checkNotNull(databaseTraits);
      this.timestampNs = System.nanoTime();
      this.jdbcUrlPrefixes = Preconditions.checkNotNull(jdbcUrlPrefixes);
    }

    /**
     * Equality ignores the timestamp, so two registrations with the same names, traits and
     * prefixes are equal.
     */
    @Override
    public boolean equals(final Object obj)
    {
      if (this == obj) {
        return true;
      }

      if (obj == null) {
        return false;
      }

      if (!(obj instanceof DatabaseTraitsRegistration)) {
        return false;
      }

      final DatabaseTraitsRegistration other = (DatabaseTraitsRegistration) obj;

      if (!databaseProductNames.equals(other.databaseProductNames)) {
        return false;
      }

      if (!databaseTraits.equals(other.databaseTraits)) {
        return false;
      }

      if (!jdbcUrlPrefixes.equals(other.jdbcUrlPrefixes)) {
        return false;
      }

      return true;
    }


    @SuppressWarnings("ucd")
    public ImmutableList<String> getDatabaseProductNames()
    {
      return databaseProductNames;
    }

    @SuppressWarnings("ucd")
    public DatabaseTraits getDatabaseTraits()
    {
      return databaseTraits;
    }

    @SuppressWarnings("ucd")
    public ImmutableList<String> getJdbcUrlPrefixes()
    {
      return jdbcUrlPrefixes;
    }

    public long getTimestampNs()
    {
      return timestampNs;
    }

    @Override
    public int hashCode()
    {
      throw new UnsupportedOperationException();
    }

    private final ImmutableList<String> databaseProductNames;
    private final DatabaseTraits databaseTraits;
    private final long timestampNs;
    private final ImmutableList<String> jdbcUrlPrefixes;
  }

  /**
   * Create a new {@link DatabaseTraitsRegistry} instance.
   *
   * @param bundleContext
   *          the OSGi bundle context
   */
  public DatabaseTraitsRegistry(final BundleContext bundleContext)
  {
    super(DatabaseTraitsRegistration.class, bundleContext);
  }

  /**
   * Lists the traits of every registration in registry order, with duplicates kept.
   */
  @SuppressWarnings("ucd")
  public ImmutableList<DatabaseTraits> getDatabaseTraits()
  {
    final ImmutableList.Builder<DatabaseTraits> resultBuilder = ImmutableList.builder();
    for (final DatabaseTraitsRegistration databaseTraitsRegistration : __getDatabaseTraitsRegistrations()) {
      resultBuilder.add(databaseTraitsRegistration.getDatabaseTraits());
    }

    return resultBuilder.build();
  }

  /**
   * Get the database traits associated with a database product name
   *
   * @param databaseProductName
   *          the {@link java.sql.DatabaseMetaData#getDatabaseProductName()} result
   *
   * @return the database traits, in order of priority, empty if the database product name does not have traits
   * registered via {@link #registerDatabaseTraits(ImmutableList, DatabaseTraits, ImmutableList)}
   *
   * <p>Note that multiple database trait sets may be registered for the same database product name.</p>
   */
  @SuppressWarnings("ucd")
  public ImmutableList<DatabaseTraits> getDatabaseTraitsByDatabaseProductName(String databaseProductName)
  {
    // Registered names are expected to be upper case already; only the argument is upper-cased.
    // The argument must not be null.
    databaseProductName = databaseProductName.toUpperCase();

    final List<DatabaseTraitsRegistration> matchingDatabaseTraitsRegistrations = new ArrayList<>();
    // A registration is added at most once, even if several of its names match.
    for (final DatabaseTraitsRegistration databaseTraitsRegistration : __getDatabaseTraitsRegistrations()) {
      for (final String checkDatabaseProductName : databaseTraitsRegistration.getDatabaseProductNames()) {
        if (checkDatabaseProductName.equals(databaseProductName)) {
          matchingDatabaseTraitsRegistrations.add(databaseTraitsRegistration);
          break;
        }
      }
    }

    if (!matchingDatabaseTraitsRegistrations.isEmpty()) {
      // Matches come back oldest registration first; no match returns an empty list and logs a
      // warning.
      return __sortDatabaseTraitsByPriority(matchingDatabaseTraitsRegistrations);
    }
    else {
      TsInterpreter.getCurrentLoggerStatic().warn(CoreLogMarkers.DATA_SOURCE,
        "unrecognized database product name {}", databaseProductName);
      return ImmutableList.of();
    }
  }

  /**
   * Get the database traits associated with a particular JDBC driver class name.
   *
   * @param driverClassName
   *          the JDBC driver class name
   *
   * @return the database traits, empty if the JDBC driver class name does not have traits registered via
   * {@link #registerDatabaseTraits(ImmutableList, DatabaseTraits, ImmutableList)}
   *
   * <p>Note that multiple database trait sets may be registered for the same JDBC driver class name.</p>
   */
  @SuppressWarnings("ucd")
  public Optional<DatabaseTraits> getDatabaseTraitsByDriverClassName(final String driverClassName)
  {
    // Returns only the first registration in registry order whose driver class matches, unlike the
    // list-returning lookups.
    for (final DatabaseTraitsRegistration databaseTraitsRegistration : __getDatabaseTraitsRegistrations()) {
      if (databaseTraitsRegistration.getDatabaseTraits().getJdbcDriverClassName().equals(driverClassName)) {
        return Optional.of(databaseTraitsRegistration.getDatabaseTraits());
      }
    }

    return Optional.absent();
  }

  /**
   * Get the database traits associated with a JDBC URL.
   *
   * @param jdbcUrl
   *          the JDBC URL
   *
   * @return the database traits, empty if the JDBC drive URL does not have traits registered via
   * {@link #registerDatabaseTraits(ImmutableList, DatabaseTraits, ImmutableList)}
   *
   * <p>Note that multiple database trait sets may be registered for the same JDBC driver URL.</p>
   */
  public ImmutableList<DatabaseTraits> getDatabaseTraitsByJdbcUrl(final String jdbcUrl)
  {
    final List<DatabaseTraitsRegistration> matchingDatabaseTraitsRegistrations = new ArrayList<>();
    // Prefix matching is case-sensitive; a short prefix like "jdbc:odbc:" matches every URL that
    // starts with it.
    for (final DatabaseTraitsRegistration databaseTraitsRegistration : __getDatabaseTraitsRegistrations()) {
      for (final String checkJdbcUrlPrefix : databaseTraitsRegistration.getJdbcUrlPrefixes()) {
        if (jdbcUrl.startsWith(checkJdbcUrlPrefix)) {
          matchingDatabaseTraitsRegistrations.add(databaseTraitsRegistration);
          break;
        }
      }
    }

    if (!matchingDatabaseTraitsRegistrations.isEmpty()) {
      return __sortDatabaseTraitsByPriority(matchingDatabaseTraitsRegistrations);
    }
    else {
      TsInterpreter.getCurrentLoggerStatic().warn(CoreLogMarkers.DATA_SOURCE,
        "unrecognized JDBC URL {}", jdbcUrl);
      return ImmutableList.of();
    }
  }

  /**
   * Register database traits.
   *
   * @param databaseProductNames
   *          the upper case database product names that map to the database traits
   * @param databaseTraits
   *          the database traits
   * @param jdbcUrlPrefixes
   *          the possible JDBC URL prefixes expected by the JDBC driver, case sensitive, should specify as much of the
   *          URL as possible (e.g. including the host, not just "jdbc:odbc:" as this could correspond to multiple
   *          drivers)
   *
   * <p>Note that multiple database trait sets may be registered for the same JDBC URL prefix.</p>
   */
  public synchronized void registerDatabaseTraits(final ImmutableList<String> databaseProductNames,
    final DatabaseTraits databaseTraits, final ImmutableList<String> jdbcUrlPrefixes)
  {
    // Registration goes through the service registry, which is expected to call _clearCaches so
    // the cached list is rebuilt on next use.
    _registerService(new DatabaseTraitsRegistration(databaseProductNames, databaseTraits, jdbcUrlPrefixes));
  }

  /**
   * Register database traits.
   *
   * @param databaseProductName
   *          the upper case database product name that maps to the database traits
   * @param databaseTraits
   *          the database traits
   * @param jdbcUrlPrefix
   *          the JDBC prefix expected by the JDBC driver, case sensitive
   *
   * <p>Note that multiple database trait sets may be registered for the same JDBC URL.</p>
   *
   * @see #registerDatabaseTraits(com.google.common.collect.ImmutableList, DatabaseTraits, com.google.common.collect.ImmutableList)
   */
  @SuppressWarnings("ucd")
  public synchronized void registerDatabaseTraits(final String databaseProductName,
    final DatabaseTraits databaseTraits, final String jdbcUrlPrefix)
  {
    // Convenience form that wraps the single product name and prefix in one-element lists.
    registerDatabaseTraits(ImmutableList.of(databaseProductName), databaseTraits, ImmutableList.of(jdbcUrlPrefix));
  }

  /**
   * Drops the cached snapshot; the next lookup reloads it from the service registry.
   */
  @Override
  protected synchronized void _clearCaches()
  {
    databaseTraitsRegistrations = null;
  }

  /**
   * Lazily caches the registered services; synchronized so the null check and load happen
   * together.
   */
  private synchronized ImmutableList<DatabaseTraitsRegistration> __getDatabaseTraitsRegistrations()
  {
    if (databaseTraitsRegistrations == null) {
      databaseTraitsRegistrations = _getRegisteredServices();
    }

    return databaseTraitsRegistrations;
  }

  /**
   * Sorts the given list in place; callers pass a fresh list, so shared state is not reordered.
   */
  private ImmutableList<DatabaseTraits> __sortDatabaseTraitsByPriority(
    final List<DatabaseTraitsRegistration> databaseTraitsRegistrations)
  {
    // Order by timestamp.
    databaseTraitsRegistrations.sort(timestampComparator);

    // Build the result.
    final ImmutableList.Builder<DatabaseTraits> resultBuilder = ImmutableList.builder();
    for (final DatabaseTraitsRegistration databaseTraitsRegistration : databaseTraitsRegistrations) {
      resultBuilder.add(databaseTraitsRegistration.getDatabaseTraits());
    }
    return resultBuilder.build();
  }

  @Nullable private ImmutableList<DatabaseTraitsRegistration> databaseTraitsRegistrations = null;

  /**
   * Orders by creation time; Long.compare avoids overflow from subtracting nanoTime values.
   */
  private static final Comparator<DatabaseTraitsRegistration> timestampComparator = new Comparator<DatabaseTraitsRegistration>()
  {
    @Override
    public int compare(final DatabaseTraitsRegistration o1, final DatabaseTraitsRegistration o2)
    {
      return Long.compare(o1.getTimestampNs(), o2.getTimestampNs());
    }
  };
}
