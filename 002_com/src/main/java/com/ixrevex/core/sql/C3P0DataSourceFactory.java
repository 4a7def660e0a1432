package com.ixrevex.core.sql;

import com.mchange.v2.beans.BeansUtils;
import com.mchange.v2.c3p0.ComboPooledDataSource;
import com.ixrevex.core.lang.TsBoolean;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;

import java.beans.IntrospectionException;
import java.beans.PropertyVetoException;
import java.util.HashMap;
import java.util.Map;

/**
 * A {@link DataSourceFactory} that creates {@linkplain C3P0DataSource C3P0 data sources}
 */
public final class C3P0DataSourceFactory implements DataSourceFactory
{
  /**
   * Returns the single shared factory; the constructor is private, so every caller shares one
   * driver class cache.
   */
  public static C3P0DataSourceFactory getInstance()
  {
    return instance;
  }

  private C3P0DataSourceFactory()
  {
  }

  /**
   * Implements {@link DataSourceFactory#createDataSource(TsDataSourceParameters)}
   *
   * @param parameters
   *          the data source parameters
   *
   * @return an {@link C3P0DataSource} instance, never <code>null</code>
   *
   * @throws ClassNotFoundException
   *           Class.forName(String) throws {@link ClassNotFoundException}
   */
  @Override
  public DataSource createDataSource(final TsDataSourceParameters parameters) throws ClassNotFoundException
  {
    // Cache the Class.forName() call results.
    driverClassCache.forName(parameters.getDriverClass().asString());

    // Create the new data source.
    final ComboPooledDataSource dataSource;
    // A present but empty description is treated like an absent one, so the pool is created
    // without a name.
    if (parameters.getDescription().isPresent() && !parameters.getDescription().get().isEmpty()) {
      dataSource = new ComboPooledDataSource(parameters.getDescription().get().asString());
    }
    else {
      dataSource = new ComboPooledDataSource();
    }

    // setDriverClass declares PropertyVetoException, so it is rethrown wrapped as an unchecked
    // TsException.
    try {
      dataSource.setDriverClass(parameters.getDriverClass().asString());
    }
    catch (final PropertyVetoException e) {
      throw TsException.wrap(e);
    }

    // With this set, a failed round of connection attempts marks the pool broken, so later
    // getConnection calls fail at once instead of retrying.
    dataSource.setBreakAfterAcquireFailure(true);
    dataSource.setJdbcUrl(parameters.getUrl().asString());
    // Driver properties come from the parameters; the C3P0 pool settings below are applied after
    // this and may override bean properties set above.
    dataSource.setProperties(parameters.toProperties());

    // Set all of the C3P0 connection pool parameters, if any.
    if (parameters.getC3p0Properties().isPresent()) {

      // Map the C3P0 connection pool properties into properties we can overwrite onto the data source.
      final Map<String, Object> c3p0Properties = new HashMap<>();
      // Each script value is converted to the Java type a bean setter expects: boolean, int or
      // String.
      for (final Map.Entry<TsString, TsObject> entry : parameters.getC3p0Properties().get().entries()) {
        final Object v;

        if (entry.getValue() instanceof TsBoolean) {
          v = ((TsBoolean) entry.getValue()).asBoolean();
        }
        else if (entry.getValue() instanceof TsNumber) {
          // Numbers are narrowed to int, so fractional parts are dropped; for example, 2.7 becomes
          // 2.
          v = ((TsNumber) entry.getValue()).intValue();
        }
        else if (entry.getValue() instanceof TsString) {
          v = ((TsString) entry.getValue()).asString();
        }
        else {
          // Any other value type, such as a list or map, aborts creation with the value's class
          // name as the message.
          throw new UnsupportedOperationException(entry.getValue().getClass().getCanonicalName());
        }

        c3p0Properties.put(entry.getKey().asString(), v);
      }

      // Overwrite the C3P0 properties.
      try {
        // The final true makes unknown property names or failed setters raise an error rather than
        // be skipped.
        BeansUtils.overwriteAccessiblePropertiesFromMap(c3p0Properties, dataSource, true);
      }
      catch (final IntrospectionException e) {
        // Introspection failures are reported to the script as an illegal argument, with the cause
        // kept.
        throw new TsIllegalArgumentException(new IllegalArgumentException(e),
          TsString.valueOf("error setting C3P0 properties"));
      }
    }

    // Return the new data source.
    return new C3P0DataSource(dataSource);
  }

  private final DataSourceDriverClassCache driverClassCache = new DataSourceDriverClassCache();
  private static final C3P0DataSourceFactory instance = new C3P0DataSourceFactory();
}
