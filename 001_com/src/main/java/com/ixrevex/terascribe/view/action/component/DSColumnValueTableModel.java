/*
 * Backs a table of column values, one DSColumnValue per row, with cells for the column name, its
 * value and a quoted flag. Rows built from column metadata copy the owner, table, name, data type,
 * size, primary-key and nullable flags, and set column function 6 and include-if-empty. The quoted
 * flag passes between the getter and setter as the strings "true" and "false".
 * createTableItemCopies clones each row and returns null if any clone fails.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.DSColumnValue;

public class DSColumnValueTableModel extends DataSourceTableModel {

	public DSColumnValueTableModel(final String[] cNames) {
		super(cNames);
	}
	
	private static final long serialVersionUID = 1040166463745645200L;

	@Override
	protected Object createNewTableItem() {
		return new DSColumnValue();
	}
	
	@Override
	protected Object createNewTableItem(String tableOwner, String tableName,
			ColumnMetaDataTransfer column) {
		DSColumnValue newColumn = new DSColumnValue();
		newColumn.setColumnFunction(6);
		newColumn.setTableOwner(tableOwner);
		newColumn.setTableName(tableName);
		newColumn.setColumnName(column.getColumnMetaData().getColumn());
		newColumn.setDataType(column.getColumnMetaData().getDataType());
		// A missing column size is stored as 0.
		newColumn.setColumnSize(column.getColumnMetaData().getSize().or(0));
		newColumn.setColumnPrimaryKey(column.getColumnMetaData().isPrimaryKey());
		newColumn.setColumnNullable(column.getColumnMetaData().isNullable());
		
		/*
		 * non-numeric values are quoted by default
		 */
		newColumn.setQuoted(!newColumn.getDataType().isNumberType());
		
		newColumn.setIncludeIfEmpty(true);
		
		return newColumn;
	}
	
	@Override
	protected Object[] createTableItemCopies(Object[] objs) {
		Object[] copies = new Object[objs.length];
		// A single failed clone discards the whole copy, so callers get null rather than a partly
		// filled array.
		try {
			for(int i=0;i<objs.length;i++) {
				copies[i] = ((DSColumnValue)objs[i]).clone();
			}
		} catch (Exception e) {
			return null;
		}
		
		return copies;
	}

	protected Object getValueAtColumn(Object tableItem, final int rowIndex,
			final int columnIndex) {
		DSColumnValue item = (DSColumnValue) tableItem;
		switch (columnIndex) {
		case 0: return item.getColumnName();
		case 1: return item.getValue();
		// The flag is shown as text so that setValueAtColumn can read it back with
		// Boolean.parseBoolean.
		case 2: return item.isQuoted() ? "true" : "false"; 
		default: return null;
		}
	}
	
	 protected boolean isColumnEditable(final Object tableItem, final int rowIndex,
				final int columnIndex) {
		 final DSColumnValue colValue = (DSColumnValue)tableItem;
		 // A null row is treated as read-only rather than failing.
		 if(colValue == null) {
			 return false;
		 }
		 
		 // Only custom columns allow the name to change, while the value and quoted cells are
		 // always editable.
		 if(columnIndex == 0) {
			 return colValue.isCustomColumn();
		 } else {
			 return true;
		 }
	 }

	protected void setValueAtColumn(Object tableItem, final int rowIndex,
			final int columnIndex, final Object value) {
		final DSColumnValue item = (DSColumnValue) tableItem;
		// Column 0 is only editable for custom columns, where it sets the column name.
		switch (columnIndex) {
		case 0:
			item.setColumnName((String)value);
			break;
		case 1: 
			item.setValue((String)value);
			break;
		case 2:
			// parseBoolean gives true only for "true" in any letter case, so "TRUE" gives true and
			// "yes" or null gives false.
			item.setQuoted(Boolean.parseBoolean((String)value));
			break;
		}
		
	}
}
