/*
 * Listener for the cancel button that passes each click to the dialog's handler, which closes
 * without accepting.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MetaTagDialog_jButton2_actionAdapter implements ActionListener {
	MetaTagDialog adaptee;

	MetaTagDialog_jButton2_actionAdapter(final MetaTagDialog adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		this.adaptee.jButton2_actionPerformed(e);
	}
}
