/*
 * A single-column table without header or grid, offered as a drag source: canExportToOtherTable
 * returns true, and DSColumnNormalOrderTable lists this class as an accepted drop source.
 */
package com.ixrevex.terascribe.view.action.component;

public class DSColumnNormalSelectTable extends
		DSColumnAggregateTable {

	private static final long serialVersionUID = -1755419723191025496L;

	public DSColumnNormalSelectTable() {
		super(new DSColumnNormalSelectTableModel(columnNames), false);
		
		initTable();
	}
	
	@Override
	protected boolean canExportToOtherTable() {
		return true;
	}
	
	@Override
	protected boolean isCellSearchable(int row, int col) {
		// Only a custom column's name cell can be searched.
		if(col == 0) {
			return model.isCustomColumnAt(row);
		} else {
			return false;
		}
	}
	
	private void initTable() {
		this.setTableHeader(null);
		this.setShowGrid(false);
		
		this.getColumnModel().getColumn(0).setCellEditor(createTextFieldCellEditor());
	}

	public static final String[] columnNames = {
		"Column"
	};
}
