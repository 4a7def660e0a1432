/*
 * A three-column table that pairs each column with a value and a quote flag, with its headers read
 * from the resource bundle.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.TeraScribeResourceBundle;

public class DSColumnValueTable extends DatasourceTable {
	private static final long serialVersionUID = -4893881186285375171L;

	public DSColumnValueTable() {
		super(new DSColumnValueTableModel(columnNames), true);
		
		getColumnModel().getColumn(1).setCellEditor(createTextFieldCellEditor());
		getColumnModel().getColumn(2).setCellEditor(createBooleanCellEditor());
		
		// Column 1 prefers 40% of the table's preferred width; the cast runs first, so a width of
		// 333.0 gives 333 * 4 / 10 = 133.
		getColumnModel().getColumn(1).setPreferredWidth((int)getPreferredSize().getWidth() * 4 / 10);
	}
	
	@Override
	protected boolean isCellSearchable(int row, int col) {
		if(col == 1) {
			return true;
		} else if(col == 0) {
			return model.isCustomColumnAt(row);
		}else {
			return false;
		}
	}

	private static final String[] columnNames = {
		TeraScribeResourceBundle.getInstance().getString("Column"),
		TeraScribeResourceBundle.getInstance().getString("Value"),
		TeraScribeResourceBundle.getInstance().getString("QuoteValue")
	};
}
