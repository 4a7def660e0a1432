package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionFieldNameValueProperty;

/**
 * Define a table model to be used by the model type
 * <code>BuilderActionFieldNameValueProperty</code>.
 */
class BuilderActionFieldNameValuePropertyTableModel extends DragAndDropTableModel   {
	
	// Constructor
	
	BuilderActionFieldNameValuePropertyTableModel()   {
		super(cNames);
	}
	
	
	// Public Methods
	
	/**
     * Answer the class of the column <code>col</code>.
     */
    public Class<?> getColumnClass(int col) {
    	// Column 2 is reported as Boolean so the table renders and edits it as a checkbox; columns
    	// 0 and 1 and any other index are String.
    	return col == 2 ? Boolean.class : String.class;
    }
	
	
	// Protected Methods
	
	/**
     * From implementation of super.createNewTableItem().
     * Answer a new <code>BuilderActionFieldNameValueProperty</code> 
     */
    protected Object createNewTableItem() {
    	return new BuilderActionFieldNameValueProperty();
    }
    
    /**
     * From implementation of super.createTableItemCopies(Object[]).
     * Answer a list of copies of the items provided, or null if copying fails.
     */
    protected Object[] createTableItemCopies(Object[] objs) {
        // All items are cloned before any copy is returned; one failing clone or cast discards the
        // whole batch and yields null.
        Object[] copies = new Object[objs.length];
        try {
            for (int i = 0; i < objs.length; i++)   {
                copies[i] = ((BuilderActionFieldNameValueProperty)objs[i]).clone();
            }
            return copies;
        }
        catch (Exception e)   {
            return null;
        }
    }
	
	/**
     * From implementation of super.getValueAtColumn(Object, int, int).
     * Answer the value in the <code>columnIndex</code> column
     * position of the tableItem <code>tableItem</code>. The results
     * are equivalent a "splitting up" of the tableItem. The row
     * <code>rowIndex</code> is the row of the table where
     * this tableItem currently is position.
     */
    protected Object getValueAtColumn(Object tableItem, int rowIndex, int columnIndex)   {
    	BuilderActionFieldNameValueProperty p = (BuilderActionFieldNameValueProperty)tableItem;
    	switch (columnIndex)   {
    		case 0: { return p.getName(); }
    		case 1: { return p.getValue(); }
    		// Wrapped in a Boolean to match the class given for column 2 by getColumnClass.
    		case 2: { return new Boolean(p.isSelected()); }
    		// Indexes outside 0 to 2 have no property and give null.
    		default: { return null; }
    	}
	}
    
    /**
     * From implementation of super.isColumnEditable(Object, int, int).
     * Answer true; every column of every tableItem is editable.
     */
    protected boolean isColumnEditable(Object tableItem, int rowIndex, int columnIndex)   {
    	return true;
	}
	   
	/**
     * From implementation of super.setValueAtColumn(Object, int, int, Object).
     * Define this tableItem's value located in the indexed column
     * with the given <code>value</code>. This implies that one or 
     * more properties of the tableItem should be updated. The
     * row <code>rowIndex</code> is the row of the table where
     * this tableItem will be placed.
     */
    protected void setValueAtColumn(Object tableItem, int rowIndex, int columnIndex, Object value)   {
    	BuilderActionFieldNameValueProperty p = (BuilderActionFieldNameValueProperty)tableItem;
    	if (columnIndex == 0)   {
    		p.setName((String)value);
    	}
    	else if (columnIndex == 1)   {
    		p.setValue((String)value);
    	}
    	else if (columnIndex == 2)   {
    		// Unboxes the Boolean from the checkbox editor; indexes outside 0 to 2 are ignored.
    		p.setSelected((Boolean)value);
    	}
	}
	
	
	// Class Variables
	
	static String [] cNames = {"Name", "Value", "Selected"};
	
	private static final long serialVersionUID = 5109891805245551367L;
}
