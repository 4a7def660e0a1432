/*
 * A two-column table, Column and Ascending, for ordering aggregate columns, backed by
 * DSColumnAggregateOrderTableModel with unique items. It accepts drops only from
 * DSColumnAggregateSelectTable. Dropped columns already present by table and column name are
 * skipped.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

import java.util.ArrayList;

public class DSColumnAggregateOrderTable extends DSColumnAggregateTable {

	private static final long serialVersionUID = 8410556958142231711L;

	public DSColumnAggregateOrderTable() {
		super(new DSColumnAggregateOrderTableModel(columnNames), true);
		initTable();
	}

	/**
	 * Keeps only source items that canAddTableItem accepts, then inserts them in their source
	 * order at dropIndex in one call. isCopy is not read and the result is always true. Each
	 * source element must be a DSColumnAggregate or the cast throws.
	 */
	protected boolean dropSupportedTransferFromOtherTable(int dropIndex, Object sourceTableColumns[], boolean isCopy)
			throws Exception {
		ArrayList toBeInsertedColumns = new ArrayList();
		for(int i = 0; i < sourceTableColumns.length; i++){
			Object col = sourceTableColumns[i];
			DSColumnAggregate tableCol = (DSColumnAggregate) col;
			if(canAddTableItem(tableCol.getTableName(), tableCol.getColumnName()))
				toBeInsertedColumns.add(col);
		}

		model.addNewTableItemsAt(dropIndex, toBeInsertedColumns.toArray());
		return true;
	}

	protected Class[] getSupportedTransferClass() {
		return (new Class[] {
			com.ixrevex.terascribe.view.action.component.DSColumnAggregateSelectTable.class
		});
	}

	protected boolean isCellSearchable(int row, int col) {
		if(col == 0)
			return model.isCustomColumnAt(row);
		else
			return false;
	}

	private void initTable() {
		setShowGrid(true);
		// The Ascending column is edited with a boolean editor.
		getColumnModel().getColumn(1).setCellEditor(createBooleanCellEditor(true));
		// Splits column 0's current width 4:1 using integer division. For example, 503 gives a
		// unit of 100, so the columns get 400 and 100.
		int defaultWidth = getColumnModel().getColumn(0).getWidth() / 5;
		getColumnModel().getColumn(0).setPreferredWidth(defaultWidth * 4);
		getColumnModel().getColumn(1).setPreferredWidth(defaultWidth);
	}

	public static final String columnNames[] = {
		"Column", "Ascending"
	};
}
