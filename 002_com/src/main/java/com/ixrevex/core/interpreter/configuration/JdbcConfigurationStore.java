/*
 * Keeps configurations as byte arrays in one database table keyed by string and reached over JDBC.
 * Loading selects a row's bytes and hands them to _unarchiveConfiguration, while saving takes
 * bytes from _archiveConfiguration and writes them with an update-then-insert loop. Both first
 * call getDataSource, which on first use finds a driver for the bootstrap URL, gets a data source
 * from the shared cache, creates the table and keeps the result under the instance lock. SQL
 * failures reach callers wrapped in TsSqlException.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.lang.TsCredentials;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.sql.DataSource;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.core.sql.TsDataSourceParameters;
import com.ixrevex.core.sql.TsSqlException;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Nullable;

import org.slf4j.Logger;

public final class JdbcConfigurationStore extends AbstractConfigurationStore {
	public JdbcConfigurationStore(
			final Registries registries) {
		super(registries);
        
		// The statements are built once from the constant table name, and the key and bytes are
		// bound as parameters on each call.
		insertSql = String.format("INSERT INTO %s (key, configuration) VALUES(?, ?)", tableName);
		selectSql = String.format("SELECT configuration FROM %s WHERE key = ?", tableName);
		updateSql = String.format("UPDATE %s SET configuration = ? WHERE key = ?", tableName);
	}
	
	@Override
	public void loadConfiguration(
			final TsMutableConfiguration configuration, 
			final String key, 
			final Logger logger) {
		final byte[] configurationBytes;
		
		try {
			final DataSource dataSource = getDataSource(logger);
			
			try (final Connection connection = dataSource.getConnection()) {
				try (final PreparedStatement selectStatement = connection.prepareStatement(selectSql)) {
					selectStatement.setString(1, key);
					
					try (final ResultSet selectResultSet = selectStatement.executeQuery()) {
						// A missing key is not an error: the configuration is left untouched and
						// nothing is unarchived.
						if (!selectResultSet.next()) {
							logger.info("no such configuration {}", key);
							return;
						}
						
						configurationBytes = selectResultSet.getBytes(1);
					}
				}
			}
		} catch (final SQLException e) {
	        throw new TsSqlException(e, String.format("error loading %s configuration", key));
		}
		
		// Unarchiving runs after the result set, statement and connection are closed, so it holds
		// no database resources.
		_unarchiveConfiguration(configuration, configurationBytes);
	}

	@Override
	public void saveConfiguration(
			final TsMutableConfiguration configuration, 
			final String key, 
			final Logger logger) {
		try {
			final DataSource dataSource = getDataSource(logger);
			final byte[] configurationBytes = _archiveConfiguration(configuration);
		
			try (final Connection connection = dataSource.getConnection()) {
				// First attempt an update.  If that fails with 0 rows being updated, try an insert.  If the insert
				// fails, retry the update.
				
				try (final PreparedStatement updateStatement = connection.prepareStatement(updateSql)) {
					updateStatement.setBytes(1, configurationBytes);
					updateStatement.setString(2, key);
					
					// Each round updates and, when no row matched, inserts. Because key is the
					// primary key, an insert fails if another writer inserted the same key in
					// between, and the next round's update then finds that row.
					for (int i = 0; i < 10; ++i) {
						switch (updateStatement.executeUpdate()) {
						case 0:
							break;
							
						case 1:
							logger.debug(CoreLogMarkers.CONFIGURATION, "updated {} configuration", key);
							return;
							
						default:
							// The key is the table's primary key, so at most one row can match.
							throw new IllegalStateException();	// Update should never update more than a single row.
						}
						
						try (final PreparedStatement insertStatement = connection.prepareStatement(insertSql)) {
							insertStatement.setString(1, key);
							insertStatement.setBytes(2, configurationBytes);
							
							try {
								// A count other than one raises IllegalStateException, which the
								// SQLException handlers do not catch, so it ends the save.
								Preconditions.checkState(insertStatement.executeUpdate() == 1);
								logger.debug(CoreLogMarkers.CONFIGURATION, "inserted {} configuration", key);
								return;
							} catch (final SQLException e) {
								// The insert failure is only logged, and the loop goes on to
								// another update.
								logger.info(CoreLogMarkers.CONFIGURATION, "exception inserting {} configuration: ", key, e);
							}
						}
					}
					
					// After 10 rounds the save is abandoned with an error log and an exception.
					logger.error(CoreLogMarkers.CONFIGURATION, "unable to save {} configuration", key);
					// This exception is caught by the outer handler and wrapped in TsSqlException
					// like any other SQL failure.
					throw new SQLException(String.format("unable to save %s configuration", key));
				}
			}
		} catch (final SQLException e) {
	        throw new TsSqlException(e, String.format("error saving %s configuration", key));
		}
	}
	
	/**
	 * Synchronized so that concurrent first calls do not both build a data source and create the
	 * table; later calls return the stored one.
	 */
	private synchronized DataSource getDataSource(
			final Logger logger) throws SQLException {
		if (dataSource != null) {
			return dataSource;
		}
		
		DataSource dataSource = null;
		
		final String configurationStoreUrl = 
				_getRegistries().getBootstrapConfiguration().getConfigurationStoreUrl();
		
		// Only the first traits entry for the URL is used; an empty result leaves dataSource null.
		for (final DatabaseTraits databaseTraits : 
			_getRegistries().getDatabaseTraitsRegistry().getDatabaseTraitsByJdbcUrl(configurationStoreUrl)) {
			try {
				// Loading the driver class may register it with JDBC; if it is absent, the data
				// source is still requested.
				Class.forName(databaseTraits.getJdbcDriverClassName());
			} catch (final ClassNotFoundException ignored) {
			}

			dataSource = _getRegistries().getDataSourceCache().getDataSource(
					TsDataSourceParameters.builder()
						.setCredentials(TsCredentials.create(
								_getRegistries().getBootstrapConfiguration().getConfigurationStorePassword(),
								_getRegistries().getBootstrapConfiguration().getConfigurationStoreUsername().or(TsString.EMPTY)))
						.setDescription("configuration store")
						.setDriverClass(databaseTraits.getJdbcDriverClassName())
						.setUrl(configurationStoreUrl)
						.build()).asDataSource();
			
			break;
		}
		
		if (dataSource == null) {
			logger.error("no JDBC driver found for configuration store JDBC URL");
			
			throw new SQLException("no JDBC driver found for configuration store JDBC URL");
		}
		
		try (final Connection connection = dataSource.getConnection()) {
			try (final PreparedStatement statement = 
					connection.prepareStatement(
							String.format("CREATE TABLE IF NOT EXISTS %s (key VARCHAR PRIMARY KEY, configuration VARBINARY NOT NULL)", tableName))) {
				statement.execute();
				connection.commit();
			}
		} catch (final SQLException e) {
	        throw new SQLException("error creating configuration store table", e);
		}
		
		// The field is set only after table creation succeeds, so a failure here leaves it null
		// and the next call tries again.
		this.dataSource = dataSource;
		
		return this.dataSource;
	}
	
	private static final String tableName = "configuration";
	
	/**
	 * Null until the first successful getDataSource; guarded by the instance lock.
	 */
	private @Nullable DataSource dataSource = null;
	private final String insertSql;
	private final String selectSql;
	private final String updateSql;
}
