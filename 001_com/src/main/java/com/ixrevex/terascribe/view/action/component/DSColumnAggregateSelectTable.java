/*
 * Select table with Func. and Column columns, backed by DSColumnAggregateSelectTableModel without
 * item uniqueness. Column 0 is edited through a non-editable combo box of function texts, rows can
 * be exported to other tables, and only custom-column cells in column 1 are searchable.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

public class DSColumnAggregateSelectTable extends DSColumnAggregateTable {

	private static final long serialVersionUID = 396748910309023374L;

	/**
	 * hasNoneFunction decides whether the combo box offers a seventh function entry.
	 */
	public DSColumnAggregateSelectTable(boolean hasNoneFunction) {
		super(new DSColumnAggregateSelectTableModel(columnNames), false);
		initTable(hasNoneFunction);
	}

	protected boolean canExportToOtherTable() {
		return true;
	}

	protected boolean isCellSearchable(int row, int col) {
		if(col == 1)
			return model.isCustomColumnAt(row);
		else
			return false;
	}

	/**
	 * The combo box always lists Constants.FunctionText[0] to [5], and it adds FunctionText[6]
	 * only when hasNoneFunction is true.
	 */
	private void initTable(boolean hasNoneFunction) {
		JComboBox combo = new TeraScribeComboBox();
		for(int i = 0; i < 6; i++)
			combo.addItem(Constants.FunctionText[i]);

		if(hasNoneFunction)
			combo.addItem(Constants.FunctionText[6]);
		combo.setEditable(false);
		combo.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				int state = e.getStateChange();
				if(state == 2);
			}

		});
		getColumnModel().getColumn(0).setCellEditor(createComboBoxCellEditor(combo));
		// Column 0 gets half of its current width and column 1 three times that. For example, 400
		// gives 200 and 600.
		int defaultWidth = getColumnModel().getColumn(0).getWidth() / 2;
		getColumnModel().getColumn(0).setPreferredWidth(defaultWidth);
		getColumnModel().getColumn(1).setPreferredWidth(defaultWidth * 3);
	}

	private static final String columnNames[] = {
		"Func.", "Column"
	};
}
