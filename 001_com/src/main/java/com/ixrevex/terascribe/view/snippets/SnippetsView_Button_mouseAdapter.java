/*
 * Shows a button's border only while the mouse pointer is over it, by toggling setBorderPainted on
 * enter and exit; the event source must be a JButton.
 */
package com.ixrevex.terascribe.view.snippets;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class SnippetsView_Button_mouseAdapter extends MouseAdapter {
	@Override
	public void mouseEntered(final MouseEvent e) {
		((JButton) e.getSource()).setBorderPainted(true);
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		((JButton) e.getSource()).setBorderPainted(false);
	}
}
