/*
 * Request parameter card of the tag dialog: it lists the entries of one constant array and, on
 * insert, returns the entry at the same index in a second, parallel array.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.util.MetaTagConstant;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

@SuppressWarnings("serial")
class ParameterPanel extends JPanel {

	/**
	 * Returns null when nothing is selected or when the index lies beyond Parameter_Meta, so the
	 * two arrays must stay aligned by index.
	 */
	public String getMetaTagText() {
		int index = this.requestParameterList.getSelectedIndex();
		if (index != -1 && index < MetaTagConstant.Parameter_Meta.length) {
			return MetaTagConstant.Parameter_Meta[index];
		}
		return null;
	}

	/**
	 * Must run before updateInsertButton is used, since that method writes to the button stored
	 * here. Row 0 is preselected so a tag is available at once.
	 */
	public void panelInit(final JButton button) throws Exception {
		this.insertButton = button;

		this.setLayout(gridBagLayout1);
		this.requstLabel1.setText(TeraScribeResourceBundle.getInstance().getString("Attribute"));
		this.add(requstLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
		this.add(requestScrollPane1, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(10, 10, 10, 10), 10, 10));
		this.requestScrollPane1.getViewport().add(requestParameterList, null);

		for (String element : MetaTagConstant.Parameter_String) {
			listModel.addElement(element);
		}

		this.requestParameterList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		this.requestParameterList.setSelectedIndex(0);

		updateInsertButton();
	}

	/**
	 * This card never disables the shared insert button.
	 */
	public void updateInsertButton() {
		this.insertButton.setEnabled(true);
	}

	JButton insertButton;

	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JLabel requstLabel1 = new JLabel();
	TeraScribeScrollPane requestScrollPane1 = new TeraScribeScrollPane();

	DefaultListModel listModel = new DefaultListModel();
	JList requestParameterList = new JList(listModel);

	private static final long serialVersionUID = -8413948377417964580L;
}
