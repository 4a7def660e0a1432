package com.ixrevex.terascribe.model.data_source;

/**
 * Each constant has a matching case in DataSource.create.
 */
public enum DataSourceType {
	/**
	 * JDBC data source
	 * 
	 */
	JDBC, ODBC, Oracle;
}
