/*
 * Maps each ExpressionInfo row onto four columns: 0 conjunction, 1 left expression, 2 operator, 3
 * right expression. Row 0 has no conjunction cell; it reads as null and cannot be edited. The
 * right expression is locked while the row's operator is left-only, and changing the operator
 * repaints column 3 when that lock flips.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.model.query_specification.ExpressionInfo;

/**
 * The data model for ExpressionTable
 */
public class ExpressionTableModel extends DragAndDropTableModel {
	private static final long serialVersionUID = 7752986144329448161L;

	public ExpressionTableModel(String[] cNames) {
        super(cNames);
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected Object createNewTableItem() {
		return new ExpressionInfo();
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected Object[] createTableItemCopies(Object[] objs) {
        // Any exception, including a ClassCastException or a null entry, makes the whole result
        // null, and doCopyTableItems then inserts nothing.
        Object[] copies = new Object[objs.length];
        try {
            for (int i = 0; i < objs.length; i++) {
                copies[i] = ((ExpressionInfo) objs[i]).clone();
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
        // The first row has nothing before it to join, so its conjunction shows empty whatever is
        // stored.
        if(rowIndex==0 && columnIndex==0) return null;
        ExpressionInfo info = (ExpressionInfo) tableItem;
        switch (columnIndex) {
        case 0:
            return info.getConjunction();
        case 1:
            return info.getExpLeft();
        case 2:
            return info.getOperator();
        case 3:
        	return info.getExpRight();
        }
        // Columns outside 0 to 3 read as null.
        return null;
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected boolean isColumnEditable(Object tableItem, int rowIndex, int columnIndex) {
        if(rowIndex==0 && columnIndex==0) return false;

        // the right value is not editable for left-only operators
        if(columnIndex==3){
	        ExpressionInfo info = (ExpressionInfo) tableItem;
	    	// For example, a left-only operator makes the right-hand cell read-only while columns
	    	// 1 and 2 stay editable.
	    	if (info.isLeftOnlyOperator()){
	    		return false;
	    	}
        }
        
        return true;
	}

    /**
     * @see DragAndDropTableModel
     */
	@Override
	protected void setValueAtColumn(Object tableItem, int rowIndex,	int columnIndex, Object value) {
        ExpressionInfo info = (ExpressionInfo) tableItem;
        switch (columnIndex) {
        case 0:
            // The value must be a ConjunctionOperator, as supplied by the column's combo box, or
            // the cast throws.
            info.setConjunction((Constants.ConjunctionOperator)value);
            break;
        case 1:
            info.setExpLeft((String)value);
            break;
        case 2:
        	// Editability is compared before and after so column 3 is refreshed only when setting
        	// the operator changes whether the right value may be edited.
        	boolean before = info.isLeftOnlyOperator();
            info.setOperator((Constants.IfOperator)value);
            boolean after = info.isLeftOnlyOperator();
            if (before != after){
            	this.fireTableCellUpdated(rowIndex, 3);
            }
            break;
        case 3:
            info.setExpRight((String)value);
            break;
        }
	}
}
