/*
 * Base for these dialogs: passing true makes each dialog modal, so setVisible(true) blocks until
 * it is hidden.
 */
package com.ixrevex.terascribe.view.component.tool_bar.htmlDialog;

import javax.swing.JDialog;
import javax.swing.JFrame;

public abstract class HtmlInputDialog extends JDialog {

	HtmlInputDialog(JFrame owner, String title) {
		super(owner, title, true);
	}

	public abstract String showDialog();

	private static final long serialVersionUID = 9195975878999456357L;
}
