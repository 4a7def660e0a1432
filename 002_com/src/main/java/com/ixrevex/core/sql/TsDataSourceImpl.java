/*
 * Wraps a DataSource and its parameters, hands out connections paired with a SQL dialect, and
 * caches table column metadata by catalog, schema and table name. getConnection picks the dialect
 * in three steps: the name given in the parameters, then database traits matched on the
 * connection's product name, then the ISO dialect. getTableMetaData reads through a three-level
 * cache, querying JDBC metadata only on a miss. SQL and close failures are rethrown wrapped in
 * TsException.
 */
package com.ixrevex.core.sql;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.generator.IsoSqlDialect;
import com.ixrevex.core.sql.generator.SqlDialect;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

/**
 * TsDataSource implementation.
 */
final class TsDataSourceImpl implements TsDataSource {
  /**
   * Sole constructor.
   * @param dataSource  the data source.
   * @param parameters  the parameters.
   */
  TsDataSourceImpl(final DataSource dataSource, final TsDataSourceParameters parameters) {
    this.dataSource = Preconditions.checkNotNull(dataSource);
    this.parameters = Preconditions.checkNotNull(parameters);
  }

  @Override
  public DataSource asDataSource() {
    return dataSource;
  }

  @Override
  public void close() {
    try {
      dataSource.close();
    } catch (final Exception e) {
      throw TsException.wrap(e);
    }
  }

  /**
   * ${@inheritDoc}
   */
  @Override
  @SuppressWarnings("nls")
  public boolean equals(final Object obj) {
    // Equality is identity, so two instances built from equal parameters are still distinct;
    // hashCode stays consistent because the same instance always yields the same parameters hash.
    return obj == this;
  }

  /**
   * ${@inheritDoc}
   */
  @Override
  public TsConnection getConnection(final TsInterpreter interpreter) {
    Connection _connection;
    SqlDialect _dialect = null;

    try {
      _connection = dataSource.getConnection();

      // A configured dialect name that the registry does not know is not an error; control falls
      // through to product-name detection.
      if (parameters.getSqlDialect().isPresent()) {
        Optional<SqlDialect> _sqlDialect = interpreter.getRegistries().getSqlDialectRegistry().getSqlDialectByName(parameters
            .getSqlDialect().get().asString());

        if (_sqlDialect.isPresent()) {
          _dialect = _sqlDialect.get();
        }
      }

      if (_dialect == null) {
        String _databaseProductName = _connection.getMetaData().getDatabaseProductName();
        ImmutableList<DatabaseTraits> _potentialDatabaseTraits = interpreter.getRegistries().getDatabaseTraitsRegistry()
            .getDatabaseTraitsByDatabaseProductName(_databaseProductName);

        // Only the first traits entry matching the product name is tried; if its dialect name is
        // unregistered, the ISO fallback is used.
        if (!_potentialDatabaseTraits.isEmpty()) {
          Optional<SqlDialect> _sqlDialect =
              interpreter.getRegistries().getSqlDialectRegistry().getSqlDialectByName(_potentialDatabaseTraits.get(0)
                  .getSqlDialectName());

          if (_sqlDialect.isPresent()) {
            _dialect = _sqlDialect.get();
          }
        }
      }

      // Guarantees TsConnectionImpl always receives a non-null dialect.
      if (_dialect == null) {
        _dialect = IsoSqlDialect.getInstance();
      }
    } catch (final SQLException e) {
      throw TsException.wrap(e);
    }

    return new TsConnectionImpl(_connection, this, _dialect);
  }

  /**
   * ${@inheritDoc}
   */
  @Override
  public final TsDataSourceParameters getParameters() {
    return parameters;
  }

  /**
   * ${@inheritDoc}
   */
  @Override
  public final TsDataSourceStatus getStatus() {
    return status;
  }

  /**
   * ${@inheritDoc}
   */
  @Override
  public TableMetaData getTableMetaData(final Optional<TsString> catalogName, final TsConnection connection,
                                        final Optional<TsString> schemaName, final TsString baseTableName) {
    // Locking the cache map makes the check-then-put steps atomic across threads, so two callers
    // cannot install separate nested maps for the same key; the JDBC metadata query also runs
    // under this lock.
    synchronized (tableMetaDataCache) {
      // An absent catalog is keyed as TsString.EMPTY, so an absent name and TsString.EMPTY share
      // one cache entry; schemas below are keyed the same way.
      Map<TsString, Map<TsString, TableMetaData>> _catalogMetaData = tableMetaDataCache.get(catalogName.or(TsString.EMPTY));

      if (_catalogMetaData == null) {
        _catalogMetaData = Maps.newHashMap();

        tableMetaDataCache.put(catalogName.or(TsString.EMPTY), _catalogMetaData);
      }

      Map<TsString, TableMetaData> _schemaMetaData = _catalogMetaData.get(schemaName.or(TsString.EMPTY));

      if (_schemaMetaData == null) {
        _schemaMetaData = Maps.newHashMap();

        _catalogMetaData.put(schemaName.or(TsString.EMPTY), _schemaMetaData);
      }

      TableMetaData _tableMetaData = _schemaMetaData.get(baseTableName);

      if (_tableMetaData == null) {
        try {
          // Absent catalog or schema is passed to DatabaseMetaData.getColumns as null, which JDBC
          // treats as not narrowing by that criterion; the null column pattern selects every
          // column.
          _tableMetaData =
              new TableMetaData(connection.getMetaData().getColumns(catalogName.isPresent()
                                                                     ? catalogName.get().asString()
                                                                     : null, schemaName.isPresent()
                                                                              ? schemaName.get().asString()
                                                                              : null, baseTableName.asString(), null));
        } catch (final SQLException e) {
          throw TsException.wrap(e);
        }

        // Stored only after a successful read, so a failed lookup caches nothing and a later call
        // queries again.
        _schemaMetaData.put(baseTableName, _tableMetaData);
      }

      return _tableMetaData;
    }
  }

  /**
   * ${@inheritDoc}
   */
  @Override
  public int hashCode() {
    return parameters.hashCode();
  }

  /**
   * ${@inheritDoc}
   */
  @Override
  public String toString() {
    return MoreObjects.toStringHelper(this).addValue(parameters).toString();
  }

  /**
   * Created with this instance, so the status object can refer back to its data source.
   */
  private final TsDataSourceStatusImpl                                           status = new TsDataSourceStatusImpl(this);
  /**
   * Nested maps: catalog key to schema key to base table name to column metadata, filled lazily by
   * getTableMetaData.
   */
  private final Map<TsString, Map<TsString, Map<TsString, TableMetaData>>>       tableMetaDataCache =
      Maps.newHashMap();
  @SuppressWarnings("null")
  final DataSource                                                               dataSource;
  @SuppressWarnings("null")
  private final TsDataSourceParameters                                           parameters;
}
