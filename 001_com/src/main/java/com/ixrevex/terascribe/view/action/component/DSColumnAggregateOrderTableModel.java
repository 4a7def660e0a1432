/*
 * Table model for ordering rows that are aggregate columns, each shown as its aggregate text and
 * sort direction. When a column's function changes or aggregate columns are inserted, it looks up
 * the existing row with the same table and column name and copies the function onto it.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.util.StringUtil;

class DSColumnAggregateOrderTableModel extends DSColumnNormalOrderTableModel {

	private static final long serialVersionUID = -2656306923654671576L;

	public DSColumnAggregateOrderTableModel(String cNames[]) {
        super(cNames);
    }

	/**
	 * The existing row changes only while it still holds the old function, so a row given its own
	 * function is left alone; nothing happens when no row matches.
	 */
	public void checkItemForFunctionChanged(Object changedItem, int oldFunctionValue) {
		DSColumnAggregate item = (DSColumnAggregate) changedItem;
		Object obj = getExistingTableItem(item.getTableName(), item.getColumnName());
		if(obj != null && (obj instanceof DSColumnAggregate)){
			DSColumnAggregate col = (DSColumnAggregate) obj;
			if(col.getColumnFunction() == oldFunctionValue)
				col.setColumnFunction(item.getColumnFunction());
		}
	}

	/**
	 * Non-aggregate entries are skipped, and any matching row takes the inserted item's function,
	 * whatever it held.
	 */
	public void checkItemForNewInserted(Object items[]) {
		for(int i = 0; i < items.length; i++){
			Object insertedItem = items[i];
			if(insertedItem instanceof DSColumnAggregate){
				DSColumnAggregate col = (DSColumnAggregate) insertedItem;
				Object obj = getExistingTableItem(col.getTableName(), col.getColumnName());
				if(obj != null && (obj instanceof DSColumnAggregate)){
					DSColumnAggregate item = (DSColumnAggregate) obj;
					item.setColumnFunction(col.getColumnFunction());
				}
			}
		}
	}

	/**
	 * The base class builds the row, then its function is reset to 0.
	 */
	protected Object createNewTableItem() {
		DSColumnAggregate item = (DSColumnAggregate) super.createNewTableItem();
		item.setColumnFunction(0);
		return item;
	}

	protected Object getValueAtColumn(Object tableItem, int rowIndex, int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		// Any index other than 0 or 1 yields null.
		switch(columnIndex){
			case 0:
				return item.getColumnAggregateString();

			case 1:
				return StringUtil.getAscendingOrder(item);
		}
		return null;
	}
}
