package com.ixrevex.terascribe.model.data_source.lazy_tree;

/**
 * Visitor interface to operate on nodes of the data source hierarchy.
 * 
 */
public interface DataSourceLazyTreeVisitor<T> {
	/**
	 * @param columnMetaData
	 *            the column metadata instance to visit; not null
	 * @return the visit result
	 */
	T visitColumnMetaData(ColumnMetaDataLazyTreeNode columnMetaData);

	/**
	 * @param dataSourceType
	 *            the data source type instance to visit; not null
	 * @return the visit result
	 */
	T visitDataSourceType(DataSourceTypeLazyTreeNode dataSourceType);

	/**
	 * @param jdbcDataSourcePair
	 *            the JDBC data source instance to visit; not null
	 * @return the visit result
	 */
	T visitJdbcDataSourcePair(JdbcDataSourcePairLazyTreeNode jdbcDataSourcePair);

	/**
	 * @param ociDataSourcePair
	 *            the OCI data source instance to visit; not null
	 * @return the visit result
	 */
	T visitOciDataSourcePair(OciDataSourcePairLazyTreeNode ociDataSourcePair);

	/**
	 * @param odbcDataSourcePair
	 *            the ODBC data source instance to visit; not null
	 * @return the visit result
	 */
	T visitOdbcDataSourcePair(OdbcDataSourcePairLazyTreeNode odbcDataSourcePair);

	/**
	 * @param root
	 *            the root instance to visit; not null
	 * @return the visit result
	 */
	T visitRoot(RootDataSourceLazyTreeNode root);

	/**
	 * @param schemaMetaData
	 *            the schema metadata instance to visit; not null
	 * @return the visit result
	 */
	T visitSchemaMetaData(SchemaMetaDataLazyTreeNode schemaMetaData);

	/**
	 * @param tableMetaData
	 *            the table metadata instance to visit; not null
	 * @return the visit result
	 */
	T visitTableMetaData(TableMetaDataLazyTreeNode tableMetaData);
}
