/*
 * Turns an optional list of table primary-key columns into query pieces for a SearchAction:
 * criteria whose value is an argument placeholder, select columns, and URL query-string fragments
 * built from column placeholders. Lookups by table name go through getTablePrimaryColumn, which
 * returns the first entry whose table name matches exactly. When the list is null, every helper
 * adds nothing and returns null or an empty string.
 */
package com.ixrevex.terascribe.model.query_specification;

import java.util.ArrayList;

public abstract class SearchBuilderActionRecord {
	/**
	 * Null until setTablePrimaryColumns is called; each helper checks for null before reading it.
	 */
	private ArrayList<TablePrimaryId> tablePrimaryColumns;

	public ArrayList<TablePrimaryId> getTablePrimaryColumns() {
		return tablePrimaryColumns;
	}

	public void setTablePrimaryColumns(ArrayList<TablePrimaryId> tablePrimaryColumns) {
		this.tablePrimaryColumns = tablePrimaryColumns;
	}
	
	/**
	 * Appends one criteria per stored primary column to the action's criteria list, in list order.
	 */
	protected void addTablePrimaryColumnsAsCriterias(SearchAction action) {
		if (tablePrimaryColumns == null)
			return;
		
		for (TablePrimaryId primCol : tablePrimaryColumns) {
			DSColumn col = primCol.getPrimaryColumn();
			
			DSColumnCriteria criteria = new DSColumnCriteria();
			criteria.setTableName(col.getTableName());
			criteria.setTableOwner(col.getTableOwner());
			criteria.setColumnName(col.getColumnName());
			criteria.setDataType(col.getDataType());
			criteria.setColumnType(col.getColumnType());
			criteria.setColumnSize(col.getColumnSize());
			criteria.setColumnNullable(col.isColumnNullable());
			criteria.setColumnPrimaryKey(col.isColumnPrimaryKey());
			// Quoting follows the copied data type: non-numeric types are quoted and numeric ones
			// are not.
			criteria.setQuoted(!criteria.getDataType().isNumberType());
			criteria.setIncludeIfEmpty(false);
			// The value is a placeholder, not a literal key. For example, a table id "custId"
			// gives "<@ARG custId>".
			criteria.setValue("<@ARG " + primCol.getTableId() + ">");
			
			action.getCriterias().add(criteria);
		}
	}
	
	/**
	 * Adds the same columns to the select list, with no quoting, value or include-if-empty
	 * setting.
	 */
	protected void addTablePrimaryColumnsAsSearchColumns(SearchAction action) {
		if (tablePrimaryColumns == null)
			return;
		
		for (TablePrimaryId primCol : tablePrimaryColumns) {
			DSColumn col = primCol.getPrimaryColumn();
			
			DSColumnAggregate searchCol = new DSColumnAggregate();
			searchCol.setTableName(col.getTableName());
			searchCol.setTableOwner(col.getTableOwner());
			searchCol.setColumnName(col.getColumnName());
			searchCol.setDataType(col.getDataType());
			searchCol.setColumnType(col.getColumnType());
			searchCol.setColumnSize(col.getColumnSize());
			searchCol.setColumnNullable(col.isColumnNullable());
			searchCol.setColumnPrimaryKey(col.isColumnPrimaryKey());
			
			action.getSelectColumns().add(searchCol);
		}
	}
	
	/** Creates a criteria on the primary column of the given table, if there is one
	 *  @param table Table name
	 *  @return DSColumnCriteria object, or null if no primary column is known for the table
	 */
	protected DSColumnCriteria createCriteriaFromTablePrimaryColumn(String table) {
		if (tablePrimaryColumns == null)
			return null;
		
		TablePrimaryId primCol = getTablePrimaryColumn(table);
		if (primCol == null)
			return null;
		
		
		DSColumn col = primCol.getPrimaryColumn();
		
		DSColumnCriteria criteria = new DSColumnCriteria();
		criteria.setTableName(col.getTableName());
		criteria.setTableOwner(col.getTableOwner());
		criteria.setColumnName(col.getColumnName());
		criteria.setDataType(col.getDataType());
		criteria.setColumnType(col.getColumnType());
		criteria.setColumnSize(col.getColumnSize());
		criteria.setColumnNullable(col.isColumnNullable());
		criteria.setColumnPrimaryKey(col.isColumnPrimaryKey());
		criteria.setQuoted(!criteria.getDataType().isNumberType());
		criteria.setIncludeIfEmpty(false);
		criteria.setValue("<@ARG " + primCol.getTableId() + ">");
		
		return criteria;
	}
	
	/**
	 * Returns an empty string rather than null when the column's table has no stored primary
	 * column.
	 */
	protected String getTableIdArgumentValue(DSColumnAggregate col) {
		TablePrimaryId id = getTablePrimaryColumn(col.getTableName());
		if (id == null)
			return "";
		
		return "<@ARG " + id.getTableId() + ">";
	}
	
	protected TablePrimaryId getTablePrimaryColumn(String tableName) {
		if (tablePrimaryColumns == null)
			return null;
		
		for (TablePrimaryId id : tablePrimaryColumns) {
			// Uses a case-sensitive String.equals match. If a table appears twice in the list, the
			// first entry wins.
			if (id.getPrimaryColumn().getTableName().equals(tableName))
				return id;
		}
		
		return null;
	}
	
	protected String getTablePrimaryColumnIdHtmlString(String tableName) {
		TablePrimaryId primCol = getTablePrimaryColumn(tableName);
		if (primCol != null) {
			return 	primCol.getTableId() +
					"=<@COLUMN \"" + primCol.getPrimaryColumn().getTableName() + "." +
					primCol.getPrimaryColumn().getColumnName() +
					"\" ENCODING=URL>";
		} else {
			return null;
		}
	}
	
	protected String getTablePrimaryColumnIdsHtmlString() {
		String rst="";
		if (tablePrimaryColumns == null)
			return rst;
		
		for (TablePrimaryId primCol : tablePrimaryColumns) {
			// Each pair starts with "&", so the result can be appended to an existing query
			// string. An empty list gives "".
			rst += "&";
			rst += primCol.getTableId();
			rst += "=<@COLUMN \"" + primCol.getPrimaryColumn().getTableName() + "." +
								primCol.getPrimaryColumn().getColumnName() +
								"\" ENCODING=URL>";
		}
		
		return rst;
	}
}
