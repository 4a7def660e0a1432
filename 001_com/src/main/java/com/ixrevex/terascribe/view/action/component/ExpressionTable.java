/*
 * Builds a four-column table for editing conditional expressions (conjunction, left value,
 * operator, right value) over an ExpressionTableModel. The constructor gives the conjunction and
 * operator columns non-editable combo-box editors and makes a text field the default editor for
 * every other column. Only the two value columns are searchable, and the left value is the default
 * edit column.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import javax.swing.JComboBox;

/**
 * Table for representing expressions
 */
public class ExpressionTable extends DragAndDropTable {

	private static final long serialVersionUID = -1044288184400597025L;
	public ExpressionTable() {
        // columnNames is static, so it is filled when the class initializes, before this
        // constructor runs, even though it is declared at the end of the class.
        super(new ExpressionTableModel(columnNames));

        // set conjunction comboBox editor
        JComboBox comboBox = new TeraScribeComboBox(new Constants.ConjunctionOperator [] {
        	Constants.ConjunctionOperator.And, Constants.ConjunctionOperator.Or } );
        // Non-editable so only the listed choices can be entered; And and Or are the only
        // conjunctions offered.
        comboBox.setEditable(false);
        TableDefaultEditor editor = new TableDefaultEditor(comboBox);
        addTableEditor(editor);
        getColumnModel().getColumn(0).setCellEditor(editor);
        // The conjunction column gets one sixtieth of the table's preferred width, truncated by
        // the int cast; a preferred width of 600 gives 10.
        getColumnModel().getColumn(0).setPreferredWidth((int) this.getPreferredSize().getWidth() / 60);
        
        // set operator comboBox editor
        comboBox = new TeraScribeComboBox(Constants.IfOperator.values());
        comboBox.setEditable(false);
        editor = new TableDefaultEditor(comboBox);
        addTableEditor(editor);
        getColumnModel().getColumn(2).setCellEditor(editor);
        // The operator column gets one tenth of the preferred width; 600 gives 60.
        getColumnModel().getColumn(2).setPreferredWidth((int) this.getPreferredSize().getWidth() * 1 / 10);
        
        // set default cell editor to textField cell editor
        this.setDefaultEditor(Object.class, createTextFieldCellEditor());

        // table selection properties
        this.setRowSelectionAllowed(true);
        // With both row and column selection on, a single cell can be selected.
        this.setColumnSelectionAllowed(true);

	}
	
    /**
     * @see DragAndDropTable
     */
	@Override
	protected int getDefaultEditColumnIndex() {
		return 1;
	}

    /**
     * @see DragAndDropTable
     */
	@Override
	protected boolean isCellSearchable(int row, int col) {
		// Conjunction and operator cells, columns 0 and 2, are never searchable.
		return (col==1 || col==3);
	}
    
	
    /**
     * The first header is blank, and columns 1 and 3 share the same localized "Value" label.
     */
    private static final String [] columnNames = new String[] {
        " ",
        TeraScribeResourceBundle.getInstance().getString("Value"), 
        TeraScribeResourceBundle.getInstance().getString("Operator"),
        TeraScribeResourceBundle.getInstance().getString("Value")
    };
}
