/*
 * Listener for the insert button that passes each click to the dialog's handler, which builds and
 * stores the tag.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MetaTagDialog_jButton1_actionAdapter implements ActionListener {
	MetaTagDialog adaptee;

	MetaTagDialog_jButton1_actionAdapter(final MetaTagDialog adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.adaptee.jButton1_actionPerformed(e);
	}
}
