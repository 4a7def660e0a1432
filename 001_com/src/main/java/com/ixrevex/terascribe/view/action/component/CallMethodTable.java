/*
 * A Swing table for call-method parameters that picks each cell's editor from the runtime class of
 * the cell value. String cells get a text field, CallMethodParameterVariable cells get a
 * scope-and-name panel, and ParameterFormatString cells get a two-entry combo box. The constructor
 * installs the shared table model, registers those editors, sets column widths and gives column 0
 * a renderer that shows the parameter icon beside its name. Data enters only through setTableData,
 * which hands the vector to the model, and each key typed into a string cell makes the model fire
 * a full data change.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.CallMethodParameter;
import com.ixrevex.terascribe.model.query_specification.CallMethodParameterVariable;
import com.ixrevex.terascribe.model.query_specification.Variable;
import com.ixrevex.terascribe.util.NavigableTable;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Vector;

import javax.swing.AbstractCellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.text.JTextComponent;

/**
 * CallMethod Parameters table.
 * Contains special renderers and editors, shows parameter icons
 * next to the name of the parameter.
 */
public class CallMethodTable extends NavigableTable {

    /**
     * Field initializers run before this body, so model and formatString are already built here
     * even though they are declared at the end of the class.
     */
    public CallMethodTable() {

        // Assign a table model to this table
        setModel(model);

        // Create a key listener for tableModel
        PlainTextField wiEditFieldwKeyListener = new PlainTextField();

        wiEditFieldwKeyListener.addKeyListener(new KeyListener() {

            @Override
            public void keyPressed(final KeyEvent e) {}

            @Override
            public void keyReleased(final KeyEvent e) {}

            @Override
            public void keyTyped(final KeyEvent e) {
                // Every typed character triggers a whole-table data-changed event, not a
                // single-cell update.
                model.fireTableDataChanged();
            }
        });

        setDefaultEditor(String.class, new DefaultCellEditor(wiEditFieldwKeyListener));
        setDefaultEditor(CallMethodParameterVariable.class, new CompoundEditor());
        // The combo offers the two formatString entries, the one built with false first and the
        // one built with true second.
        setDefaultEditor(ParameterFormatString.class, new DefaultCellEditor(new TeraScribeComboBox(
                formatString)));

        // These widths address columns 0 to 4, so the model must expose at least five columns or
        // getColumn fails.
        getColumnModel().getColumn(0).setPreferredWidth(120);
        getColumnModel().getColumn(1).setPreferredWidth(60);
        getColumnModel().getColumn(2).setPreferredWidth(60);
        getColumnModel().getColumn(3).setPreferredWidth(160);
        getColumnModel().getColumn(4).setPreferredWidth(70);

        // Assign renderer for the name of the parameter
        getColumnModel().getColumn(0).setCellRenderer(new CompoundRenderer());
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int column) {
        TableColumn tableColumn = getColumnModel().getColumn(column);
        TableCellEditor editor = tableColumn.getCellEditor();
        if (editor == null) {
            // No column editor: pick the default editor by the class of the
            // cell value
            int colIndex = convertColumnIndexToModel(column);
            // Only a column with no editor of its own reaches this lookup, and its cell value must
            // be non-null because its class selects the editor. For example, a cell holding a
            // CallMethodParameterVariable resolves to the CompoundEditor registered in the
            // constructor.
            editor = getDefaultEditor(getValueAt(row, column).getClass());

        }
        return editor;
    }

    /**
     * Sets the table data.
     * 
     * @param data
     *            table data.
     */
    public void setTableData(final Vector<CallMethodParameter> data) {
        // Loading is delegated entirely to the model, which owns the rows.
        model.setTableData(data);
    }

    @Override
    protected boolean isCellSearchable(final int row, final int col) {

        // Only the value column is searchable
        return col == 3;
    }

    /**
     * Parameter editor class.
     */
    public class CompoundEditor extends AbstractCellEditor implements TableCellEditor {

        /**
         * variable editor panel.
         */
        class SpecialEditorPanel extends JPanel {
            JTextField nameField;

            JComboBox scopeField;

            private static final long serialVersionUID = 8372672795899805489L;

            SpecialEditorPanel() {
                setLayout(new BorderLayout());
                nameField = new PlainTextField();
                add(nameField, BorderLayout.CENTER);

                // The scope combo lists Variable.getAllScopes() but is editable, so any typed
                // scope is accepted. It is not focusable, so keyboard focus stays in the name
                // field.
                scopeField = new TeraScribeComboBox(Variable.getAllScopes());
                scopeField.setPreferredSize(new Dimension(70, 20));
                scopeField.setEditable(true);
                scopeField.setFocusable(false);

                // Finish editing on simple Enter key press
                nameField.addActionListener(new ActionListener() {
                    @Override
                    public void actionPerformed(final ActionEvent e) {
                        stopCellEditing();
                    }
                });
                add(scopeField, BorderLayout.WEST);
            }

            public CallMethodParameterVariable getVariable() {
                String scope = (String) scopeField.getSelectedItem();
                // With no selected item, the scope is read from the text typed into the combo's
                // editor component.
                if (scope == null) {
                    scope = ((JTextComponent) scopeField.getEditor().getEditorComponent()).getText();
                }
                String name = nameField.getText();
                // A new variable object is built on each call, so the edited value does not share
                // state with the panel.
                return new CallMethodParameterVariable(scope, name);
            }

            public void setVariable(final CallMethodParameterVariable variable) {
                scopeField.setSelectedItem(variable.getScope());
                nameField.setText(variable.getName());
            }
        }

        /**
         * One panel instance serves every cell this editor edits and is refilled by setVariable
         * each time editing starts.
         */
        private final SpecialEditorPanel specialEditorPanel = new SpecialEditorPanel();

        private static final long serialVersionUID = 4011960655528967107L;

        @Override
        public Object getCellEditorValue() {
            return specialEditorPanel.getVariable();
        }

        @Override
        public Component getTableCellEditorComponent(final JTable table, final Object value,
                final boolean isSelected, final int row, final int column) {
            try {
                // If the value is null or not a CallMethodParameterVariable, the exception is only
                // printed, and the panel keeps whatever scope and name it held before.
                specialEditorPanel.setVariable((CallMethodParameterVariable) value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return specialEditorPanel;
        }
    }

    /**
     * Custom parameter renderer shows the parameter icon next to the name of
     * the parameter.
     */
    public class CompoundRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = -7906587375358842221L;

        @Override
        protected void setValue(final Object value) {
            // Only CallMethodParameter values set the icon and text, and the text shown is the
            // parameter name.
            if (value instanceof CallMethodParameter) {
                CallMethodParameter par = (CallMethodParameter) value;
                setIcon(par.getParameterImageIcon());
                setText(par.getParameterName());
            }
        }
    }

    private final ParameterFormatString[] formatString = { new ParameterFormatString(false),
            new ParameterFormatString(true) };

    /**
     * The model is constructed with a reference to this table before the constructor body runs and
     * passes it to setModel.
     */
    private final CallMethodTableModel model = new CallMethodTableModel(this);

    private static final long serialVersionUID = 3061939698969176283L;
}
