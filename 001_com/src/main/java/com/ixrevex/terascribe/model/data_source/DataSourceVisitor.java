/*
 * Visitor with one method per concrete data source class, each returning T.
 */
package com.ixrevex.terascribe.model.data_source;

public interface DataSourceVisitor<T> {
	public T visitJdbcDataSource(JdbcDataSource dataSource);
	public T visitOciDataSource(OciDataSource dataSource);
	public T visitOdbcDataSource(OdbcDataSource dataSource);
}
