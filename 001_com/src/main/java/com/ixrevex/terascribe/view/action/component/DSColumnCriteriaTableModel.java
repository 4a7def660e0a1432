/*
 * Maps DSColumnCriteria rows onto a six-column criteria grid: conjunction, qualified column name,
 * operator, value, include-if-empty flag and quote flag. Items are created blank or from column
 * metadata, copied by cloning, and read and written by column index. needShowConjunction looks at
 * the row above to decide whether a conjunction cell is shown and editable. Boolean flags travel
 * through the cells as the strings "true" and "false", so reads and writes convert both ways.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.DSColumnCriteria;

public class DSColumnCriteriaTableModel extends DataSourceTableModel {
	
	private static final long serialVersionUID = -1919210652197993350L;
	
	public DSColumnCriteriaTableModel(final String[] cNames) {
		
		super(cNames);
	}

	@Override
	protected Object createNewTableItem() {
		
		return new DSColumnCriteria();
	}

	@Override
	protected Object createNewTableItem(final String tableOwner,
										final String tableName,
										final ColumnMetaDataTransfer column) {
		
		DSColumnCriteria newColumn = new DSColumnCriteria();
		// The function code is set to 6 here; the group-criteria subclass calls this method and
		// then replaces it with 0.
		newColumn.setColumnFunction(6);
		
		newColumn.setTableOwner(tableOwner);
		newColumn.setTableName(tableName);
		newColumn.setColumnName(column.getColumnMetaData().getColumn());
		newColumn.setDataType(column.getColumnMetaData().getDataType());
		// A size the metadata does not supply is stored as 0 rather than left empty.
		newColumn.setColumnSize(column.getColumnMetaData().getSize().or(new Integer(0)));
		newColumn.setColumnPrimaryKey(column.getColumnMetaData().isPrimaryKey());
		newColumn.setColumnNullable(column.getColumnMetaData().isNullable());
		
		// Quoting defaults to the opposite of the number check, so a text column starts quoted and
		// a numeric column starts unquoted.
		newColumn.setQuoted(!newColumn.getDataType().isNumberType());
		newColumn.setIncludeIfEmpty(true);
		
		return newColumn;
	}
	
	@Override
	protected Object[] createTableItemCopies(final Object[] objs) {
		
		Object[] copies = new Object[objs.length];
		// If cloning any element fails, or an element is not a DSColumnCriteria, the whole result
		// is null rather than a partly filled array.
		try {
			for (int i = 0; i < objs.length; i++) {
				copies[i] = ((DSColumnCriteria)objs[i]).clone();
			}
			return copies;
		
		} catch (Exception e) {
			return null;
		}
	}


	@Override
	protected Object getValueAtColumn(Object tableItem, int rowIndex, int columnIndex) {
		
		DSColumnCriteria item = (DSColumnCriteria)tableItem;
		
		// A separator row shows only its conjunction in column 0 and blanks in every other cell.
		if (item.getIsSeparator()) {
			switch (columnIndex) {
			case 0:
				return item.getConjunction();
			default:
				return "";
			}
		}
		
		switch (columnIndex) {
		case 0:
			if (needShowConjunction(item, rowIndex)) {
				return item.getConjunction();
			} else {
				return "";
			}
		case 1:
			return item.getQualifiedColumnName();
		case 2:
			return item.getOperator();
		case 3:
			return item.getValue();
		case 4:
			// Flags are returned as strings so the same text can go back through
			// Boolean.parseBoolean in setValueAtColumn.
			return item.isIncludeIfEmpty() ? "true" : "false";
		case 5:
			return item.isQuoted() ? "true" : "false";
		}
		
		// Any column index outside 0 to 5 reads as null.
		return null;
	}

	@Override
	protected boolean isColumnEditable(final Object tableItem,
									   final int rowIndex,
									   final int columnIndex) {
		DSColumnCriteria criteria = (DSColumnCriteria)tableItem;
		if (criteria == null) {
			return false;
		}
		
		if (criteria.getIsSeparator()) {
			return (columnIndex == 0);
		}
		
		if (columnIndex == 0) {
			return needShowConjunction(criteria, rowIndex);
		}
		if (columnIndex == 1) {
			// Only custom columns may have their name edited; columns built from metadata keep the
			// name they were created with.
			return criteria.isCustomColumn();
		}
		
		// Operator, value and both flag cells are always editable on a non-separator row.
		return true;
	}

	/**
	 * Decides whether a conjunction is shown. A separator always shows one, row 0 never does, and
	 * a row directly after a separator does not. Any other row does, including a row whose
	 * predecessor is missing or is not a criteria item. Example: for rows [A, separator, B], A
	 * gives false, the separator true, and B false.
	 */
	protected boolean needShowConjunction(final DSColumnCriteria item,
										  final int rowIndex) {
		
		if (item.getIsSeparator()) {
			return true;
		}
		
		if (rowIndex == 0) {
			return false;
		}
		
		Object preRow = getTableItemAt(rowIndex - 1);
		if (preRow == null || preRow instanceof DSColumnCriteria == false) {
			return true;
		}
		
		DSColumnCriteria row = (DSColumnCriteria) preRow;
		if (row.getIsSeparator()) {
			return false;
		}
		
		return true;
	}
	
	@Override
	protected void setValueAtColumn(Object tableItem, int rowIndex, int columnIndex, Object value) {
		
		DSColumnCriteria item = (DSColumnCriteria)tableItem;
		// For the flag columns, any text other than a case-insensitive "true" becomes false;
		// indexes beyond 5 are ignored.
		String v = (String)value;
		switch (columnIndex) {
		case 0:
			item.setConjunction(v);
			break;
		case 1:
			item.setColumnName(v);
			break;
		case 2:
			item.setOperator(v);
			break;
		case 3:
			item.setValue(v);
			break;
		case 4:
			item.setIncludeIfEmpty(Boolean.parseBoolean(v));
			break;
		case 5:
			item.setQuoted(Boolean.parseBoolean(v));
			break;
		} //end of switch (columnIndex)
	}
}
