/*
 * Base table for aggregate-column lists. It passes the model and uniqueness flag to
 * DatasourceTable and forwards function, name, delete and insert notifications to its model. The
 * model is cast to DSColumnAggregateTableModel on each call, so it must be one.
 */
package com.ixrevex.terascribe.view.action.component;

public class DSColumnAggregateTable extends DatasourceTable {

	private static final long serialVersionUID = -6140688055556200645L;

	public DSColumnAggregateTable(DSColumnAggregateTableModel model, boolean isItemUnique) {
		super(model, isItemUnique);
	}

	public void checkItemForFunctionChanged(Object item, int oldFunctionValue) {
		((DSColumnAggregateTableModel) model).checkItemForFunctionChanged(item, oldFunctionValue);
	}

	public void checkItemForNameChanged(String tableName, String colName, String newName) {
		((DSColumnAggregateTableModel) model).checkItemForNameChanged(tableName, colName, newName);
	}

	public void checkItemForNewDeleted(Object items[]) {
		((DSColumnAggregateTableModel) model).checkItemForNewDeleted(items);
	}

	public void checkItemForNewInserted(Object items[]) {
		((DSColumnAggregateTableModel) model).checkItemForNewInserted(items);
	}
}
