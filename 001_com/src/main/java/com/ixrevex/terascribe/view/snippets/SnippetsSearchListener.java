/*
 * A plain-text document for the search field that also acts as its action listener; each edit
 * enables the view's search button only while text is present, and an action runs the view's
 * search.
 */
package com.ixrevex.terascribe.view.snippets;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class SnippetsSearchListener extends PlainDocument implements ActionListener {

	private static final long serialVersionUID = -1834323640370466349L;

	SnippetsSearchListener(final SnippetsView adaptee) {
		this.adaptee = adaptee;
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		adaptee.PerformSearch(e);
	}

	@Override
	public void insertString(final int offs, final String text,
			final AttributeSet attributes) throws BadLocationException {
		super.insertString(offs, text, attributes);
		// Length is read after the edit, so deleting the last character gives 0 and disables the
		// button.
		adaptee.setSearchButtonState(getLength() > 0);
	}

	@Override
	public void remove(final int offs, final int len) throws BadLocationException {
		super.remove(offs, len);
		adaptee.setSearchButtonState(getLength() > 0);
	}

	private final SnippetsView adaptee;
}
