/*
 * Editable criteria table with a conjunction column, column, operator, value and two boolean
 * flags, backed by DSColumnCriteriaTableModel without item uniqueness. Columns dropped from either
 * select table are wrapped as new DSColumnCriteria rows. A popup command inserts a separator row
 * at the current insertion point.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.model.query_specification.DSColumnCriteria;

import java.util.ArrayList;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class DSColumnCriteriaTable extends DatasourceTable {

	private static final long serialVersionUID = 9092068065939673740L;

	/**
	 * Each column gets its own editor: conjunction, text, operator combo from
	 * Constants.DSOperDescript, text, and two booleans.
	 */
	public DSColumnCriteriaTable() {
		super(new DSColumnCriteriaTableModel(columnNames), false);
		getColumnModel().getColumn(0).setCellEditor(createConjunctionCellEditor());
		getColumnModel().getColumn(1).setCellEditor(createTextFieldCellEditor());
		getColumnModel().getColumn(2).setCellEditor(createComboBoxCellEditor(Constants.DSOperDescript, true));
		getColumnModel().getColumn(3).setCellEditor(createTextFieldCellEditor());
		getColumnModel().getColumn(4).setCellEditor(createBooleanCellEditor());
		getColumnModel().getColumn(5).setCellEditor(createBooleanCellEditor());
		// Widths use a unit of three quarters of column 0's current width. For example, 400 gives
		// 300, so the columns get 200, 600, 200, 600, 400 and 400.
		int defaultWidth = getColumnModel().getColumn(0).getWidth() * 3 / 4;
		getColumnModel().getColumn(0).setPreferredWidth(defaultWidth * 2 / 3);
		getColumnModel().getColumn(1).setPreferredWidth(defaultWidth * 2);
		getColumnModel().getColumn(2).setPreferredWidth(defaultWidth * 2 / 3);
		getColumnModel().getColumn(3).setPreferredWidth(defaultWidth * 2);
		getColumnModel().getColumn(4).setPreferredWidth(defaultWidth * 4 / 3);
		getColumnModel().getColumn(5).setPreferredWidth(defaultWidth * 4 / 3);
	}

	/**
	 * The separator command does nothing on an empty table. Otherwise it creates a model item,
	 * marks it as a separator and inserts it at getInsertionIndex(). Other commands go to the
	 * superclass.
	 */
	protected void actionPerformedForCommand(String command) {
		if(command.equals("CriteriaSeparator")){
			if(model.getRowCount() == 0)
				return;
			Object newItem = model.createNewTableItem();
			if(newItem instanceof DSColumnCriteria){
				DSColumnCriteria col = (DSColumnCriteria) newItem;
				col.setIsSeparator(true);
				model.addNewTableItemAt(getInsertionIndex(), col);
			}
		}else{
			super.actionPerformedForCommand(command);
		}
	}

	/**
	 * The separator item is added only when the superclass builds a menu, and its action comes
	 * back through actionPerformedForCommand.
	 */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu menu = super.createPopupMenu();
		if(menu != null){
			JMenuItem item = new JMenuItem("Insert Criteria Separator");
			item.addActionListener(this);
			item.setActionCommand("CriteriaSeparator");
			menu.add(item);
		}
		return menu;
	}

	/**
	 * Every dropped item is wrapped as a new DSColumnCriteria with no duplicate check, so one
	 * column can give several criteria. Source items must be DSColumnAggregate or the cast throws.
	 */
	protected boolean dropSupportedTransferFromOtherTable(int dropIndex, Object sourceTableColumns[], boolean isCopy)
			throws Exception {
		ArrayList newItems = new ArrayList(sourceTableColumns.length);
		for(int i = 0; i < sourceTableColumns.length; i++){
			Object col = sourceTableColumns[i];
			DSColumnAggregate tableCol = (DSColumnAggregate) col;
			DSColumnCriteria item = new DSColumnCriteria(tableCol);
			newItems.add(item);
		}

		model.addNewTableItemsAt(dropIndex, newItems.toArray());
		return true;
	}

	protected Class[] getSupportedTransferClass() {
		return (new Class[] {
			com.ixrevex.terascribe.view.action.component.DSColumnNormalSelectTable.class, com.ixrevex.terascribe.view.action.component.DSColumnAggregateSelectTable.class
		});
	}

	/**
	 * The value column is always searchable, and the column cell only for custom columns.
	 */
	protected boolean isCellSearchable(int row, int col) {
		if(col == 3)
			return true;
		if(col == 1)
			return model.isCustomColumnAt(row);
		else
			return false;
	}

	/**
	 * The first heading is a blank space, and the others are read from TeraScribeResourceBundle
	 * when the class loads.
	 */
	private static final String columnNames[] = {
		" ", TeraScribeResourceBundle.getInstance().getString("Column"), TeraScribeResourceBundle.getInstance().getString("Operator"), TeraScribeResourceBundle.getInstance().getString("Value"), TeraScribeResourceBundle.getInstance().getString("IncludeEmpty"),
		TeraScribeResourceBundle.getInstance().getString("QuoteValue")
	};

}
