/*
 * Lays out a method's variables as a four-column table (In/Out, Name, Type, Comments) over
 * MethodDefinitionTableModel. Direction and type get non-editable combo boxes built from
 * TcfVariable.VariableDirections and TcfVariable.VariableTypes, the name gets a text field, and
 * comments get a registered TableCompoundTextEditor built with 300 and 200.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.TcfVariable;

/**
 * Table for defining the variables of a method
 */
public class MethodDefinitionTable extends DragAndDropTable {
	private static final long serialVersionUID = -3542615141839306527L;

	public MethodDefinitionTable() {
        super(new MethodDefinitionTableModel(columnNames));
        getColumnModel().getColumn(0).setCellEditor(createComboBoxCellEditor(TcfVariable.VariableDirections, false));
        getColumnModel().getColumn(1).setCellEditor(createTextFieldCellEditor());
        getColumnModel().getColumn(2).setCellEditor(createComboBoxCellEditor(TcfVariable.VariableTypes, false));
        TableCompoundTextEditor popupEditor = new TableCompoundTextEditor(300,200);
        registeredTableCellEditor(popupEditor);
        getColumnModel().getColumn(3).setCellEditor(popupEditor);
	}

    /*
     * @see DragAndDropTable
     */
	@Override
	protected int getDefaultEditColumnIndex() {
		// The Name column is the default edit column.
		return 1;
	}

    public static String[] columnNames = new String[]{"In/Out", "Name", "Type", "Comments"};
}
