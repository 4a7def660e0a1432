package com.ixrevex.terascribe.view.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

/**
 * A button that pops up a list of strings (search history, regular expression patterns); the
 * entry chosen becomes the text of the text component the button serves.
 */
public class JPopupListButton extends JButton {

	private static final long serialVersionUID = 1L;

	private JTextComponent textComponent;
	private Vector<String> listData = new Vector<String>();

	public JPopupListButton(final String label) {
		super(label);
		addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				showList();
			}
		});
	}

	public void setTextComponent(final JTextComponent textComponent) {
		this.textComponent = textComponent;
	}

	/** The list shown; the vector is kept, so later additions show as well. */
	public void setListData(final Vector<String> listData) {
		this.listData = listData;
	}

	private void showList() {
		if (listData == null || listData.isEmpty()) {
			return;
		}
		final JPopupMenu popup = new JPopupMenu();
		for (final String entry : listData) {
			final JMenuItem item = new JMenuItem(entry);
			item.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(final ActionEvent e) {
					if (textComponent != null) {
						textComponent.setText(entry);
						textComponent.requestFocusInWindow();
					}
				}
			});
			popup.add(item);
		}
		popup.show(this, 0, getHeight());
	}
}
