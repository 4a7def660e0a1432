/*
 * Describes one column of a data-source table: its name, its owning DSTable, its data type, a
 * numeric type code, its size, and its nullability and primary-key flags. Columns whose data type
 * is the CUSTOM constant skip table qualification and quoting and use their bare name. Equality
 * and hashing rest on the owner-qualified name plus the custom flag. marshalColumn and
 * unmarshalColumn write and read the column name, plus the owner and table tags when asked.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.model.DataType;
import com.ixrevex.terascribe.model.LegacyDataType;
import com.ixrevex.terascribe.model.UnknownDataType;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.XmlUtil;

import java.io.Serializable;

import org.w3c.dom.Element;

public class DSColumn implements Cloneable, Serializable {
	/**
	 * ("T", "C") gives "T.C", and (null, "C") gives "C"; a null or empty column name gives "" even
	 * when a table name is given.
	 */
	public static String getQualifiedColumnName(final String tName, final String cName) {
		String rst = "";
		if (tName != null && tName.length() > 0) {
			rst += tName;
			rst += ".";
		}
		if (cName != null && cName.length() > 0)
			rst += cName;
		else
			rst = "";
		return rst;
	}


	@Override
	public Object clone() {
		try {
			DSColumn c = (DSColumn) super.clone();
			// The copy gets its own table, so renaming its table or owner leaves the original alone.
			c.table = (DSTable) table.clone();
			return c;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}


	/**
	 * Equality uses custom status and the owner-qualified name, and hashCode is built from the same
	 * values.
	 */
	@Override
	public boolean equals(final Object obj) {
		if (obj == null || obj.getClass() != getClass())
			return false;
		if (this == obj)
			return true;

		DSColumn col = (DSColumn) obj;
		// A custom and a non-custom column with the same name are never equal.
		if (isCustomColumn() != col.isCustomColumn())
			return false;
		else
			return getQualifiedColumnNameIncludeTableOwner().equals(col.getQualifiedColumnNameIncludeTableOwner());
	}


	public String getColumnName() {
		return name;
	}


	public int getColumnSize() {
		return colSize;
	}


	public int getColumnType() {
		return colType;
	}


	public String getColumnTypeText() {
		return String.valueOf(colType);
	}


	public DataType getDataType() {
		return dataType;
	}


	public String getDataTypeText() {
		// Returns "" when the data type has no legacy identifier.
		return dataType.getLegacyIdentifier().or("");
	}


	public String getQualifiedColumnName() {
		// Non-custom names are prefixed by the table name only, with no owner; for table ORDERS
		// and column ID this gives "ORDERS.ID".
		if (isCustomColumn())
			return name;
		else
			return getQualifiedColumnName(table.getTableName(), name);
	}


	public String getQualifiedColumnNameIncludeTableOwner() {
		// Uses DSTable.getQualifiedTableName, which is the form that equals and hashCode depend
		// on.
		if (isCustomColumn())
			return name;
		else
			return getQualifiedColumnName(table.getQualifiedTableName(), name);
	}


	public String getQuotedColumnName() {
		if (isCustomColumn())
			return name;

		// Only unquoted names that contain a space are wrapped: Order Date becomes "Order Date",
		// and OrderDate is returned unchanged.
		if (!StringUtil.isQuoted(name) && name.indexOf(' ') != -1)
			return "\"" + name + "\"";
		else
			return name;
	}


	public DSTable getTable() {
		return table;
	}


	public String getTableName() {
		return table.getTableName();
	}


	public String getTableOwner() {
		return table.getTableOwner();
	}


	@Override
	public int hashCode() {
		// Built from the same two values that equals compares, so equal columns hash alike.
		return 31 * getQualifiedColumnNameIncludeTableOwner().hashCode() + (isCustomColumn() ? 1 : 0);
	}


	public boolean isColumnNullable() {
		return isNullable;
	}


	public boolean isColumnPrimaryKey() {
		return isPrimaryKey;
	}


	public boolean isCustomColumn() {
		// Identity comparison with the CUSTOM constant, which setIsCustomColumn assigns.
		return getDataType() == LegacyDataType.CUSTOM;
	}


	public void marshalColumn(final Element elem, final boolean marshalTableOwner, final boolean marshalTableName) {
		if (marshalTableOwner)
			XmlUtil.createTextOrCDataElementChild(elem, TABLEOWNER_TAGNAME, getTableOwner());
		if (marshalTableName)
			XmlUtil.createTextOrCDataElementChild(elem, TABLENAME_TAGNAME, getTableName());
		// The column name is always written in its quoted form; unmarshalColumn must be called
		// with the same two flags to read the optional tags back.
		XmlUtil.createTextOrCDataElementChild(elem, COLUMNNAME_TAGNAME, getQuotedColumnName());
	}


	public boolean sameDSColumn(final String tName, final String cName) {
		// Ignores the owner; a custom column's bare name "C" matches only when tName is null or
		// empty.
		return getQualifiedColumnName().equals(getQualifiedColumnName(tName, cName));
	}


	public void setColumnName(final String value) {
		name = value;
	}


	public void setColumnNullable(final boolean value) {
		isNullable = value;
	}


	public void setColumnPrimaryKey(final boolean value) {
		isPrimaryKey = value;
	}


	public void setColumnSize(final int value) {
		colSize = value;
	}


	public void setColumnType(final int value) {
		colType = value;
	}


	public void setColumnTypeText(final String text) {
		try {
			// On any parse failure, including null or out-of-range text, the type code falls back
			// to 0.
			colType = Integer.parseInt(text);
		} catch (Exception e) {
			colType = 0;
		}
	}


	public void setDataType(final DataType value) {
		dataType = value;
	}


	public void setIsCustomColumn() {
		setDataType(LegacyDataType.CUSTOM);
	}


	public void setQuotedColumnName(final String value) {
		// Stores the name without quotes; getQuotedColumnName adds quotes again only when they are
		// needed.
		name = StringUtil.stripQuotes(value);
	}


	public void setTableName(final String value) {
		// Modifies the owned DSTable, which clone copies, so a clone's table changes stay
		// separate.
		table.setTableName(value);
	}


	public void setTableOwner(final String value) {
		table.setTableOwner(value);
	}


	@Override
	public String toString() {
		return new StringBuilder().append("TableName: ").append(table.getTableName()).append(" ")
				.append("TableOwner: ").append(table.getTableOwner()).append(" ").append("Column Name: ").append(name)
				.append(" ").append("DataType: ").append(dataType).append(" ").append("ColumnType: ")
				.append(colType).append(" ").append("PrimaryKey?: ").append(isPrimaryKey).toString();
	}


	public void unmarshalColumn(final Element elem, final boolean unmarshalTableOwner, final boolean unmarshalTableName) {
		if (unmarshalTableOwner)
			setTableOwner(XmlUtil.getText(XmlUtil.findElementChildWithName(TABLEOWNER_TAGNAME, elem)));
		if (unmarshalTableName)
			setTableName(XmlUtil.getText(XmlUtil.findElementChildWithName(TABLENAME_TAGNAME, elem)));
		// The name goes through setQuotedColumnName, so the quotes added during marshalling are
		// stripped again.
		setQuotedColumnName(XmlUtil.getText(XmlUtil.findElementChildWithName(COLUMNNAME_TAGNAME, elem)));
	}


	/**
	 * Each column gets its own DSTable, and no setter replaces it.
	 */
	protected DSTable table = new DSTable();

	protected String name = "";

	/**
	 * A new column starts with the unknown type, so it is not custom.
	 */
	protected DataType dataType = UnknownDataType.getInstance();

	protected int colType = 0;

	protected int colSize;

	protected boolean isNullable;

	protected boolean isPrimaryKey = false;

	private static final long serialVersionUID = -6010462365379289394L;

	public static final String TABLENAME_TAGNAME = "TableName";

	public static final String TABLEOWNER_TAGNAME = "TableOwner";

	public static final String COLUMNNAME_TAGNAME = "ColumnName";
}
