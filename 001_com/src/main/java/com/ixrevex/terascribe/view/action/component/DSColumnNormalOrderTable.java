/*
 * A Swing table listing the columns a query orders by, with a name column and an ascending column.
 * Only DSColumnNormalSelectTable is accepted as a drop source, and each dropped column must pass
 * canAddTableItem before the remaining ones are inserted together at the drop index.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

import java.util.ArrayList;

public class DSColumnNormalOrderTable extends
		DSColumnAggregateTable {
	
	private static final long serialVersionUID = -6182811519426082034L;


	public DSColumnNormalOrderTable() {
		super(new DSColumnNormalOrderTableModel(columnNames), true);
		
		initTable();
	}
	
	@Override
	protected boolean dropSupportedTransferFromOtherTable(int dropIndex,
			Object[] sourceTableColumns, boolean isCopy) throws Exception {
		ArrayList toBeInsertedColumns = new ArrayList();
		for(Object col : sourceTableColumns) {
			DSColumnAggregate tableCol = (DSColumnAggregate) col;
			if(canAddTableItem(tableCol.getTableName(), tableCol.getColumnName())) {
				toBeInsertedColumns.add(col);
			}
		}
		
		model.addNewTableItemsAt(dropIndex, toBeInsertedColumns.toArray());
		
		// Returns true even when every dropped column was filtered out and an empty array was
		// inserted.
		return true;
	}

	@Override
	protected Class<?>[] getSupportedTransferClass() {
		return new Class[] {
				DSColumnNormalSelectTable.class
		};
	}
	
	@Override
	protected boolean isCellSearchable(int row, int col) {
		if(col == 0) {
			return model.isCustomColumnAt(row);
		} else {
			return false;
		}
	}
	
	private void initTable() {
		this.setShowGrid(true);
		
		this.getColumnModel().getColumn(0).setCellEditor(createTextFieldCellEditor());
		this.getColumnModel().getColumn(1).setCellEditor(createBooleanCellEditor(true));
		
		// Splits column 0's current width 3:1 using integer division, so a width of 100 gives 25,
		// column 0 then prefers 75 and column 1 prefers 25.
		int defaultWidth = this.getColumnModel().getColumn(0).getWidth() / 4;
		this.getColumnModel().getColumn(0).setPreferredWidth(
				defaultWidth * 3);
		this.getColumnModel().getColumn(1).setPreferredWidth(defaultWidth);
	}
	
	public static final String[] columnNames = {
		"Column",
		"Ascending"
	};
}
