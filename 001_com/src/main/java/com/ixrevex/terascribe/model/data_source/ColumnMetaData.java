/*
 * Immutable description of one table column, built from the current row of a result set shaped
 * like the one from DatabaseMetaData.getColumns. read pulls the standard columns, adds the foreign
 * key and primary key facts from caller-supplied lookups, and turns "YES" indicator strings into
 * flags. It also maps missing or non-positive numbers to Optional.absent. The constructor rejects
 * null references and precomputes a dotted qualified identifier, and equals and hashCode combine
 * the stored values field by field.
 */
package com.ixrevex.terascribe.model.data_source;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.terascribe.model.DataType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.Set;

public final class ColumnMetaData extends MetaData<ColumnMetaData> {

	/**
	 * Reads only the row the cursor is on and never advances it, so the caller must have called
	 * next() first. The foreign key is looked up in the map by exact column name, and the primary
	 * key flag is set by membership in the name set.
	 */
	static ColumnMetaData read(
			final Map<String, ForeignKeyMetaData> foreignKeyMetaDataByColumnName,
			final Set<String> primaryKeyColumnNames, final ResultSet resultSet)
			throws SQLException {
		final Optional<String> defaultValue = Optional.fromNullable(resultSet
				.getString("COLUMN_DEF"));
		// getInt returns 0 for SQL NULL, and the 0 is then treated as absent further down.
		final int charOctetLength = resultSet.getInt("CHAR_OCTET_LENGTH");
		final String columnName = resultSet.getString("COLUMN_NAME");
		// getObject keeps SQL NULL as null here. Null and values of zero or less both become
		// absent: COLUMN_SIZE 10 gives Optional.of(10), while null or 0 gives absent.
		final Number columnSize = (Number) resultSet.getObject("COLUMN_SIZE");
		final int jdbcType = resultSet.getInt("DATA_TYPE");
		final Number decimalDigits = (Number) resultSet
				.getObject("DECIMAL_DIGITS");
		final Optional<ForeignKeyMetaData> foreignKeyMetaData = Optional
				.fromNullable(foreignKeyMetaDataByColumnName.get(columnName));
		// A radix of 0, including NULL read through getInt, becomes absent, while 10 or 2 is kept.
		final int numPrecRadix = resultSet.getInt("NUM_PREC_RADIX");
		final int ordinalPosition = resultSet.getInt("ORDINAL_POSITION");
		final Optional<String> remarks = Optional.fromNullable(resultSet
				.getString("REMARKS"));
		final String tableCat = resultSet.getString("TABLE_CAT");
		final String tableName = resultSet.getString("TABLE_NAME");
		final String tableSchem = resultSet.getString("TABLE_SCHEM");
		final String typeName = resultSet.getString("TYPE_NAME");
		final ImmutableSet.Builder<Flag> flagsBuilder = ImmutableSet.builder();
		if (primaryKeyColumnNames.contains(columnName))
			flagsBuilder.add(Flag.PRIMARY_KEY);
		try {
			// Only the exact string "YES" sets the flag; "NO" or an empty string, meaning unknown,
			// leaves it out.
			if (resultSet.getString("IS_AUTOINCREMENT").equals("YES"))
				flagsBuilder.add(Flag.AUTOINCREMENT);
		} catch (final SQLException e) {
			// Not every driver provides this column
		}
		try {
			if (resultSet.getString("IS_GENERATED").equals("YES"))
				flagsBuilder.add(Flag.GENERATED);
		} catch (final SQLException e) {
			// Not every driver provides this column
		}
		// Unlike the two checks above, this one is not guarded, so an SQLException here propagates
		// to the caller. An empty, unknown IS_NULLABLE counts as not nullable.
		if (resultSet.getString("IS_NULLABLE").equals("YES"))
			flagsBuilder.add(Flag.NULLABLE);
		final ImmutableSet<Flag> flags = flagsBuilder.build();
		// A null catalog or schema becomes "", which the constructor uses to leave that part out
		// of the qualified identifier. The arguments must follow the constructor's parameter order
		// exactly; several are Optional<Integer>, so swapping two of them still compiles.
		return new ColumnMetaData(tableCat != null ? tableCat : "",
				charOctetLength > 0 ? Optional.of(charOctetLength) : Optional
						.<Integer> absent(), columnName, typeName,
				DataType.valueOfJdbcType(jdbcType), decimalDigits != null
						&& decimalDigits.intValue() > 0 ? Optional.of(decimalDigits
						.intValue()) : Optional.<Integer> absent(),
				defaultValue, flags, foreignKeyMetaData, jdbcType,
				ordinalPosition, numPrecRadix != 0 ? Optional.of(numPrecRadix)
						: Optional.<Integer> absent(), remarks, tableSchem != null ? tableSchem : "",
				columnSize != null && columnSize.intValue() > 0 ? Optional.of(columnSize
						.intValue()) : Optional.<Integer> absent(), tableName);
	}

