/*
 * Select-list model for aggregate columns, where the same table column may appear several times
 * with different functions. Column 0 shows and edits the function text and column 1 the qualified
 * name, which can be edited only for custom columns. Function changes and insertions from
 * elsewhere update rows in place. A clone is added only when an inserted column has no row here.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

class DSColumnAggregateSelectTableModel extends
		DSColumnNormalSelectTableModel {

	private static final long serialVersionUID = -4253277730169018546L;

	public DSColumnAggregateSelectTableModel(String cNames[]) {
        super(cNames);
    }

	/**
	 * Only the single row found by table and column name is checked, and it follows the change
	 * only if it still holds oldFunctionValue.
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
	 * For each inserted aggregate, all rows with the same table and column are scanned. If none
	 * has the inserted function, the first row's function is overwritten, and if there are no rows
	 * a clone is appended. For example, existing rows with functions 1 and 3 and an inserted 2
	 * turn the first row into 2, while an inserted 3 changes nothing.
	 */
	public void checkItemForNewInserted(Object items[]) {
		for(int i = 0; i < items.length; i++){
			if(items[i] instanceof DSColumnAggregate){
				DSColumnAggregate col = (DSColumnAggregate) items[i];
				Object objs[] = getExistingTableItems(col.getTableName(), col.getColumnName());
				if(objs != null && objs.length != 0){
					boolean havingSameFunction = false;
					for(int j = 0; j < objs.length; j++){
						if(objs[j] instanceof DSColumnAggregate){
							DSColumnAggregate existingCol = (DSColumnAggregate) objs[j];
							if(existingCol.getColumnFunction() == col.getColumnFunction()){
								havingSameFunction = true;
								break;
							}
						}
					}

					if(!havingSameFunction){
						DSColumnAggregate existingCol = (DSColumnAggregate) objs[0];
						existingCol.setColumnFunction(col.getColumnFunction());
					}
				}else{
					tableItems.add(col.clone());
				}
			}
		}

	}

	/**
	 * New rows start with function 0, after the superclass builds the item.
	 */
	protected Object createNewTableItem() {
		DSColumnAggregate item = (DSColumnAggregate) super.createNewTableItem();
		item.setColumnFunction(0);
		return item;
	}

	protected Object getValueAtColumn(Object tableItem, int rowIndex, int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		switch(columnIndex){
			case 0:
				return item.getColumnFunctionText();

			case 1:
				return item.getQualifiedColumnName();
		}
		return null;
	}

	/**
	 * The function cell is always editable, and the name cell only for custom columns. Any other
	 * index is read-only.
	 */
	protected boolean isColumnEditable(Object tableItem, int rowIndex, int columnIndex) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		switch(columnIndex){
			case 0:
				return true;

			case 1:
				return item.isCustomColumn();
		}
		return false;
	}

	/**
	 * Each edit goes through a helper that sets the value and then fires the matching change
	 * event.
	 */
	protected void setValueAtColumn(Object tableItem, int rowIndex, int columnIndex, Object value) {
		DSColumnAggregate item = (DSColumnAggregate) tableItem;
		switch(columnIndex){
			case 0:
				modifyTableItemFunction(item, (String) value);
				break;

			case 1:
				modifyTableItemName(item, (String) value);
				break;
		}
	}
}
