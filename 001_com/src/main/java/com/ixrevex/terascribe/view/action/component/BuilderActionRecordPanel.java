/*
 * A Swing panel for editing a BuilderActionRecordField through a display combo, an image path, a
 * format combo, a decimals field and a line-break check box. Which widgets are enabled depends on
 * the selected display and format indices, through the should* methods; enabled widgets show the
 * field's values and disabled ones are cleared. Saving always writes the display type but writes
 * other values only from enabled widgets, so settings hidden by the current choice stay as they
 * were in the field. The combos' action events re-evaluate the dependent widgets; this panel
 * listens to them only once setColumnField has run.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.BuilderActionRecordField;
import com.ixrevex.terascribe.view.text.PlainTextField;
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
import javax.swing.JTextField;

public class BuilderActionRecordPanel extends JPanel implements ActionListener {
	private static final long serialVersionUID = 5728115084515399372L;
	/**
	 * Null while nothing is being edited; it changes only through setColumnField.
	 */
	BuilderActionRecordField field = null;

	JLabel jLabel2 = new JLabel();
	/**
	 * The selected index is stored as the field's display type, so the order of DisplayStrings is
	 * tied to the stored integers and to the index checks in the should* methods.
	 */
	JComboBox displayComboBox = new TeraScribeComboBox(
			BuilderActionRecordField.DisplayStrings);

	JLabel jLabel3 = new JLabel();
	JTextField imagePathTextField = new PlainTextField();

	JLabel jLabel4 = new JLabel();
	/**
	 * Likewise, the selected index is the stored format type and is checked in
	 * shouldDecimalsTextFieldEnabled and shouldLineBreakCheckBoxEnabled.
	 */
	JComboBox formatComboBox = new TeraScribeComboBox(
			BuilderActionRecordField.FormatStrings);
	
	JLabel jLabel5 = new JLabel();
	JTextField decimalTextField = new PlainTextField();
	JCheckBox lineBreakCheckBox = new JCheckBox();

	public BuilderActionRecordPanel() {
		try {
			jbInit();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * setColumnField detaches this listener while it loads. Once it is attached, programmatic
	 * selection changes, such as the one in defaultRecordDetailReferenceAdded, can also reach
	 * here.
	 */
	public void actionPerformed(final ActionEvent e) {
		Object o = e.getSource();
		if (o == displayComboBox) {
			checkPanelStateAccordingDisplayType();
		} else if (o == formatComboBox) {
			checkPanelStateAccordingFormatType();
		}
	}

	/**
	 * Every editable widget is covered; the labels are not.
	 */
	public void addModificationListener(final ActionWindowModificationListener l) {
		if (l != null) {
			l.addComponentToListen(displayComboBox);
			l.addComponentToListen(imagePathTextField);
			l.addComponentToListen(formatComboBox);
			l.addComponentToListen(decimalTextField);
			l.addComponentToListen(lineBreakCheckBox);
		}
	}

	/**
	 * Acts only when change is the same instance as field; it then re-selects the combo from the
	 * field's stored display type.
	 */
	public void defaultRecordDetailReferenceAdded(final BuilderActionRecordField change) {
		if (field == change) {
			displayComboBox.setSelectedIndex(field.getDisplayType());
		}
	}

	/*
	 * Stops the given modification listener from listening to the widgets
	 * contained by this panel. If the parameter is null, the method does nothing.
	 */
	public void removeModificationListener(final ActionWindowModificationListener l) {
		if (l != null) {
			l.removeComponentToListen(displayComboBox);
			l.removeComponentToListen(imagePathTextField);
			l.removeComponentToListen(formatComboBox);
			l.removeComponentToListen(decimalTextField);
			l.removeComponentToListen(lineBreakCheckBox);
		}
	}

	/**
	 * Disabled widgets hold cleared values, so skipping them keeps the stored values. Example:
	 * with display index 4 only the image path is enabled, so the stored format type, decimals and
	 * line-break flag are left as they are.
	 */
	public void saveInfoToColumnField() {
		if (field != null) {
			field.setDisplayType(displayComboBox.getSelectedIndex());
			if (imagePathTextField.isEnabled()) {
				field.setImagePath(imagePathTextField.getText());
			}
			if (formatComboBox.isEnabled()) {
				field.setFormatType(formatComboBox.getSelectedIndex());
			}
			if (decimalTextField.isEnabled()) {
				field.setDecimals(decimalTextField.getText());
			}
			if (lineBreakCheckBox.isEnabled()) {
				field.setAddLineBreak(lineBreakCheckBox.isSelected());
			}
		}
	}

	/**
	 * The same pattern as the outer panels: save into the old field, switch, then load, with the
	 * combo listeners detached during the swap.
	 */
	public void setColumnField(final BuilderActionRecordField colField) {
		displayComboBox.removeActionListener(this);
		formatComboBox.removeActionListener(this);

		saveInfoToColumnField();

		field = colField;
		setInfoFromColumnField();

		displayComboBox.addActionListener(this);
		formatComboBox.addActionListener(this);
	}

	/**
	 * The order matters: each should* check reads widgets set just before it. Example: display 0
	 * with format type 5 gives a disabled image path, a format combo enabled at 5, enabled
	 * decimals, and a disabled line break, because format 5 is not 0.
	 */
	public void setInfoFromColumnField() {
		if (field != null) {
			jLabel2.setEnabled(true);
			jLabel3.setEnabled(true);
			jLabel4.setEnabled(true);
			jLabel5.setEnabled(true);
			if (!displayComboBox.isEnabled()) {
				displayComboBox.setEnabled(true);
			}
			displayComboBox.setSelectedIndex(field.getDisplayType());

			boolean shouldEnable = shouldImagePathTextFieldEnabled();
			imagePathTextField.setText(shouldEnable ? field.getImagePath()
					: null);
			imagePathTextField.setEnabled(shouldEnable);

			shouldEnable = shouldFormatComboBoxEnabled();
			formatComboBox.setSelectedIndex(shouldEnable ? field
					.getFormatType() : -1);
			formatComboBox.setEnabled(shouldEnable);

			shouldEnable = shouldDecimalsTextFieldEnabled();
			decimalTextField.setText(shouldEnable ? field.getDecimals() : null);
			decimalTextField.setEnabled(shouldEnable);

			shouldEnable = shouldLineBreakCheckBoxEnabled();
			lineBreakCheckBox.setSelected(shouldEnable ? field.isAddLineBreak()
					: false);
			lineBreakCheckBox.setEnabled(shouldEnable);
		} else {
			setPanelDisabled();
		}
	}

	/**
	 * Widgets are cleared before they are disabled; the field itself is not changed.
	 */
	public void setPanelDisabled() {
		jLabel2.setEnabled(false);
		jLabel3.setEnabled(false);
		jLabel4.setEnabled(false);
		jLabel5.setEnabled(false);
		displayComboBox.setSelectedIndex(-1);
		imagePathTextField.setText(null);
		formatComboBox.setSelectedIndex(-1);
		decimalTextField.setText(null);
		lineBreakCheckBox.setSelected(false);

		displayComboBox.setEnabled(false);
		imagePathTextField.setEnabled(false);
		formatComboBox.setEnabled(false);
		decimalTextField.setEnabled(false);
		lineBreakCheckBox.setEnabled(false);
	}

	/**
	 * True only while the format combo is enabled and its index is 4, 5, 6 or 7.
	 */
	boolean shouldDecimalsTextFieldEnabled() {
		if (formatComboBox.isEnabled()) {
			int index = formatComboBox.getSelectedIndex();
			return (index == 4 || index == 5 || index == 6 || index == 7);
		}
		return false;
	}

	/**
	 * Display index 0 or 1 enables the format combo.
	 */
	boolean shouldFormatComboBoxEnabled() {
		int index = displayComboBox.getSelectedIndex();
		return (index == 0 || index == 1);
	}

	/**
	 * Only display index 4 enables the image path.
	 */
	boolean shouldImagePathTextFieldEnabled() {
		return (displayComboBox.getSelectedIndex() == 4);
	}

	/**
	 * Display 6 always enables the check box; display 0 enables it only when the format combo is
	 * enabled at index 0; every other display index disables it.
	 */
	boolean shouldLineBreakCheckBoxEnabled() {
		int index = displayComboBox.getSelectedIndex();
		if (index == 6)
			return true;
		if (index == 0)
			return (formatComboBox.isEnabled() && formatComboBox
					.getSelectedIndex() == 0);
		return false;
	}

	/*
	 * Checks the states of each widget against the current state of the display
	 * combo box.
	 */
	private void checkPanelStateAccordingDisplayType() {
		boolean shouldEnable = shouldImagePathTextFieldEnabled();
		imagePathTextField.setText(shouldEnable ? field.getImagePath() : null);
		imagePathTextField.setEnabled(shouldEnable);

		shouldEnable = shouldFormatComboBoxEnabled();
		formatComboBox.setSelectedIndex(shouldEnable ? field.getFormatType()
				: -1);
		formatComboBox.setEnabled(shouldEnable);

		shouldEnable = shouldDecimalsTextFieldEnabled();
		decimalTextField.setText(shouldEnable ? field.getDecimals() : null);
		decimalTextField.setEnabled(shouldEnable);

		shouldEnable = shouldLineBreakCheckBoxEnabled();
		lineBreakCheckBox.setSelected(shouldEnable ? field.isAddLineBreak()
				: false);
		lineBreakCheckBox.setEnabled(shouldEnable);
	}

	/*
	 * Checks the states of decimalTextField and lineBreakCheckBox against the
	 * current state of the format combo box.
	 */
	private void checkPanelStateAccordingFormatType() {
		boolean shouldEnable = shouldDecimalsTextFieldEnabled();
		decimalTextField.setText(shouldEnable ? field.getDecimals() : null);
		decimalTextField.setEnabled(shouldEnable);

		shouldEnable = shouldLineBreakCheckBoxEnabled();
		lineBreakCheckBox.setSelected(shouldEnable ? field.isAddLineBreak()
				: false);
		lineBreakCheckBox.setEnabled(shouldEnable);
	}

	/**
	 * Column 0 holds the labels and column 1 the widgets; the line-break check box sits alone in
	 * row 4 of column 1.
	 */
	private void jbInit() throws Exception {
		this.setLayout(new GridBagLayout());

		displayComboBox.setPreferredSize(new Dimension(160, 20));
		imagePathTextField.setPreferredSize(new Dimension(160, 20));
		formatComboBox.setPreferredSize(new Dimension(160, 20));
		decimalTextField.setPreferredSize(new Dimension(80, 20));

		jLabel2.setText("Display As:");
		jLabel3.setText("Image Path:");
		jLabel4.setText("Format As:");
		jLabel5.setText("Decimals:");

		jLabel2.setPreferredSize(new Dimension(80, 20));
		jLabel3.setPreferredSize(new Dimension(80, 20));
		jLabel4.setPreferredSize(new Dimension(80, 20));
		jLabel5.setPreferredSize(new Dimension(80, 20));

		lineBreakCheckBox.setText("Add HTML line breaks");

		this.add(jLabel2, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						5), 0, 0));
		this.add(jLabel3, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						5), 0, 0));
		this.add(jLabel4, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						5), 0, 0));
		this.add(jLabel5, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 0,
						5), 0, 0));

		this.add(displayComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						0, 0, 5), 0, 0));
		this.add(imagePathTextField, new GridBagConstraints(1, 1, 1, 1, 1.0,
				0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(
						5, 0, 0, 5), 0, 0));
		this.add(formatComboBox, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(5,
						0, 0, 5), 0, 0));
		this.add(decimalTextField, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0,
						5), 0, 0));
		this.add(lineBreakCheckBox, new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 0, 0,
						0), 0, 0));

		// An empty filler with weighty 1.0 that takes the extra height, so the rows stay at the
		// top.
		this.add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(5, 0, 0,
						0), 0, 0));

		// The panel starts disabled and cleared until setColumnField gives it a field.
		setPanelDisabled();
	}
}
