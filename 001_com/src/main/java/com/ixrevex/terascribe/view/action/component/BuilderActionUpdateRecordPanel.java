package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionColumnField;
import com.ixrevex.terascribe.model.query_specification.BuilderActionUpdateField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel for updating values in the specified record. The main panel contains
 * controls for choosing the field type and required flag. A separate panel
 * contains the field property controllers, specific to the field type.
 */
public class BuilderActionUpdateRecordPanel extends JPanel implements ActionListener {

    private static final long serialVersionUID = -3244972750539781822L;

    JLabel typeLabel = new JLabel();

    JComboBox comboBox = new TeraScribeComboBox(BuilderActionColumnField.FieldTypes);

    JCheckBox requiredCheckBox = new JCheckBox();

    GridBagLayout gridBagLayout1 = new GridBagLayout();

    BuilderActionFieldPropertyInputPanel fieldPropertyPanel = new BuilderActionFieldPropertyInputPanel();

    // The table column to modify
    private BuilderActionUpdateField field;

    private ActionWindowModificationListener modificationListener;

    public BuilderActionUpdateRecordPanel() {
        try {
            jbInit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handles a change of the field type combobox by showing the field
     * property panel matching the selected field type.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        // Only combo box events are handled; other sources registered on this panel are ignored.
        Object o = e.getSource();

        if (o == comboBox) {

            // Detach the modification listener while the property panel is
            // switched to the new field type
            fieldPropertyPanel.removeModificationListener(modificationListener);

            // With no field bound, the type index has no field property to show, so the
            // placeholder panel is used.
            if (field == null) {
                showDefaultFieldInputPanel();
            } else {
                showFieldInputPanel(comboBox.getSelectedIndex());
            }

            // Restore the modification listener
            fieldPropertyPanel.addModificationListener(modificationListener);
        }
    }

    /**
     * Adds a {@code ActionWindowModificationListener} to the controls of this
     * panel and the associated field property panel.
     * 
     * @param l
     *            {@code ActionWindowModificationListener}
     */
    public void addModificationListener(final ActionWindowModificationListener l) {
        if (l != null) {
            l.addComponentToListen(comboBox);
            l.addComponentToListen(requiredCheckBox);
            fieldPropertyPanel.addModificationListener(l);
            modificationListener = l;
        }
    }

    /**
     * Removes a Modification listener from the controls of this panel, as well
     * as from field property panel.
     * 
     * @see #addModificationListener
     * @param l
     *            Modification listener
     */
    public void removeModificationListener(final ActionWindowModificationListener l) {
        if (l != null) {
            l.removeComponentToListen(comboBox);
            l.removeComponentToListen(requiredCheckBox);
            fieldPropertyPanel.removeModificationListener(l);
            modificationListener = null;
        }
    }

    /**
     * Writes the combo index and required flag back to the bound field, then lets the property
     * panel save its own input; the property panel is saved even when no field is bound.
     */
    public void saveInfoToColumnField() {
        if (field != null) {
            field.setFieldType(comboBox.getSelectedIndex());
            field.setRequired(requiredCheckBox.isSelected());
        }
        fieldPropertyPanel.saveInput();
    }

    /**
     * Sets the column and refreshes the panel to show the column info.
     * 
     * @param colField
     *            - table column field
     */
    public void setColumnField(final BuilderActionUpdateField colField) {
        // Prevent receiving action events when combo selection is changed
        comboBox.removeActionListener(this);

        // The outgoing field must be saved before it is replaced, otherwise edits made to it in
        // this panel are lost.
        saveInfoToColumnField();

        // Set the new column, and update the panel with the new data
        field = colField;
        // Runs while this panel is detached from the combo box, so setting the selected index here
        // does not call actionPerformed and switch the property panel a second time.
        setInfoFromColumnField();

        // Listening is restored only after the new field's values are shown, so later user
        // selections are handled again.
        comboBox.addActionListener(this);
    }

    /**
     * Gets the attributes from the table column and displays them in this
     * panel.
     */
    public void setInfoFromColumnField() {
        // A null field disables the controls and shows the placeholder panel; the checkbox and
        // combo keep their previous values.
        if (field == null) {
            setPanelEnabled(false);
            showDefaultFieldInputPanel();
        } else {
            setPanelEnabled(true);
            requiredCheckBox.setSelected(field.isRequired());
            // The stored field type is used directly as a combo index, so it must lie within the
            // range of BuilderActionColumnField.FieldTypes.
            comboBox.setSelectedIndex(field.getFieldType());
            showFieldInputPanel(field.getFieldType());
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(gridBagLayout1);

        typeLabel.setText("Field Type:");

        comboBox.setPreferredSize(new Dimension(80, 21));

        requiredCheckBox.setText("Required");

        this.add(typeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 30, 0));
        this.add(comboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));
        this.add(fieldPropertyPanel, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 5, 0, 5), 0, 0));
        this.add(requiredCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                0, 0));
    }

    /**
     * Each control is changed only when its enabled state differs from the requested one.
     */
    private void setPanelEnabled(final boolean enable) {
        if (typeLabel.isEnabled() != enable) {
            typeLabel.setEnabled(enable);
        }
        if (comboBox.isEnabled() != enable) {
            comboBox.setEnabled(enable);
        }
        if (requiredCheckBox.isEnabled() != enable) {
            requiredCheckBox.setEnabled(enable);
        }
    }

    private void showDefaultFieldInputPanel() {
        fieldPropertyPanel.showPanel("NoValueFixed", null);
    }

    /**
     * Shows the field controls panel for the given field type.
     * 
     * @param type
     *            field type index, as listed in the field type combobox
     */
    private void showFieldInputPanel(final int type) {
        // Maps a combo index to a property panel name: 0 uses text input, 1, 2 and 4 use
        // name/value input, and 3 uses checked input; any other index falls back to the
        // placeholder panel.
        String command = null;
        if (type == 0) {
            command = "TextInput";
        } else if (type == 1
                || type == 2
                || type == 4) {
            command = "NameValueInput";
        } else if (type == 3) {
            command = "CheckedInput";
        }

        if (command == null) {
            command = "NoValueFixed";
        }

        // This needs a non-null field; the callers check for null before calling it.
        fieldPropertyPanel.showPanel(command, field.getFieldProperty());
    }
}
