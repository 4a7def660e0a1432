package com.ixrevex.terascribe.view.action.component;

import javax.swing.ListSelectionModel;

/**
 * Define a table to be used for editing data of the field property type
 * <code>BuilderActionFieldNameValueProperty</code>.
 */
public class BuilderActionFieldNameValuePropertyTable extends DragAndDropTable   {
	
	// Constructor

	public BuilderActionFieldNameValuePropertyTable()   {
		super(new BuilderActionFieldNameValuePropertyTableModel());
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Narrows the checkbox column to one sixtieth of the table's preferred width; for example
		// a 600 pixel preferred width gives a 10 pixel preferred column width.
		getColumnModel().getColumn(2).setPreferredWidth((int)getPreferredSize().getWidth()/60);
        // String cells, the name and value columns, are edited with the text field editor; the
        // Boolean column keeps the table's default checkbox editor.
        setDefaultEditor(String.class, createTextFieldCellEditor());
	}
	
	
	// Protected Methods
	
	/**
     * From super.getDefaultEditColumnIndex()
     * Answer the indexed column needed to be edited in a row added
     * to this table.  Column zero is to be edited.
     */
    protected int getDefaultEditColumnIndex() {
    	// New rows open for editing in the name column.
    	return 0;
    }

	
	// Constants
	
	private static final long serialVersionUID = -657558498500400454L;
}
