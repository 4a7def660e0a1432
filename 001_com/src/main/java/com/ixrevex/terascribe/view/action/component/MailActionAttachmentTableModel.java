/*
 * Keeps each attachment row as the cell value itself rather than mapping an item to columns. Its
 * getValueAt returns the whole row item and its setValueAt replaces that item in the list, so
 * neither goes through the getValueAtColumn or setValueAtColumn hooks.
 */
package com.ixrevex.terascribe.view.action.component;

/**
 * The data model for MailActionAttachmentTable
 */
class MailActionAttachmentTableModel extends DragAndDropTableModel {

	private static final long serialVersionUID = 141394258784694918L;
	
	MailActionAttachmentTableModel(String[] cNames) {
        super(cNames);
	}

    /**
     * @see DragAndDropTableModel
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (tableItems == null) {
            return null;
        }
    	// The column is ignored; a row outside the list reads as null through getTableItemAt.
    	return getTableItemAt(rowIndex);
    }    

    public void setValueAt(Object value, int row, int col) {
        if (tableItems == null) {
            return;
        }
        // Replaces the row's item; a row outside the list makes ArrayList.set throw
        // IndexOutOfBoundsException.
        tableItems.set(row, value);
	}    

    
    /**
     * @see DragAndDropTableModel
     */
	protected Object createNewTableItem() {
		// A new attachment row starts as an empty string.
		return new String();
	}

    /**
     * @see DragAndDropTableModel
     */
	protected Object[] createTableItemCopies(Object[] objs) {
        // Each copy holds the same reference as its original.
        Object[] copies = new Object[objs.length];
        try {
            for (int i = 0; i < objs.length; i++) {
                copies[i] = objs[i];
            }
            return copies;
        } catch (Exception e) {
            return null;
        }
	}

    /**
     * @see DragAndDropTableModel
     */
	protected Object getValueAtColumn(Object tableItem, int rowIndex,	int columnIndex) {
    	return null;
	}

    /**
     * @see DragAndDropTableModel
     */
	protected boolean isColumnEditable(Object tableItem, int rowIndex,
			int columnIndex) {
		// Every cell is editable.
		return true;
	}

    /**
     * @see DragAndDropTableModel
     */
	protected void setValueAtColumn(Object tableItem, int rowIndex,	int columnIndex, Object value) {    
	}

}
