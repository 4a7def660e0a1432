/*
 * Specializes the data source pair node for JDBC sources: it lists every table the source reports
 * and exposes driver and database metadata as display properties. A connection pool is created
 * lazily from the develop data source's parameters and is shared by table listing and property
 * building, guarded by the node's monitor. Replacing the pair discards the pool so the next use
 * rebuilds it from the new settings. Property building reads named DatabaseMetaData getters and
 * every no-argument supports method by reflection; on a database or driver failure it logs a
 * warning and keeps the entries already added.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.core.sql.DataSource;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.core.sql.SimpleDataSourceFactory;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.JdbcDriverClassNotFoundException;
import com.ixrevex.terascribe.model.data_source.TableMetaData;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class JdbcDataSourcePairLazyTreeNode extends DataSourcePairLazyTreeNode
{

    JdbcDataSourcePairLazyTreeNode(final DataSourcePair<JdbcDataSource> dataSourcePair)
    {
        super(dataSourcePair);
    }

    @Override
    public <T> T accept(final DataSourceLazyTreeVisitor<T> visitor) {
        return visitor.visitJdbcDataSourcePair(this);
    }

    /**
     * Passing null for catalog, schema pattern, table pattern and types means no filtering in
     * JDBC, so every visible table is returned and each row becomes a TableMetaData. The result
     * set is closed before the connection, and any SQLException reaches the caller.
     */
    @Override
    public ImmutableList<TableMetaData> getAvailableTableMetaData()
        throws JdbcDriverClassNotFoundException, SQLException
    {
        try (
            final Connection connection = getConnectionPool().getConnection();
            final ResultSet resultSet = connection.getMetaData().getTables(null, null, null, null);
        ) {
            final ImmutableList.Builder<TableMetaData> resultBuilder = ImmutableList.builder();
            while (resultSet.next())
            {
                resultBuilder.add(TableMetaData.read(resultSet));
            }
            return resultBuilder.build();
        }
    }

    /**
     * Creates the pool on first use and reuses it afterwards; if creation throws, the field stays
     * null and the next call tries again. A missing driver class is rethrown together with the
     * configured driver class name.
     */
    public synchronized DataSource getConnectionPool() throws
        JdbcDriverClassNotFoundException, SQLException
    {
        if (connectionPool == null)
        {
            try
            {
                connectionPool = SimpleDataSourceFactory.getInstance().createDataSource(
                    getDataSourcePair().getDevelopDataSource().toTsDataSourceParameters()
                );
            }
            catch (final ClassNotFoundException exception)
            {
                throw new JdbcDriverClassNotFoundException(
                    exception, getDataSourcePair().getDevelopDataSource().getDriverClass());
            }
        }
        return connectionPool;
    }

    @Override
    public DataSourcePair<JdbcDataSource> getDataSourcePair() {
        return (DataSourcePair<JdbcDataSource>) super.getDataSourcePair();
    }

    /**
     * Clears the pool before the superclass notifies listeners, so a listener asking for a
     * connection gets one built from the new pair. Holding the same monitor as getConnectionPool
     * stops a pool being built from the old pair in between.
     */
    @Override
    public synchronized void setDataSourcePair(final DataSourcePair<?> dataSourcePair)
    {
        connectionPool = null;
        super.setDataSourcePair(dataSourcePair);
    }

    /**
     * Prefers the database traits' display name and falls back to the type name when no traits are
     * known.
     */
    @Override
    protected String _getDriverString() {
        final Optional<DatabaseTraits> databaseTraits =
            getDataSourcePair().getDevelopDataSource().getDatabaseTraits();
        if (databaseTraits.isPresent())
        {
            return databaseTraits.get().getDisplayName();
        }
        return super._getDriverString();
    }

    /**
     * Appends JDBC metadata after the base entries. Each listed name maps to a getter by prefix,
     * e.g. "URL" calls getURL() and is stored as "JDBC Metadata URL"; null results and empty
     * strings are skipped.
     */
    @Override
    protected void _getProperties(final ImmutableMap.Builder<String, String> builder)
    {
        super._getProperties(builder);
        try (
            final Connection connection = getConnectionPool().getConnection();
        ) {
            final DatabaseMetaData databaseMetaData = connection.getMetaData();
            for (final String getKey: new String[] {
                "DatabaseMajorVersion",
                "DatabaseMinorVersion",
                "DatabaseProductName",
                "DatabaseProductVersion",
                "DriverMajorVersion",
                "DriverMinorVersion",
                "DriverName",
                "DriverVersion",
                "ExtraNameCharacters",
                "IdentifierQuoteString",
                "JDBCMajorVersion",
                "JDBCMinorVersion",
                "MaxBinaryLiteralLength",
                "MaxCatalogNameLength",
                "MaxCharLiteralLength",
                "MaxColumnNameLength",
                "MaxColumnsInGroupBy",
                "MaxColumnsInIndex",
                "MaxColumnsInOrderBy",
                "MaxColumnsInSelect",
                "MaxColumnsInTable",
                "MaxConnections",
                "MaxCursorNameLength",
                "MaxIndexLength",
                "MaxProcedureNameLength",
                "MaxRowSize",
                "MaxSchemaNameLength",
                "MaxStatementLength",
                "MaxStatements",
                "MaxTableNameLength",
                "MaxTablesInSelect",
                "MaxUserNameLength",
                "NumericFunctions",
                "ProcedureTerm",
                "SchemaTerm",
                "SearchStringEscape",
                "SQLKeywords",
                "StringFunctions",
                "SystemFunctions",
                "TimeDateFunctions",
                "URL",
                "UserName"
            })
            {
                final Object value;
                // An SQLException thrown inside the getter is unwrapped so the outer catch logs
                // it; other failures become IllegalStateException, which is not caught here and
                // escapes to the caller of getProperties.
                try
                {
                    value = DatabaseMetaData.class.getMethod("get" + getKey).invoke(databaseMetaData);
                }
                catch (final InvocationTargetException exception)
                {
                    if (exception.getCause() instanceof SQLException)
                    {
                        throw (SQLException) exception.getCause();
                    }
                    throw new IllegalStateException(exception);
                }
                catch (
                    final IllegalAccessException |
                        IllegalArgumentException |
                        NoSuchMethodException |
                        SecurityException exception)
                {
                    throw new IllegalStateException(exception);
                }
                if (value != null)
                {
                    final String valueString = value.toString();
                    if (!valueString.isEmpty())
                    {
                        builder.put("JDBC Metadata " + getKey, valueString);
                    }
                }
            }
            // The zero-parameter check skips overloaded supports methods that need arguments,
            // which also keeps keys unique for the map builder. For example,
            // supportsBatchUpdates() yields the key "JDBC supports BatchUpdates" with the value
            // "true" or "false".
            for (final Method method: DatabaseMetaData.class.getMethods())
            {
                if (method.getName().startsWith("supports") && method.getParameterCount() == 0)
                {
                    final boolean result;
                    try
                    {
                        // The cast unboxes the Boolean that reflection returns.
                        result = (boolean)method.invoke(databaseMetaData);
                    }
                    catch (final InvocationTargetException exception)
                    {
                        if (exception.getCause() instanceof SQLException)
                        {
                            throw (SQLException) exception.getCause();
                        }
                        throw new IllegalStateException(exception);
                    }
                    catch (final IllegalAccessException | IllegalArgumentException exception)
                    {
                        throw new IllegalStateException(exception);
                    }
                    builder.put(
                        "JDBC supports " + method.getName().substring(("supports").length()),
                        Boolean.toString(result)
                    );
                }
            }
        } catch (
            final JdbcDriverClassNotFoundException |
                SQLException exception)
        {
            // Any database or driver failure stops the remaining reads. Entries already added stay
            // in the builder, so getProperties caches a partial map rather than failing.
            logger.warn("error reading data source properties: ", exception);
        }
    }

    /**
     * Null until the first getConnectionPool call and again after each setDataSourcePair; read and
     * written only under this node's monitor.
     */
    private DataSource connectionPool = null;

    private static final Logger logger = LoggerFactory.getLogger(JdbcDataSourcePairLazyTreeNode.class);

}
