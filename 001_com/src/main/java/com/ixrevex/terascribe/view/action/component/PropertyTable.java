/*
 * Sets up a two-column property table over PropertyTableModel with text-field editing,
 * multiple-range selection and column widths in a 1:5 ratio; valueOnly decides which column is
 * edited by default.
 */
package com.ixrevex.terascribe.view.action.component;

import javax.swing.ListSelectionModel;

public class PropertyTable extends DragAndDropTable {
    boolean valueOnly;

	private static final long serialVersionUID = 8439526251472289205L;

	public PropertyTable(boolean valueOnly) {
        super(new PropertyTableModel(valueOnly));
        this.valueOnly = valueOnly;
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setDefaultEditor(Object.class, createTextFieldCellEditor());
        // One third of column 0's current width, as an int; a width of 75 gives 25, and column 1
        // then gets 125.
        int defaultWidth = getColumnModel().getColumn(0).getWidth() * 1/3;
        getColumnModel().getColumn(0).setPreferredWidth(defaultWidth);
        getColumnModel().getColumn(1).setPreferredWidth(defaultWidth * 5);
    }

    /**
     * @see DragAndDropTable
     */
    protected int getDefaultEditColumnIndex() {
        // Column 1 when only values are shown, column 0 otherwise.
        return valueOnly?1:0;
    }
}
