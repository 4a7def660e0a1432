/*
 * Table model for grouping rows, each a DSColumnAggregate, where new rows get function code 6. The
 * table forwards function changes and insertions made elsewhere to this model. It then adds or
 * removes rows depending on whether the item's function is 6, so the list follows items carrying
 * that code. Only column 0 is shown, as the qualified column name.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

class DSColumnAggregateGroupTableModel extends DSColumnAggregateTableModel {

	private static final long serialVersionUID = 1860244057048348667L;

	public DSColumnAggregateGroupTableModel(String cNames[]) {
        super(cNames);
    }

	/**
	 * Lookup is by table and column name only, so a column can be added just once whatever its
	 * function.
	 */
	public boolean canAddTableItem(String tableName, String columnName) {
		return getExistingTableItem(tableName, columnName) == null;
	}

	/**
	 * If a row for the same table and column still holds the old function, it is removed unless
	 * the new function is 6. Otherwise a clone is added when the new function is 6. For example,
	 * changing 6 to 3 drops a matching row that holds 6, and changing 2 to 6 with no matching row
	 * adds a clone.
	 */
	public void checkItemForFunctionChanged(Object changedItem, int oldFunctionValue) {
		DSColumnAggregate item = (DSColumnAggregate) changedItem;
		Object obj = getExistingTableItem(item.getTableName(), item.getColumnName());
		if(obj != null && ((DSColumnAggregate) obj).getColumnFunction() == oldFunctionValue){
			if(item.getColumnFunction() != 6){
				tableItems.remove(obj);
			}
		}else{
			if(item.getColumnFunction() == 6){
				tableItems.add(item.clone());
			}
		}
	}

	/**
	 * Each inserted aggregate whose table and column already have a row here removes that row
	 * unless the inserted item's function is 6. Items that are not aggregates, or that have no row
	 * here, change nothing.
	 */
	public void checkItemForNewInserted(Object items[]) {
		for(int i = 0; i < items.length; i++){
			if(items[i] instanceof DSColumnAggregate){
				DSColumnAggregate col = (DSColumnAggregate) items[i];
				Object obj = getExistingTableItem(col.getTableName(), col.getColumnName());
				if(obj != null && obj instanceof DSColumnAggregate){
					if(col.getColumnFunction() != 6){
						tableItems.remove(obj);
					}
				}
			}
		}
	}

	protected Object createNewTableItem() {
		// The superclass builds the bare DSColumnAggregate, and this override stamps function code
		// 6 on it.
		DSColumnAggregate item = (DSColumnAggregate) super.createNewTableItem();
		item.setColumnFunction(6);
		return item;
	}

	/**
	 * Only column 0 has a value; any other index yields null.
	 */
	protected Object getValueAtColumn(Object tableItem, int rowIndex, int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		switch(columnIndex){
			case 0:
				return item.getQualifiedColumnName();
		}
		return null;
	}

	/**
	 * The name cell can be edited only for custom columns, matching the table's search rule.
	 */
	protected boolean isColumnEditable(Object tableItem, int rowIndex, int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		if(columnIndex == 0)
			return item.isCustomColumn();
		else
			return false;
	}

	/**
	 * Edits go through modifyTableItemName so a name-change event is fired after the name is set.
	 */
	protected void setValueAtColumn(Object tableItem, int rowIndex, int columnIndex, Object value) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		switch(columnIndex){
			case 0:
				modifyTableItemName(item, (String) value);
				break;
		}
	}
}
