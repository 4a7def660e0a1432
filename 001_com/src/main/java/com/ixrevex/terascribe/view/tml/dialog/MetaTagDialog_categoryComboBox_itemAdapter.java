/*
 * Forwards every item event from the category combo box to the dialog's package-private handler,
 * which switches the visible card.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MetaTagDialog_categoryComboBox_itemAdapter implements ItemListener {
	MetaTagDialog adaptee;

	MetaTagDialog_categoryComboBox_itemAdapter(final MetaTagDialog adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		this.adaptee.categoryComboBox_itemStateChanged(e);
	}
}
