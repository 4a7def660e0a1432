/*
 * Turns data source parameters into a SimpleDataSource through one shared, stateless factory
 * instance.
 */
package com.ixrevex.core.sql;

public final class SimpleDataSourceFactory implements DataSourceFactory
{
	public static SimpleDataSourceFactory getInstance()
	{
		return instance;
	}

	private SimpleDataSourceFactory()
	{
	}

	@Override
	public DataSource createDataSource(final TsDataSourceParameters parameters) throws ClassNotFoundException
	{
		// Load driver class.
		Class.forName(parameters.getDriverClass().asString());

		// Runs only after the driver class has loaded, so a missing driver ends the call with
		// ClassNotFoundException and no data source is built.
		return new SimpleDataSource(parameters.toProperties(), parameters.getUrl().asString());
	}

	private static final SimpleDataSourceFactory instance = new SimpleDataSourceFactory();
}
