/*
 * Adapts a c3p0 ComboPooledDataSource to the program's DataSource interface by forwarding each
 * call to the pool, so connections are borrowed from it rather than opened per request.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Preconditions;
import com.mchange.v2.c3p0.ComboPooledDataSource;

import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

/**
 * A data source backed by a C3P0 connection pool.
 */
final class C3P0DataSource implements DataSource
{
	C3P0DataSource(final ComboPooledDataSource delegate)
	{
		// A null pool fails here with a NullPointerException instead of on the first forwarded
		// call.
		this.delegate = Preconditions.checkNotNull(delegate);
	}

	@Override
	public void close() throws SQLException
	{
		// Shuts down the whole pool, not a single connection.
		delegate.close();
	}

	@Override
	public Connection getConnection() throws SQLException
	{
		return delegate.getConnection();
	}

	@Override
	public Connection getConnection(final String username, final String password) throws SQLException
	{
		return delegate.getConnection(username, password);
	}

	@Override
	public int getLoginTimeout() throws SQLException
	{
		return delegate.getLoginTimeout();
	}

	@Override
	public PrintWriter getLogWriter() throws SQLException
	{
		return delegate.getLogWriter();
	}

	@Override
	public int getMaxConnections() throws SQLException
	{
		// The limit reported is the pool's configured maximum size, not a count of open
		// connections.
		return delegate.getMaxPoolSize();
	}

	@Override
	public int getNumConnections() throws SQLException
	{
		// Counts the connections in the pool for the default user, busy and idle alike. c3p0 pools
		// connections taken through the user-and-password overload separately, so they are not
		// counted here.
		return delegate.getNumConnectionsDefaultUser();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		return delegate.getParentLogger();
	}

	@Override
	public boolean isWrapperFor(final Class<?> iface) throws SQLException
	{
		return delegate.isWrapperFor(iface);
	}

	@Override
	public void setLoginTimeout(final int seconds) throws SQLException
	{
		delegate.setLoginTimeout(seconds);
	}

	@Override
	public void setLogWriter(final PrintWriter out) throws SQLException
	{
		delegate.setLogWriter(out);
	}

	@Override
	public <T> T unwrap(final Class<T> iface) throws SQLException
	{
		return delegate.unwrap(iface);
	}

	private final ComboPooledDataSource delegate;
}