	/**
	 * Kept private; callers see the flags only through the is* methods below.
	 */
	private enum Flag {
		AUTOINCREMENT, GENERATED, NULLABLE, PRIMARY_KEY
	}

	private static final long serialVersionUID = -4122777849401077134L;
	private final String catalog;
	private final Optional<Integer> charOctetLength;
	private final String column;
	private final String dataSourceDependentTypeName;
	private final DataType dataType;
	private final Optional<Integer> decimalDigits;
	private final Optional<String> defaultValue;
	private final ImmutableSet<Flag> flags;
	private final Optional<ForeignKeyMetaData> foreignKeyMetaData;
	/**
	 * Not final, but it is assigned only once, at the end of the constructor, from the catalog,
	 * schema, table and column.
	 */
	private String qualifiedIdentifier;
	private final int jdbcType;
	private final int ordinalPosition;
	private final Optional<Integer> radix;
	private final Optional<String> remarks;
	private final String schema;
	private final Optional<Integer> size;
	private final String table;

	/**
	 * Each reference argument is checked with checkNotNull, so a null throws NullPointerException
	 * before any field is used. The identifier joins the non-empty parts with dots: catalog "",
	 * schema "PUBLIC", table "ORDERS" and column "ID" give "PUBLIC.ORDERS.ID", and with catalog
	 * "db" the result is "db.PUBLIC.ORDERS.ID".
	 */
	private ColumnMetaData(final String catalog,
			final Optional<Integer> charOctetLength, final String column,
			final String dataSourceDependentTypeName,
			final DataType dataType, final Optional<Integer> decimalDigits,
			final Optional<String> defaultValue,
			final ImmutableSet<Flag> flags,
			final Optional<ForeignKeyMetaData> foreignKeyMetaData,
			final int jdbcType, final int ordinalPosition,
			final Optional<Integer> radix, final Optional<String> remarks,
			final String schema, final Optional<Integer> size,
			final String table) {
		this.catalog = Preconditions.checkNotNull(catalog);
		this.charOctetLength = Preconditions.checkNotNull(charOctetLength);
		this.column = Preconditions.checkNotNull(column);
		this.dataSourceDependentTypeName = Preconditions.checkNotNull(dataSourceDependentTypeName);
		this.dataType = Preconditions.checkNotNull(dataType);
		this.decimalDigits = Preconditions.checkNotNull(decimalDigits);
		this.defaultValue = Preconditions.checkNotNull(defaultValue);
		this.flags = Preconditions.checkNotNull(flags);
		this.foreignKeyMetaData = Preconditions.checkNotNull(foreignKeyMetaData);
		this.jdbcType = jdbcType;
		this.ordinalPosition = ordinalPosition;
		this.radix = Preconditions.checkNotNull(radix);
		this.remarks = Preconditions.checkNotNull(remarks);
		this.schema = Preconditions.checkNotNull(schema);
		this.size = Preconditions.checkNotNull(size);
		this.table = Preconditions.checkNotNull(table);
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
		qualifiedIdentifierBuilder.append('.');
		qualifiedIdentifierBuilder.append(column);
		qualifiedIdentifier = qualifiedIdentifierBuilder.toString();
	}

