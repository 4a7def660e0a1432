/*
 * Opens a fresh JDBC connection for every request from a fixed URL and driver properties, and
 * counts how many it has opened. The login timeout and log writer are DriverManager settings, so
 * they are global to the JVM and not tied to this object.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Preconditions;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Logger;

/**
 * An unpooled data source: every request opens a new connection through the DriverManager.
 */
final class SimpleDataSource implements DataSource
{
	SimpleDataSource(final Properties properties, final String url)
	{
		// Both arguments are required; a null fails fast with a NullPointerException.
		this.properties = Preconditions.checkNotNull(properties);
		this.url = Preconditions.checkNotNull(url);
	}

	/**
	 * Connections are closed by their users, so there is nothing to close here.
	 */
	@Override
	public void close() throws SQLException
	{
	}

	@Override
	public Connection getConnection() throws SQLException
	{
		final Connection connection = DriverManager.getConnection(url, properties);
		// The count grows only after DriverManager returns, so a failed attempt is not counted.
		numConnections.incrementAndGet();
		return connection;
	}

	@Override
	public Connection getConnection(final String username, final String password) throws SQLException
	{
		// The shared properties are copied first, so the given credentials apply to this call only
		// and never leak into later calls. Properties rejects a null user or password with a
		// NullPointerException.
		final Properties userProperties = new Properties();
		userProperties.putAll(properties);
		userProperties.setProperty("user", username);
		userProperties.setProperty("password", password);
		final Connection connection = DriverManager.getConnection(url, userProperties);
		numConnections.incrementAndGet();
		return connection;
	}

	@Override
	public int getLoginTimeout() throws SQLException
	{
		return DriverManager.getLoginTimeout();
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException
	{
		return DriverManager.getLogWriter();
	}

	/**
	 * Without a pool there is no limit, which -1 stands for.
	 */
	@Override
	public int getMaxConnections() throws SQLException
	{
		return -1;
	}

	/**
	 * The number of connections opened so far.
	 */
	@Override
	public int getNumConnections() throws SQLException
	{
		return numConnections.get();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	@Override
	public boolean isWrapperFor(final Class<?> iface) throws SQLException
	{
		// Only this object itself is offered; it wraps nothing, so unwrap below accepts exactly
		// the types this object is an instance of.
		return iface.isInstance(this);
	}

	@Override
	public void setLoginTimeout(final int seconds) throws SQLException
	{
		// Changes the login timeout for every DriverManager caller in the process, not only for
		// this data source.
		DriverManager.setLoginTimeout(seconds);
	}

	@Override
	public void setLogWriter(final PrintWriter out) throws SQLException
	{
		DriverManager.setLogWriter(out);
	}

	@Override
	public <T> T unwrap(final Class<T> iface) throws SQLException
	{
		if (iface.isInstance(this)) return iface.cast(this);
		throw new SQLException("not a wrapper for " + iface.getName());
	}

	private final AtomicInteger numConnections = new AtomicInteger();
	private final Properties properties;
	private final String url;
}
