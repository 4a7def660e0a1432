/*
 * Variables card of the tag dialog: it collects a name, an optional scope and an optional array
 * row and column, and getMetaTagText joins them into a VAR tag body. panelInit must run first,
 * because it stores the shared insert button and fills both editable combo boxes. The array
 * checkbox's adapter keeps the row and column fields editable only while the box is checked.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

@SuppressWarnings("serial")
class VariablePanel extends JPanel {

	/**
	 * Builds VAR, a space and the name, then [row,col] when the array box is checked, then SCOPE=
	 * with the scope unless it is empty or Default. Example: name ResultSet, box checked, row 2,
	 * column empty and scope User give VAR ResultSet[2,0] SCOPE=User.
	 */
	public String getMetaTagText() {
		StringBuilder builder = new StringBuilder();
		builder.append("VAR");
		builder.append(" ");
		builder.append(this.variableNameComboBox.getCurrentText());
		if (this.variableCheckBox1.isSelected()) {
			builder.append("[");
			String row = this.variableRowText.getText();
			// An empty field counts as 0; the text is not checked to be a number.
			if (row == null || row.length() == 0) {
				row = "0";
			}
			builder.append(row);
			builder.append(",");
			String col = this.variableColumnText.getText();
			if (col == null || col.length() == 0) {
				col = "0";
			}
			builder.append(col);
			builder.append("]");
		}
		String scope = this.variableScopeComboBox.getCurrentText();
		// The comparison is case-sensitive, so Default typed in a different letter case is still
		// written out.
		if (!StringUtil.isEmpty(scope) && !scope.equals(WellKnownScope.Default.toString())) {
			builder.append(" ");
			builder.append("SCOPE=");
			builder.append(scope);
		}
		return builder.toString();
	}

	/**
	 * The two lists are read only here, and later changes to them do not reach the combo boxes.
	 */
	public void panelInit(final JButton button, final ArrayList<String> varNames, final ArrayList<String> varScopes) throws Exception {
		this.insertButton = button;

		this.setLayout(gridBagLayout2);

		this.variableLabel1.setText(TeraScribeResourceBundle.getInstance().getString("Name") + ':');
		this.variableLabel2.setText(TeraScribeResourceBundle.getInstance().getString("Scope") + ':');

		this.variableCheckBox1.setText(TeraScribeResourceBundle.getInstance().getString("ArrayElement"));
		this.variableCheckBox1.addActionListener(new VariablePanel_variableCheckBox1_actionAdapter(this));
		this.variableLabel3.setText(TeraScribeResourceBundle.getInstance().getString("Row") + ':');
		this.variableLabel4.setText(TeraScribeResourceBundle.getInstance().getString("Column") + ':');
		this.variableRowText.setText("");
		this.variableColumnText.setText("");

		this.variableNameComboBox.setEditable(true);

		for (String name : varNames) {
			this.variableNameComboBox.addItem(name);
		}
		// ResultSet is always added after the collected names and starts selected, so the tag has
		// a name even if the user types nothing.
		this.variableNameComboBox.addItem("ResultSet");
		this.variableNameComboBox.setSelectedItem("ResultSet");
		this.variableScopeComboBox.setEditable(true);

		// Row and column start editable only if the box is already checked, matching what the
		// checkbox handler does later.
		this.variableRowText.setEditable(this.variableCheckBox1.isSelected());
		this.variableColumnText.setEditable(this.variableCheckBox1.isSelected());

		for (String scope : varScopes) {
			this.variableScopeComboBox.addItem(scope);
		}

		this.add(variableLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 0),
				0, 0));
		this.add(variableNameComboBox, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(10, 10,
				0, 10), 0, 0));
		this.add(variableLabel2, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10),
				0, 0));
		this.add(variableScopeComboBox, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(10, 10,
				0, 10), 0, 0));

		this.add(variableCheckBox1, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(10, 10,
				0, 10), 0, 0));
		this.add(variableLabel3, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, 0, 0),
				0, 0));
		this.add(variableRowText, new GridBagConstraints(1, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(10, 30, 0,
				30), 0, 0));
		this.add(variableLabel4, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 30, 10, 0),
				0, 0));
		this.add(variableColumnText, new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,new Insets(10, 30,
				10, 30), 0, 0));
		// An empty panel in the last row takes all the extra height, which keeps the fields at the
		// top.
		this.add(new JPanel(), new GridBagConstraints(0, 5, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		updateInsertButton();
	}

	/**
	 * This card never disables the shared insert button.
	 */
	public void updateInsertButton() {
		this.insertButton.setEnabled(true);
	}

	/**
	 * Tracks the checkbox; getMetaTagText reads row and column only while it is checked, whatever
	 * the fields hold.
	 */
	void variableCheckBox1_actionPerformed(final ActionEvent e) {
		this.variableRowText.setEditable(this.variableCheckBox1.isSelected());
		this.variableColumnText.setEditable(this.variableCheckBox1.isSelected());
	}

	JButton insertButton;

	ButtonGroup buttonGroup1 = new ButtonGroup();
	ButtonGroup buttonGroup2 = new ButtonGroup();
	JLabel variableLabel1 = new JLabel();
	JLabel variableLabel2 = new JLabel();
	
	TeraScribeComboBox variableNameComboBox = new TeraScribeComboBox();
	TeraScribeComboBox variableScopeComboBox = new TeraScribeComboBox();
	JCheckBox variableCheckBox1 = new JCheckBox();
	JLabel variableLabel3 = new JLabel();
	JLabel variableLabel4 = new JLabel();
	JTextField variableRowText = new PlainTextField();
	JTextField variableColumnText = new PlainTextField();

	GridBagLayout gridBagLayout2 = new GridBagLayout();

	private static final long serialVersionUID = 9217276639174341058L;
}
