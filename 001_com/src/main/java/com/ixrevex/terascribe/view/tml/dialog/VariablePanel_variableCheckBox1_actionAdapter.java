/*
 * Forwards each click on the variable panel's array checkbox to its handler, which toggles whether
 * row and column can be edited.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class VariablePanel_variableCheckBox1_actionAdapter implements ActionListener {
	VariablePanel adaptee;

	VariablePanel_variableCheckBox1_actionAdapter(final VariablePanel adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.adaptee.variableCheckBox1_actionPerformed(e);
	}
}
