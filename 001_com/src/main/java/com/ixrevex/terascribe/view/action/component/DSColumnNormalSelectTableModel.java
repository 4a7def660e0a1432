/*
 * Table model for the select table: each row is a DSColumnAggregate shown by its qualified name in
 * a single column, and only custom columns may be renamed.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

class DSColumnNormalSelectTableModel extends
	DSColumnAggregateTableModel {

	private static final long serialVersionUID = 1853708084097825778L;

	public DSColumnNormalSelectTableModel(String[] cNames) {
		super(cNames);
	}
	
	@Override
	protected Object createNewTableItem() {
		DSColumnAggregate item = (DSColumnAggregate)super.createNewTableItem();
		// New rows get the same column function value that the order model gives its rows.
		item.setColumnFunction(6);
		
		return item;
	}
	
	protected Object getValueAtColumn(Object tableItem, int rowIndex,
			int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		switch (columnIndex) {
		case 0: return item.getQualifiedColumnName();
		default: return null;
		}
	}
	
	protected boolean isColumnEditable(Object tableItem, int rowIndex,
			int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate)tableItem;
		switch (columnIndex) {
		// A null item yields false instead of a NullPointerException.
		case 0: return item == null ? false : item.isCustomColumn();
		default: return false;
		}
	}
	
	
	protected void setValueAtColumn(Object tableItem, int rowIndex,
			int columnIndex, Object value) {
		DSColumnAggregate item = (DSColumnAggregate)tableItem;
		switch (columnIndex) {
		case 0: 
			// Renaming goes through modifyTableItemName rather than a direct setter on the item.
			modifyTableItemName(item, (String)value);
			break;
		}
	}
	
}
