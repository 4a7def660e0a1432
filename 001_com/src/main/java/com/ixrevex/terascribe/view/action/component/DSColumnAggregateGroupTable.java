/*
 * A one-column table over DSColumnAggregateGroupTableModel, shown without header or grid. The
 * superclass is passed true for item uniqueness, rows may be exported to other tables, and only
 * cells in column 0 that belong to custom columns can be searched.
 */
package com.ixrevex.terascribe.view.action.component;

public class DSColumnAggregateGroupTable extends DSColumnAggregateTable {

	private static final long serialVersionUID = -5347551652266748311L;

	public DSColumnAggregateGroupTable() {
		super(new DSColumnAggregateGroupTableModel(columnNames), true);
		initTable();
	}

	protected boolean canExportToOtherTable() {
		return true;
	}

	protected boolean isCellSearchable(int row, int col) {
		if(col == 0)
			return model.isCustomColumnAt(row);
		else
			return false;
	}

	private void initTable() {
		setTableHeader(null);
		setShowGrid(false);
	}

	public static final String columnNames[] = {
		"Column"
	};
}
