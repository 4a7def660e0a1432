/*
 * Table model for editing a list of Property items in a drag-and-drop table with a name column and
 * a value column. In value-only mode the first column instead shows a read-only, 1-based row
 * number. New rows start as empty Property objects, and copies are made by cloning each item.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.Property;

class PropertyTableModel extends DragAndDropTableModel {
	
	PropertyTableModel(final boolean valueOnly) {
		// The mode picks the header set: "Name"/"Value" normally, "Num"/"Value" in value-only
		// mode.
		super(valueOnly ? cNamesValueOnly : cNames);
		this.valueOnly = valueOnly;
	}

	@Override
	protected Object createNewTableItem() {
		return new Property();
	}

	@Override
	protected Object[] createTableItemCopies(final Object[] objs) {
		// Clones every item into a new array; if any clone throws, the whole call returns null
		// instead of a partly filled array.
		Object[] copies = new Object[objs.length];
		try {
			for (int i = 0; i < objs.length; i++)
				copies[i] = ((Property)objs[i]).clone();
			return copies;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected Object getValueAtColumn(final Object tableItem, final int rowIndex, final int columnIndex) {
		// In value-only mode column 0 is the 1-based row number, so row index 4 displays "5".
		if (valueOnly && columnIndex == 0)
			return "" + (rowIndex + 1);
		
		Property p = (Property)tableItem;
		if (columnIndex == 0)
			return p.getName();
		else if (columnIndex == 1)
			return p.getValue();
		// Any column past 1 has no value.
		return null;
	}

	@Override
	protected boolean isColumnEditable(final Object tableItem, final int rowIndex, final int columnIndex) {
		// Only the generated row number is locked; the name and value columns are always editable.
		if (valueOnly && columnIndex == 0)
			return false;
		return true;
	}

	@Override
	protected void setValueAtColumn(final Object tableItem, final int rowIndex, final int columnIndex, final Object value) {
		Property p = (Property)tableItem;
		if (columnIndex == 0)
			p.setName((String)value);
		else if (columnIndex == 1)
			p.setValue((String)value);
	}

	
	boolean valueOnly;
	private static final long serialVersionUID = -5086176312332975415L;
	static String[] cNames = new String[]{"Name", "Value"};
	static String[] cNamesValueOnly = new String[]{"Num", "Value"};
}
