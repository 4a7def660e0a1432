/*
 * Maps a vector of call-method parameters to five table columns: the parameter itself, its type
 * description, its format, its value and a fixed include-empty flag. The vector is held by
 * reference and replaced whole by setTableData. Only the format and value columns write back into
 * the parameter objects.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.CallMethodParameter;

import java.util.Vector;

import javax.swing.table.AbstractTableModel;

/**
 * Container model for CallMethodTable.
 */
public class CallMethodTableModel extends AbstractTableModel {

    public CallMethodTableModel(final CallMethodTable table) {
        // Do nothing
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public String getColumnName(final int column) {
        switch (column) {
        case 0:
            return "Name";
        case 1:
            return "Type";
        case 2:
            return "Format";
        case 3:
            return "Value";
        case 4:
            return "Incl.Empty";
        default:
            return "";
        }
    }

    @Override
    public int getRowCount() {
        if (rowData == null) {
            return 0;
        }

        return rowData.size();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        // A null vector or a row index past its end gives an empty string instead of an exception.
        if (rowData != null && rowIndex < rowData.size()) {
            CallMethodParameter par = rowData.elementAt(rowIndex);
            switch (columnIndex) {
            case 0:
                return par;
            case 1:
                return par.getParmeterTypeDescription();
            case 2:
                // Input parameters get a ParameterFormatString built from their variable flag; all
                // other parameters show the plain text "Variable", which isCellEditable then
                // treats as not editable.
                if (par.isInParameter()) {
                    return new ParameterFormatString(par.isVariable());
                }
                return new String("Variable");
            case 3:
                return par.getParameterObject();
            case 4:
                // Every row reports "True" here, whatever the parameter holds.
                return "True";
            default:
                return "";
            }
        }

        return "";
    }

    @Override
    public boolean isCellEditable(final int rowIndex, final int columnIndex) {
        switch (columnIndex) {
        case 2:
            return (getValueAt(rowIndex, columnIndex) instanceof ParameterFormatString);
        case 3:
            return true;
        default:
            return false;
        }
    }

    /**
     * Sets the parameters data.
     * 
     * @param data
     *            - parameters data.
     */
    public void setTableData(final Vector<CallMethodParameter> data) {
        rowData = data;
        fireTableDataChanged();
    }

    @Override
    public void setValueAt(final Object value, final int rowIndex, final int columnIndex) {
        if (rowData != null && rowIndex < rowData.size()) {
            CallMethodParameter par = rowData.elementAt(rowIndex);
            switch (columnIndex) {
            case 2:
                // The variable flag is set when the chosen value's text equals "Variable",
                // ignoring case. A new format can change what the value column holds, so the
                // update is fired for column 3, the column after this one.
                par.setIsVariable(value.toString().equalsIgnoreCase("Variable"));
                fireTableCellUpdated(rowIndex, columnIndex + 1);
                break;
            case 3:
                par.setParameterObject(value);
                fireTableCellUpdated(rowIndex, columnIndex);
                break;
            default:
                break;
            }
        }
    }

    private Vector<CallMethodParameter> rowData;

    private static final long serialVersionUID = 862639214998018501L;
}
