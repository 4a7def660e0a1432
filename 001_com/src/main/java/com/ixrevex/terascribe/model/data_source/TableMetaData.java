package com.ixrevex.terascribe.model.data_source;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

/**
 * 
 * Describes metadata about a table available from a data source, namely, the
 * fully qualified name and whether the table is a <code>TABLE</code>, a
 * <code>VIEW</code>, or something else.
 * 
 */
public final class TableMetaData extends MetaData<TableMetaData> {

	/**
	 * Reads a <code>TableMetaData</code> object from the current row of the
	 * given <code>{@link ResultSet}</code>. <code>TABLE_CAT</code>,
	 * <code>TABLE_SCHEM</code>, <code>TABLE_NAME</code>, and
	 * <code>TABLE_TYPE</code> are read.
	 * 
	 * @param resultSet
	 *            a <code>ResultSet</code> positioned on a table metadata row
	 * @return a <code>TableMetaData</code> object read from
	 *         <code>resultSet</code>
	 */
	public static TableMetaData read(final ResultSet resultSet)
			throws SQLException {
		String tableCat = resultSet.getString("TABLE_CAT");
		String tableSchem = resultSet.getString("TABLE_SCHEM");
		String tableName = resultSet.getString("TABLE_NAME");
		String tableType = resultSet.getString("TABLE_TYPE");

		// JDBC reports a missing catalog or schema as null; both become empty strings so the
		// constructor's not-null checks pass and the qualified identifier skips them. A null
		// TABLE_NAME or TABLE_TYPE is passed through and fails those checks.
		return new TableMetaData(tableCat != null ? tableCat : "", tableSchem
				!= null ? tableSchem : "", tableName, tableType);
	}

	/**
	 * 
	 * @param catalog
	 *            table catalog, empty string for no catalog; never null
	 * @param schema
	 *            table schema, empty string for no schema; never null
	 * @param table
	 *            table name, must not be empty; never null
	 */
	public TableMetaData(final String catalog, final String schema,
			final String table, final String type) {
		this.catalog = Preconditions.checkNotNull(catalog);

		this.schema = Preconditions.checkNotNull(schema);

		this.table = Preconditions.checkNotNull(table);
		Preconditions.checkArgument(!table.isEmpty());

		this.type = Preconditions.checkNotNull(type);

		// Empty catalog and schema parts are left out along with their dots. For example, catalog
		// "", schema "dbo" and table "orders" give "dbo.orders", and all three present give
		// "cat.dbo.orders".
		final StringBuilder qualifiedIdentifierBuilder = new StringBuilder();

		if (!catalog.isEmpty()) {
			qualifiedIdentifierBuilder.append(catalog);
			qualifiedIdentifierBuilder.append('.');
		}

		if (!schema.isEmpty()) {
			qualifiedIdentifierBuilder.append(schema);
			qualifiedIdentifierBuilder.append('.');
		}

		qualifiedIdentifierBuilder.append(table);

		this.qualifiedIdentifier = qualifiedIdentifierBuilder.toString();
	}

	/**
	 * Compares catalog, schema, table and type; the qualified identifier is derived from the first
	 * three, so it needs no separate comparison.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;

		if (obj == null)
			return false;

		if (!(obj instanceof TableMetaData))
			return false;

		final TableMetaData other = (TableMetaData) obj;
		if (!catalog.equals(other.catalog))
			return false;

		if (!schema.equals(other.schema))
			return false;

		if (!table.equals(other.table))
			return false;

		if (!type.equals(other.type))
			return false;

		return true;
	}

	/**
	 * 
	 * @return table catalog, empty string for no catalog; never null
	 */
	public String getCatalog() {
		return catalog;
	}

	/**
	 * @param foreignKeyMetaDataByColumnName
	 *            a mapping from column name to <code>ForeignKeyMetaData</code>
	 *            object; not null
	 * @param primaryKeyColumnNames
	 *            the set of all primary key column names; not null
	 * @param databaseMetaData
	 *            provides access to column metadata
	 * @return metadata about the columns present in this table; never null
	 */
	public ImmutableList<ColumnMetaData> getColumnMetaData(
			final Map<String, ForeignKeyMetaData> foreignKeyMetaDataByColumnName,
			final Set<String> primaryKeyColumnNames,
			final DatabaseMetaData databaseMetaData) throws SQLException {
		// Empty catalog and schema are turned back into null, which DatabaseMetaData.getColumns
		// treats as "do not narrow by this"; passing "" would instead match only objects without a
		// catalog or schema. The null column pattern selects every column of the table.
		try (final ResultSet resultSet = databaseMetaData.getColumns(
				!catalog.isEmpty() ? catalog : null, !schema.isEmpty() ? schema
						: null, table, null)) {
			final ImmutableList.Builder<ColumnMetaData> resultBuilder = ImmutableList
					.builder();

			// Columns are kept in the order the driver returns them. The try block closes the
			// result set even when reading a row fails.
			while (resultSet.next()) {
				resultBuilder.add(ColumnMetaData.read(
						foreignKeyMetaDataByColumnName, primaryKeyColumnNames,
						resultSet));
			}

			return resultBuilder.build();
		}
	}

	@Override
	public String getQualifiedIdentifier() {
		return qualifiedIdentifier;
	}

	/**
	 * 
	 * @return table schema, empty string for no schema; never null
	 */
	public String getSchema() {
		return schema;
	}

	/**
	 * 
	 * @return table name; never empty; never null
	 */
	public String getTable() {
		return table;
	}

	/**
	 * 
	 * @return table type (<code>TABLE</code>, <code>VIEW</code>,
	 *         <code>SYSTEM TABLE</code>, <code>GLOBAL TEMPORARY</code>,
	 *         <code>LOCAL TEMPORARY</code>, <code>ALIAS</code>,
	 *         <code>SYNONYM</code>); never null
	 */
	public String getType() {
		return type;
	}

	/**
	 * Uses the same four fields as equals, so equal instances have equal hash codes.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + catalog.hashCode();
		result = prime * result + schema.hashCode();
		result = prime * result + table.hashCode();
		result = prime * result + type.hashCode();
		return result;
	}

	/**
	 * Table catalog. Empty string for no catalog.
	 */
	private final String catalog;

	private final String qualifiedIdentifier;

	/**
	 * Table schema. Empty string for no schema.
	 */
	private final String schema;

	/**
	 * Table name. Never empty.
	 */
	private final String table;

	/**
	 * Table type (<code>TABLE</code>, <code>VIEW</code>,
	 * <code>SYSTEM TABLE</code>, <code>GLOBAL TEMPORARY</code>,
	 * <code>LOCAL TEMPORARY</code>, <code>ALIAS</code>, <code>SYNONYM</code>).
	 */
	private final String type;

	private static final long serialVersionUID = -5497078363281992769L;
}
