package com.ixrevex.terascribe.view.file;

import javax.swing.tree.TreeModel;

/**
 * The model used by the TeraScribeTreeTable
 * 
 */
public interface TreeTableModel extends TreeModel {

	/**
	 * Returns the type for column
	 */
	public Class<?> getColumnClass(int column);

	/**
	 * Returns the number of columns in model. A TreeTableModel must have at
	 * least one column. The column with index 0 should be the tree column.
	 */
	public int getColumnCount();

	/**
	 * Returns the name to use for column. This is used to insert appropriate
	 * names in the column headers.
	 */
	public String getColumnName(int column);

	/**
	 * Returns the value to be displayed for node, column.
	 */
	public Object getValueAt(Object node, int column);

	/**
	 * Indicates whether the the value for node in column is editable.
	 */
	public boolean isCellEditable(Object node, int column);

	/**
	 * Sets the value for node in column.
	 */
	public void setValueAt(Object aValue, Object node, int column);
}
