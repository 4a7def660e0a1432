/*
 * Maps each TcfVariable row onto four string columns: direction, name, type and comments, read and
 * written through the variable's string accessors. Every cell is editable, new rows start as a
 * default TcfVariable, and copies come from clone.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.TcfVariable;

public class MethodDefinitionTableModel extends DragAndDropTableModel {
	private static final long serialVersionUID = 3062711586816072695L;

	public MethodDefinitionTableModel(String[] cNames) {
        super(cNames);
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected Object createNewTableItem() {
		return new TcfVariable();
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected Object[] createTableItemCopies(Object[] objs) {
        // Any exception while cloning, such as a non-TcfVariable entry, makes the whole result
        // null, so no copy is inserted.
        Object[] copies = new Object[objs.length];
        try {
            for (int i = 0; i < objs.length; i++) {
                copies[i] = ((TcfVariable) objs[i]).clone();
            }
            return copies;
        } catch (Exception e) {
            return null;
        }
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected Object getValueAtColumn(Object tableItem, int rowIndex,	int columnIndex) {
        TcfVariable itemObject =
            (TcfVariable) tableItem;
        switch (columnIndex) {
        case 0:
            return itemObject.getDirectionString();
        case 1:
            return itemObject.getName();
        case 2:
            return itemObject.getTypeString();
        case 3: // Comments
        	return itemObject.getComments();
        // Columns beyond 3 read as null.
        default :
        	return null;
        }
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected boolean isColumnEditable(Object tableItem, int rowIndex, int columnIndex) {
		return true;
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected void setValueAtColumn(Object tableItem, int rowIndex,	int columnIndex, Object value) {
		TcfVariable itemObject = (TcfVariable) tableItem;
		// Every column is written as a String; a value of any other type throws ClassCastException
		// here.
		String newValue = (String) value;
		switch(columnIndex) {
		case 0:
			itemObject.setDirectionString(newValue);
			break;
		case 1:
			itemObject.setName(newValue);
			break;
		case 2:
			// Type is read with getTypeString but written through setType.
			itemObject.setType(newValue);
			break;
		case 3: // Comments
			itemObject.setComments(newValue);
			break;
		}
				
	}

}
