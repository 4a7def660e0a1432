/*
 * Edits one BuilderActionColumnField: its title, a search operator (shown only in SEARCH mode),
 * whether the user enters a value or a fixed one applies, a type-or-value index in one shared
 * combo box, a required flag, and a nested BuilderActionFieldPropertyInputPanel whose card is
 * picked by a command string. setColumnField detaches this panel's listeners, saves the on-screen
 * edits into the previous field, loads the new one and reattaches them, so no radio or combo
 * events reach the panel before its first call. The radio buttons swap the combo box between
 * typesModel and valuesModel, and the installed model is later read back as the mode.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionColumnField;
import com.ixrevex.terascribe.util.SearchTask;
import com.ixrevex.terascribe.util.StringFindAndReplacer;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JViewport;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * Acts as ItemListener for the two radio buttons and ActionListener for the combo box; both
 * registrations are made only by setColumnField.
 */
public class BuilderActionFieldPropertyPanel extends JPanel implements
        ItemListener, ActionListener {

    /**
     * The type is INSERT or SEARCH and fixes the layout at build time: SEARCH adds the operator
     * row and relabels the required check box. Exceptions while building the layout are printed
     * and not rethrown.
     */
    public BuilderActionFieldPropertyPanel(final int type) {
        this.type = type;

        try {
            jbInit();
        } catch(final Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object o = e.getSource();

        // A new combo selection rebuilds the input card; the modification listener is taken off
        // the input panel during the swap and put back afterwards, so the card change itself is
        // not passed to it.
        if (o == comboBox) {
            fieldPropertyPanel.removeModificationListener(modificationListener);

            if (field == null) {
                showDefaultFieldInputPanel();
            } else {
                // Which model is installed tells the mode: index 3 under typesModel shows
                // CheckedInput, while index 3 under valuesModel shows NoValueFixed.
                showFieldInputPanel(comboBox.getModel() == typesModel,
                        comboBox.getSelectedIndex());
            }

            fieldPropertyPanel.addModificationListener(modificationListener);
        }
    }

    /**
     * Registers l with every editable control on this panel and with the input panel, and keeps it
     * so actionPerformed can detach and reattach it around card swaps; a null l is ignored and
     * leaves any stored listener in place.
     */
    public void addModificationListener(
            final ActionWindowModificationListener l) {
        if (l != null) {
            l.addComponentToListen(titleTextField);
            l.addComponentToListen(enterValueRadioButton);
            l.addComponentToListen(fixedValueRadioButton);
            l.addComponentToListen(comboBox);
            l.addComponentToListen(requiredCheckBox);

            fieldPropertyPanel.addModificationListener(l);
            modificationListener = l;
        }
    }

    /**
     * Adds a find-and-replace unit for the title field, then lets the input panel add its own
     * units for the card colField would show; the command comes from the same mapping as
     * showFieldInputPanel, but applied to colField rather than the panel's current field.
     */
    public void addSearchUnitsToList(final int index,
            final BuilderActionColumnField colField, final SearchTask searchTask) {
        final StringFindAndReplacer unit = new StringFindAndReplacer(index,
                titleTextField, colField.getFieldTitle());
        searchTask.addToSearchList(unit);

        int type = 0;

        // User-input fields are keyed by field type, fixed ones by fixed-value index; for example
        // a fixed value of 1 gives ValueFixed and 5 gives NoValueFixed.
        type = (colField.isUserInput()) ? colField.getFieldType() : colField
                .getFixedValue();

        String command = null;

        if (colField.isUserInput()) {
            if (type == 0) {
                command = "TextInput";
            } else if ((type == 1)
                    || (type == 2)
                    || (type == 4)) {
                command = "NameValueInput";
            } else if (type == 3) {
                command = "CheckedInput";
            }
        } else {
            if (type <= 2) {
                command = "ValueFixed";
            } else {
                command = "NoValueFixed";
            }
        }

        // A user-input type outside 0 to 4, such as 5, matches no branch and falls back here to
        // NoValueFixed.
        if (command == null) {
            command = "NoValueFixed";
        }

        fieldPropertyPanel.addSearchUnitsToList(command, index, colField
                .getFieldProperty(), searchTask);
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
        // Swing's ButtonGroup deselects the old button before selecting the new one, so the
        // DESELECTED handler stores the combo index into the field while the old model is still
        // installed, and only then does the SELECTED handler swap models.
        if (e.getStateChange() == ItemEvent.SELECTED) {
            final Object src = e.getItemSelectable();

            if (src == enterValueRadioButton) {
                enterValueRadioButtonSelected();
            } else if (src == fixedValueRadioButton) {
                fixedValueRadioButtonSelected();
            }
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
            final Object src = e.getItemSelectable();

            if (src == enterValueRadioButton) {
                enterValueRadioButtonDeselected();
            } else if (src == fixedValueRadioButton) {
                fixedValueRadioButtonDeselected();
            }
        }
    }

    /**
     * Undoes addModificationListener for l; the stored listener is set to null whatever l was.
     */
    public void removeModificationListener(
            final ActionWindowModificationListener l) {
        if (l != null) {
            l.removeComponentToListen(titleTextField);
            l.removeComponentToListen(enterValueRadioButton);
            l.removeComponentToListen(fixedValueRadioButton);
            l.removeComponentToListen(comboBox);
            l.removeComponentToListen(requiredCheckBox);

            fieldPropertyPanel.removeModificationListener(l);
            modificationListener = null;
        }
    }

    /**
     * Restores only the title and the input panel's contents from the field; the radio buttons,
     * combo box and operator keep their on-screen state. Does nothing when no field is set.
     */
    public void reset() {
        if (field != null) {
            titleTextField.setText(field.getFieldTitle());

            fieldPropertyPanel.reset();
        }
    }

    /**
     * Writes the on-screen edits into the current field; with no field, as on the first
     * setColumnField call, it does nothing.
     */
    public void saveInfoToColumnField() {
        if (field != null) {
            field.setFieldTitle(titleTextField.getText());
            // The operator index is copied even in INSERT mode, where its combo box is never added
            // to the layout and so keeps whatever index it last had.
            field.setOperatorType(operatorComboBox.getSelectedIndex());

            // The mode is stored first so the matching Deselected helper below can be picked: it
            // copies the combo index as field type plus required flag in user-input mode, or as
            // fixed value otherwise.
            field.setUserInput(enterValueRadioButton.isSelected());

            if (field.isUserInput()) {
                enterValueRadioButtonDeselected();
            } else {
                fixedValueRadioButtonDeselected();
            }

            fieldPropertyPanel.saveInput();
        }
    }

    /**
     * Switches the panel to colField, which may be null. The item and action listeners are removed
     * first because setInfoFromColumnField changes the radio buttons, model and combo index; with
     * them attached, a DESELECTED event would write the combo index into the field and combo
     * actions would rebuild the card mid-load.
     */
    public void setColumnField(final BuilderActionColumnField colField) {
        enterValueRadioButton.removeItemListener(this);
        fixedValueRadioButton.removeItemListener(this);
        comboBox.removeActionListener(this);

        // save all settings
        saveInfoToColumnField();

        // Replacing field before loading means every helper called below reads and writes the new
        // field.
        field = colField;
        setInfoFromColumnField();

        enterValueRadioButton.addItemListener(this);
        fixedValueRadioButton.addItemListener(this);
        comboBox.addActionListener(this);
    }

    /**
     * With no field, clears the title, disables the controls and shows the NoValueFixed card with
     * no property. Otherwise setPanelEnabled(true) runs before the Selected helpers, so their
     * setting of the required check box's enabled state is the one that stays in effect.
     */
    public void setInfoFromColumnField() {
        if (field == null) {
            titleTextField.setText(null);

            setPanelEnabled(false);
            showDefaultFieldInputPanel();
        } else {
            setPanelEnabled(true);

            titleTextField.setText(field.getFieldTitle());
            operatorComboBox.setSelectedIndex(field.getOperatorType());

            // The Selected helper is called directly because setColumnField has removed the item
            // listener, so setSelected alone would not switch the combo model.
            if (field.isUserInput()) {
                enterValueRadioButton.setSelected(true);

                enterValueRadioButtonSelected();
            } else {
                fixedValueRadioButton.setSelected(true);

                fixedValueRadioButtonSelected();
            }

            // The card is picked from the field's stored index, not the combo box; a user-input
            // field of type 1 shows NameValueInput.
            showFieldInputPanel(field.isUserInput(),
                    (field.isUserInput()) ? field.getFieldType() : field
                            .getFixedValue());
        }
    }

    /**
     * Needs a non-null field; reads the combo while typesModel is still installed.
     */
    private void enterValueRadioButtonDeselected() {
        field.setFieldType(comboBox.getSelectedIndex());
        field.setRequired(requiredCheckBox.isSelected());
    }

    /**
     * Also called from setInfoFromColumnField. Setting the combo index may fire actionPerformed
     * when the action listener is attached, which rebuilds the card.
     */
    private void enterValueRadioButtonSelected() {
        typeLabel.setText("Field Type:");

        if (comboBox.getModel() != typesModel) {
            comboBox.setModel(typesModel);
        }

        requiredCheckBox.setSelected(field.isRequired());
        // The check box is enabled only when the field allows a required flag.
        requiredCheckBox.setEnabled(field.canSetRequired());

        comboBox.setSelectedIndex(field.getFieldType());
    }

    /**
     * Needs a non-null field; the combo index here is taken from valuesModel.
     */
    private void fixedValueRadioButtonDeselected() {
        field.setFixedValue(comboBox.getSelectedIndex());
    }

    private void fixedValueRadioButtonSelected() {
        typeLabel.setText("Value:"); // NOTRANS

        if (comboBox.getModel() != valuesModel) {
            comboBox.setModel(valuesModel);
        }

        // In fixed-value mode the required box is cleared and disabled, and saveInfoToColumnField
        // does not write the required flag in this mode.
        requiredCheckBox.setSelected(false);

        if (requiredCheckBox.isEnabled()) {
            requiredCheckBox.setEnabled(false);
        }

        comboBox.setSelectedIndex(field.getFixedValue());
    }

    /**
     * Rows are counted so the optional operator row shifts later rows down: in SEARCH mode the
     * title is row 0, operator 1, radio buttons 2, type combo 3, input panel 4 and check box 5; in
     * INSERT mode each row after the title moves up by one.
     */
    private void jbInit() throws Exception {
        setBorder(border);
        this.setLayout(gridBagLayout1);

        titleLabel.setText("Field Title:"); // NOTRANS

        enterValueRadioButton.setText("User Enters Value");
        fixedValueRadioButton.setText("Fixed Value");

        buttonGroup.add(enterValueRadioButton);
        buttonGroup.add(fixedValueRadioButton);

        typeLabel.setText("Field Type:"); // NOTRANS

        operatorLabel.setText("Operator:"); // NOTRANS
        comboBox.setPreferredSize(new Dimension(80, 21));

        if (type == BuilderActionFieldPropertyPanel.SEARCH) {
            requiredCheckBox.setText("Include in criteria if value is empty");
        } else {
            requiredCheckBox.setText("Required");
        }

        int row = 0;

        add(titleLabel, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
                        5, 0, 0), 0, 0));
        add(titleTextField, new GridBagConstraints(2, row, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 5, 0, 5), 0, 5));

        ++row;

        // the operator row is only shown for search actions
        if (type == BuilderActionFieldPropertyPanel.SEARCH) {
            add(operatorLabel, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(2, 5, 0, 0), 0, 0));
            add(operatorComboBox, new GridBagConstraints(2, row, 3, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(2, 5, 0, 5), 0, 5));

            ++row;
        }

        add(enterValueRadioButton, new GridBagConstraints(1, row, 3, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 0, 0, 0), 0, 0));
        add(fixedValueRadioButton, new GridBagConstraints(4, row, 1, 1, 0.0,
                0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE,
                new Insets(2, 5, 0, 0), 0, 0));

        ++row;

        add(typeLabel, new GridBagConstraints(1, row, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2,
                        5, 0, 0), 0, 0));
        add(comboBox, new GridBagConstraints(2, row, 3, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(2, 5, 0, 5), 0, 5));

        ++row;

        // Only the input panel has vertical weight, so it takes any extra height.
        add(fieldPropertyPanel, new GridBagConstraints(0, row, 5, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(
                        5, 5, 0, 5), 0, 0));

        ++row;

        add(requiredCheckBox, new GridBagConstraints(0, row, 5, 1, 0.0, 0.0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(2, 0, 0, 0), 0, 0));
    }

    /**
     * Toggles each control only when its state differs; the nested input panel is left as it is.
     */
    private void setPanelEnabled(final boolean enable) {
        if (titleLabel.isEnabled() != enable) {
            titleLabel.setEnabled(enable);
        }

        if (titleTextField.isEnabled() != enable) {
            titleTextField.setEnabled(enable);
        }

        if (operatorLabel.isEnabled() != enable) {
            operatorLabel.setEnabled(enable);
        }

        if (operatorComboBox.isEnabled() != enable) {
            operatorComboBox.setEnabled(enable);
        }

        if (enterValueRadioButton.isEnabled() != enable) {
            enterValueRadioButton.setEnabled(enable);
        }

        if (fixedValueRadioButton.isEnabled() != enable) {
            fixedValueRadioButton.setEnabled(enable);
        }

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

    /**
     * Used when there is no field, so no field property is passed.
     */
    private void showDefaultFieldInputPanel() {
        fieldPropertyPanel.showPanel("NoValueFixed", null);
    }

    /**
     * Maps mode and index to a card name: user input 0 gives TextInput, 1, 2 or 4 give
     * NameValueInput, 3 gives CheckedInput; a fixed value of 2 or less gives ValueFixed, anything
     * else NoValueFixed.
     */
    private void showFieldInputPanel(final boolean userInput, final int type) {
        String command = null;

        if (userInput) {
            if (type == 0) {
                command = "TextInput";
            } else if ((type == 1)
                    || (type == 2)
                    || (type == 4)) {
                command = "NameValueInput";
            } else if (type == 3) {
                command = "CheckedInput";
            }
        } else {
            if (type <= 2) {
                command = "ValueFixed";
            } else {
                command = "NoValueFixed";
            }
        }

        if (command == null) {
            command = "NoValueFixed";
        }

        // Needs a non-null field for its property; both callers reach this only with a field set.
        fieldPropertyPanel.showPanel(command, field.getFieldProperty());
    }

    private static final long serialVersionUID = 1634450584850520933L;

    JLabel titleLabel = new JLabel();

    PlainTextField titleTextField = new PlainTextField();
    JRadioButton enterValueRadioButton = new JRadioButton();
    JRadioButton fixedValueRadioButton = new JRadioButton();
    JLabel typeLabel = new JLabel();

    /**
     * The two models are shared by comboBox; comparing the installed model to typesModel is how
     * actionPerformed tells the mode.
     */
    DefaultComboBoxModel typesModel = new DefaultComboBoxModel(
            BuilderActionColumnField.FieldTypes);
    DefaultComboBoxModel valuesModel = new DefaultComboBoxModel(
            BuilderActionColumnField.FieldValues);

    JComboBox comboBox = new TeraScribeComboBox();

    JLabel operatorLabel = new JLabel();
    JComboBox operatorComboBox = new TeraScribeComboBox(
            BuilderActionColumnField.OperatorValues);

    JCheckBox requiredCheckBox = new JCheckBox();
    GridBagLayout gridBagLayout1 = new GridBagLayout();
    ButtonGroup buttonGroup = new ButtonGroup();

    JViewport textAreaViewport = new JViewport();
    Border etchedBorder = BorderFactory.createEtchedBorder(Color.white,
            new Color(148, 145, 140));
    Border titleBorder = new TitledBorder(etchedBorder, "Column Options");
    Border border = BorderFactory.createCompoundBorder(titleBorder,
            BorderFactory.createEmptyBorder(2, 2, 2, 5));
    BuilderActionFieldPropertyInputPanel fieldPropertyPanel = new BuilderActionFieldPropertyInputPanel();

    /**
     * Null until setColumnField is given a field; the public methods check it, but the radio
     * helpers dereference it directly.
     */
    private BuilderActionColumnField field;
    /**
     * Kept so actionPerformed can detach it from the input panel while swapping cards.
     */
    private ActionWindowModificationListener modificationListener;

    private final int type;

    /**
     * Values for type, chosen at construction.
     */
    public static final int INSERT = 0;
    public static final int SEARCH = 1;
}
