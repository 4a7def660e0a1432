/*
 * Describes a join between two DSColumn endpoints, each holding its own table name, owner and
 * column, plus a join operator kept in descriptive form. An optional DataSourcePairTransfer
 * supplies table and column metadata. When it is set, the Changed methods refresh column name and
 * data type after an edit, and the list methods offer all tables or columns; when it is null,
 * those methods do nothing or return only the current value. marshal and unmarshal write and read
 * a JoinItem element with the operator as an attribute and table and column names as children.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.model.UnknownDataType;
import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.TableMetaDataTransfer;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class DSColumnJoin implements Cloneable {
	/**
	 * Both columns are cloned so the copy can be edited without touching the original; any
	 * exception yields null instead.
	 */
	public Object clone() {
		try {
			DSColumnJoin clone = (DSColumnJoin) super.clone();
			if (firstColumn != null)
				clone.setFirstColumn((DSColumn) firstColumn.clone());
			if (secondColumn != null)
				clone.setSecondColumn((DSColumn) secondColumn.clone());
			return clone;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Call after changing the first column name; it looks that column up in the first table and
	 * sets its data type, or UnknownDataType when the table has no such column.
	 */
	public void firstColumnNameChanged() {
		if (dsRef == null)
			return;
		TableMetaDataTransfer tbl = dsRef.getTableInfo(getFirstTableName());
		ColumnMetaDataTransfer col = tbl.getColumnInfo(firstColumn.getColumnName());
		firstColumn.setDataType(col == null ? UnknownDataType.getInstance() : col.getColumnMetaData().getDataType());
	}

	/**
	 * Call after changing the first table; it picks the primary key column, else the table's first
	 * column, and sets both name and data type, leaving an empty name and UnknownDataType when
	 * neither exists.
	 */
	public void firstTableNameChanged() {
		if (dsRef == null)
			return;
		TableMetaDataTransfer tbl = dsRef.getTableInfo(getFirstTableName());
		ColumnMetaDataTransfer col = tbl.getPrimaryKeyColumn();
		if (col == null)
			col = tbl.getFirstColumn();
		firstColumn.setColumnName(col == null ? "" : col.getColumnMetaData().getColumn());
		firstColumn.setDataType(col == null ? UnknownDataType.getInstance() : col.getColumnMetaData().getDataType());
	}

	public DataSourcePairTransfer getDSRef() {
		return dsRef;
	}

	public DSColumn getFirstColumn() {
		return firstColumn;
	}

	/**
	 * Without metadata the list holds only the current table name, so a chooser can still show the
	 * existing value.
	 */
	public ArrayList<String> getFirstColumnAllTableNames() {
		if (dsRef == null) {
			ArrayList<String> tables = new ArrayList<String>();
			tables.add(getFirstTableName());
			return tables;
		}
		return dsRef.getAllTableNames();
	}

	/**
	 * Same fallback as the table list, using the current column name.
	 */
	public ArrayList<String> getFirstTableAllColumnNames() {
		if (dsRef == null) {
			ArrayList<String> columns = new ArrayList<String>();
			columns.add(firstColumn.getColumnName());
			return columns;
		}
		TableMetaDataTransfer tbl = dsRef.getTableInfo(getFirstTableName());
		return tbl.getAllColumnNames();
	}

	/**
	 * @return Returns the first table name.
	 */
	public String getFirstTableName() {
		return firstColumn.getTableName();
	}

	public String getFirstTableOwner() {
		return firstColumn.getTableOwner();
	}

	public String getJoinOperator() {
		return operator;
	}

	public DSColumn getSecondColumn() {
		return secondColumn;
	}

	public ArrayList<String> getSecondColumnAllTableNames() {
		if (dsRef == null) {
			ArrayList<String> tables = new ArrayList<String>();
			tables.add(getSecondTableName());
			return tables;
		}
		return dsRef.getAllTableNames();
	}

	public ArrayList<String> getSecondTableAllColumnNames() {
		if (dsRef == null) {
			ArrayList<String> columns = new ArrayList<String>();
			columns.add(secondColumn.getColumnName());
			return columns;
		}
		TableMetaDataTransfer tbl = dsRef.getTableInfo(getSecondTableName());
		return tbl.getAllColumnNames();
	}

	/**
	 * @return Returns the second table name.
	 */
	public String getSecondTableName() {
		return secondColumn.getTableName();
	}

	public String getSecondTableOwner() {
		return secondColumn.getTableOwner();
	}

	/**
	 * Only table names and quoted column names are written; owners and data types are not part of
	 * the element.
	 */
	public void marshal(final Element parent) {
		Element elem = XmlUtil.createElement(parent, JOINITEM_TAGNAME);
		// The operator is converted from its descriptive form to stored text here, and unmarshal
		// converts it back.
		XmlUtil.setAttributeValue(elem, JOINTYPE_ATTRNAME, Constants.getJoinOperatorText(getJoinOperator()));
		XmlUtil.createTextOrCDataElementChild(elem, FIRSTTABLE_TAGNAME, getFirstTableName());
		XmlUtil.createTextOrCDataElementChild(elem, FIRSTCOLUMN_TAGNAME, getFirstColumn().getQuotedColumnName());
		XmlUtil.createTextOrCDataElementChild(elem, SECONDTABLE_TAGNAME, getSecondTableName());
		XmlUtil.createTextOrCDataElementChild(elem, SECONDCOLUMN_TAGNAME, getSecondColumn().getQuotedColumnName());
	}

	public void secondColumnNameChanged() {
		if (dsRef == null)
			return;
		TableMetaDataTransfer tbl = dsRef.getTableInfo(getSecondTableName());
		ColumnMetaDataTransfer col = tbl.getColumnInfo(secondColumn.getColumnName());
		secondColumn.setDataType(col == null ? UnknownDataType.getInstance() : col.getColumnMetaData().getDataType());
	}

	public void secondTableNameChanged() {
		if (dsRef == null)
			return;
		TableMetaDataTransfer tbl = dsRef.getTableInfo(getSecondTableName());
		ColumnMetaDataTransfer col = tbl.getPrimaryKeyColumn();
		if (col == null)
			col = tbl.getFirstColumn();
		secondColumn.setColumnName(col == null ? "" : col.getColumnMetaData().getColumn());
		secondColumn.setDataType(col == null ? UnknownDataType.getInstance() : col.getColumnMetaData().getDataType());
	}

	public void setDSRef(final DataSourcePairTransfer info) {
		dsRef = info;
	}

	public void setFirstColumn(final DSColumn setter) {
		firstColumn = setter;
	}

	/**
	 * Table setters delegate to the column objects, which start as new DSColumn instances and must
	 * stay non-null.
	 */
	public void setFirstTableName(final String setter) {
		firstColumn.setTableName(setter);
	}

	public void setFirstTableOwner(final String setter) {
		firstColumn.setTableOwner(setter);
	}

	public void setJoinOperator(final String setter) {
		operator = setter;
	}

	public void setSecondColumn(final DSColumn setter) {
		secondColumn = setter;
	}

	public void setSecondTableName(final String setter) {
		secondColumn.setTableName(setter);
	}

	public void setSecondTableOwner(final String setter) {
		secondColumn.setTableOwner(setter);
	}

	public void unmarshal(final Element elem) {
		if (elem == null)
			return;
		// Reading fills the existing column objects in place and leaves their owners and data
		// types as they were.
		setJoinOperator(Constants.getJoinOperatorDescript(XmlUtil.getAttributeValue(elem, JOINTYPE_ATTRNAME)));
		setFirstTableName(XmlUtil.getText(XmlUtil.findElementChildWithName(FIRSTTABLE_TAGNAME, elem)));
		getFirstColumn().setQuotedColumnName(XmlUtil.getText(XmlUtil.findElementChildWithName(FIRSTCOLUMN_TAGNAME, elem)));
		setSecondTableName(XmlUtil.getText(XmlUtil.findElementChildWithName(SECONDTABLE_TAGNAME, elem)));
		getSecondColumn().setQuotedColumnName(XmlUtil.getText(XmlUtil.findElementChildWithName(SECONDCOLUMN_TAGNAME, elem)));
	}

	/**
	 * Each column carries its own table name and owner; the join has no separate table fields.
	 */
	private DSColumn firstColumn = new DSColumn();
	private DSColumn secondColumn = new DSColumn();
	private String operator;
	/**
	 * Metadata source; every method that queries it checks for null first, so null simply disables
	 * lookups.
	 */
	private DataSourcePairTransfer dsRef;

	public static final String DEFAULT_OPERATOR = Constants.JoinOperDescript[0];

	public static final String JOINITEM_TAGNAME = "JoinItem";
	private static final String FIRSTTABLE_TAGNAME = "FirstTable";
	private static final String FIRSTCOLUMN_TAGNAME = "FirstColumn";
	private static final String SECONDTABLE_TAGNAME = "SecondTable";
	private static final String SECONDCOLUMN_TAGNAME = "SecondColumn";
	private static final String JOINTYPE_ATTRNAME = "JoinType";
}
