/*
 * Builds the seven-column grid that edits group criteria (conjunction, function, column, operator,
 * value and two flags) over DSColumnGroupCriteriaTableModel, with a cell editor and preferred
 * width set for each column. Rows arrive by dragging from a DSColumnAggregateGroupTable: each
 * dropped DSColumnAggregate is wrapped in a new DSColumnCriteria and inserted at the drop row.
 * Value cells are always searchable, and column cells are searchable only on custom-column rows.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.model.query_specification.DSColumnCriteria;

import java.util.ArrayList;

public class DSColumnGroupCriteriaTable extends DatasourceTable {
	
	private static final long serialVersionUID = -8557054636091246602L;
	
	public DSColumnGroupCriteriaTable() {
		
		// columnNames is a static field, so it is already initialised when it is passed to the
		// superclass constructor.
		super(new DSColumnGroupCriteriaTableModel(columnNames), false);
		
		getColumnModel().getColumn(0).setCellEditor(createConjunctionCellEditor());
		// The function cell is chosen from the fixed list in Constants.FunctionText; the operator
		// cell in column 3 uses Constants.DSOperDescript the same way.
		getColumnModel().getColumn(1).setCellEditor(createComboBoxCellEditor(Constants.FunctionText, false));
		getColumnModel().getColumn(2).setCellEditor(createTextFieldCellEditor());
		getColumnModel().getColumn(3).setCellEditor(createComboBoxCellEditor(Constants.DSOperDescript, false));
		getColumnModel().getColumn(4).setCellEditor(createTextFieldCellEditor());
		getColumnModel().getColumn(5).setCellEditor(createBooleanCellEditor());
		getColumnModel().getColumn(6).setCellEditor(createBooleanCellEditor());
		
		// The base width is 7/9 of column 0's current width, using integer division; for example
		// 75 gives 525 / 9 = 58. The column and value cells get twice the base width.
		int defaultWidth = getColumnModel().getColumn(0).getWidth() * 7 / 9;
		getColumnModel().getColumn(0).setPreferredWidth(defaultWidth);
		getColumnModel().getColumn(1).setPreferredWidth(defaultWidth);
		getColumnModel().getColumn(2).setPreferredWidth(defaultWidth * 2);
		getColumnModel().getColumn(3).setPreferredWidth(defaultWidth);
		getColumnModel().getColumn(4).setPreferredWidth(defaultWidth * 2);
		getColumnModel().getColumn(5).setPreferredWidth(defaultWidth);
		getColumnModel().getColumn(6).setPreferredWidth(defaultWidth);
	}

	@Override
	protected boolean dropSupportedTransferFromOtherTable(final int dropIndex,
														  final Object[] sourceTableColumns,
														  final boolean isCopy) throws Exception {
		
		ArrayList<DSColumnCriteria> newItems = new ArrayList<DSColumnCriteria>(sourceTableColumns.length);
		for (Object col : sourceTableColumns) {
			// Each dropped object is cast directly to DSColumnAggregate and converted through the
			// DSColumnCriteria copy constructor.
			DSColumnAggregate tableCol = (DSColumnAggregate)col;
			DSColumnCriteria item = new DSColumnCriteria(tableCol);
			newItems.add(item);
		}
		
		// All new rows are inserted in a single call at the drop index, so they keep the order of
		// the source selection.
		model.addNewTableItemsAt(dropIndex, newItems.toArray());
		
		// Reports success even when nothing was dropped.
		return true;
	}

	@Override
	protected Class<?>[] getSupportedTransferClass() {

		// Only transfers that originate from an aggregate group table are accepted.
		return new Class[] { DSColumnAggregateGroupTable.class };
	}

    @Override
    protected boolean isCellSearchable(int row, int col) {

        if (col == 4) {
            // pop up the dialog info column
            return true;
        }

        if (col == 2) {
            // pop up the table list for the custom column
            return model.isCustomColumnAt(row);
        }

        // no other column need pop up dialog box.
        return false;
    }

    /**
     * The first header is a single space for the conjunction column; the order of these headers
     * must match the column indexes used by the model and the editors above.
     */
    private static final String[] columnNames = { " ",
	    										  TeraScribeResourceBundle.getInstance().getString("Function"),
	                                              TeraScribeResourceBundle.getInstance().getString("Column"),
	                                              TeraScribeResourceBundle.getInstance().getString("Operator"),
	                                              TeraScribeResourceBundle.getInstance().getString("Value"),
	                                              TeraScribeResourceBundle.getInstance().getString("IncludeEmpty"),
	                                              TeraScribeResourceBundle.getInstance().getString("QuoteValue")
	};
}