	/**
	 * Because the class is final, the instanceof test accepts only ColumnMetaData itself. The
	 * Optional and set fields are compared by value, and dataType by reference.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ColumnMetaData))
			return false;
		final ColumnMetaData other = (ColumnMetaData) obj;
		if (!catalog.equals(other.catalog))
			return false;
		if (!charOctetLength.equals(other.charOctetLength))
			return false;
		if (!column.equals(other.column))
			return false;
		if (!dataSourceDependentTypeName.equals(other.dataSourceDependentTypeName))
			return false;
		if (dataType != other.dataType)
			return false;
		if (!decimalDigits.equals(other.decimalDigits))
			return false;
		if (!defaultValue.equals(other.defaultValue))
			return false;
		if (!flags.equals(other.flags))
			return false;
		if (!foreignKeyMetaData.equals(other.foreignKeyMetaData))
			return false;
		if (ordinalPosition != other.ordinalPosition)
			return false;
		if (!radix.equals(other.radix))
			return false;
		if (!remarks.equals(other.remarks))
			return false;
		if (!schema.equals(other.schema))
			return false;
		if (!size.equals(other.size))
			return false;
		if (!table.equals(other.table))
			return false;
		return true;
	}

	public String getCatalog() {
		return catalog;
	}

	public Optional<Integer> getCharOctetLength() {
		return charOctetLength;
	}

	public String getColumn() {
		return column;
	}

	/**
	 * Returns the data source dependent type name.
	 */
	public String getDataSourceDependentTypeName() {
		return dataSourceDependentTypeName;
	}

	public DataType getDataType() {
		return dataType;
	}

	public Optional<Integer> getDecimalDigits() {
		return decimalDigits;
	}

	public Optional<String> getDefaultValue() {
		return defaultValue;
	}

	public Optional<ForeignKeyMetaData> getForeignKeyMetaData() {
		return foreignKeyMetaData;
	}

	public int getOrdinalPosition() {
		return ordinalPosition;
	}

	@Override
	public String getQualifiedIdentifier() {
		return qualifiedIdentifier;
	}

	public Optional<Integer> getRadix() {
		return radix;
	}

	public Optional<String> getRemarks() {
		return remarks;
	}

	public String getSchema() {
		return schema;
	}

	public Optional<Integer> getSize() {
		return size;
	}

	public String getTable() {
		return table;
	}

	/**
	 * Standard 31-multiplier combination; the int arithmetic may overflow and wrap, which is
	 * harmless for a hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + catalog.hashCode();
		result = prime * result + charOctetLength.hashCode();
		result = prime * result + column.hashCode();
		result = prime * result + dataSourceDependentTypeName.hashCode();
		result = prime * result + dataType.hashCode();
		result = prime * result + decimalDigits.hashCode();
		result = prime * result + defaultValue.hashCode();
		result = prime * result + flags.hashCode();
		result = prime * result + foreignKeyMetaData.hashCode();
		result = prime * result + jdbcType;
		result = prime * result + ordinalPosition;
		result = prime * result + radix.hashCode();
		result = prime * result + remarks.hashCode();
		result = prime * result + schema.hashCode();
		result = prime * result + size.hashCode();
		result = prime * result + table.hashCode();
		return result;
	}

	/**
	 * True only if the driver supplied IS_AUTOINCREMENT and its value was "YES".
	 */
	public boolean isAutoincrement() {
		return flags.contains(Flag.AUTOINCREMENT);
	}

	/**
	 * Decided entirely by whether read found this column name in the foreign key map it was given.
	 */
	public boolean isForeignKey() {
		return foreignKeyMetaData.isPresent();
	}

	public boolean isGenerated() {
		return flags.contains(Flag.GENERATED);
	}

	public boolean isNullable() {
		return flags.contains(Flag.NULLABLE);
	}

	public boolean isPrimaryKey() {
		return flags.contains(Flag.PRIMARY_KEY);
	}
}
