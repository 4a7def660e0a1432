/*
 * Backs a table of order columns, one DSColumnAggregate per row, showing its qualified column name
 * and an ascending-order string. The superclass builds each new row, and this class then sets
 * column function 6 on it. canAddTableItem rejects a table and column pair that
 * getExistingTableItem already finds. Only custom columns can be renamed, and the order cell is
 * always editable.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.util.StringUtil;

class DSColumnNormalOrderTableModel extends
		DSColumnAggregateTableModel {

	private static final long serialVersionUID = 6886321517438757826L;

	public DSColumnNormalOrderTableModel(String[] cNames) {
		super(cNames);
	}
	
	/**
	 * Returns true only when no row exists for this table and column, so a duplicate pair is
	 * refused.
	 */
	public boolean canAddTableItem(String tableName, String columnName) {
		if(getExistingTableItem(tableName, columnName) == null) {
			return true;
		} else {
			return false;
		}
	}

	protected Object createNewTableItem() {
		// The cast relies on the superclass creating a DSColumnAggregate.
		DSColumnAggregate item = (DSColumnAggregate)super.createNewTableItem();
		item.setColumnFunction(6);
		
		return item;
	}
	
	protected Object getValueAtColumn(Object tableItem, int rowIndex,
			int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		switch (columnIndex) {
		case 0: return item.getQualifiedColumnName();
		// Column 1 is rendered as a string, which setValueAtColumn parses back through
		// setAscendingOrder.
		case 1: return StringUtil.getAscendingOrder(item);
		default: return null;
		}
	}
	
	protected boolean isColumnEditable(Object tableItem, int rowIndex,
			int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate)tableItem;
		switch (columnIndex) {
		// Only custom columns may have their name edited.
		case 0: return item.isCustomColumn();
		case 1: return true;
		default: return false;
		}
	}
	
	
	protected void setValueAtColumn(Object tableItem, int rowIndex,
			int columnIndex, Object value) {
		DSColumnAggregate item = (DSColumnAggregate)tableItem;
		switch (columnIndex) {
		case 0: 
			// Renaming goes through modifyTableItemName rather than a plain setter on the item.
			modifyTableItemName(item, (String)value);
			break;
		case 1:
			item.setAscendingOrder((String)value);
			break;
		}
	}
}
