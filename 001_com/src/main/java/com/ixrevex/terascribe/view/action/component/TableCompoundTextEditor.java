/*
 * Edits a table cell's text in a modal dialog. getEditPanelValue builds a PopupDialog prefilled
 * from the inherited text field, shows it and returns the text chosen there, which the dialog's
 * buttons write into the shared currentText field.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

/**
 * Table cell editor whose button opens a modal dialog for editing the cell text.
 */

public class TableCompoundTextEditor extends TableCompoundEditor {

	class PopupDialog extends JDialog implements ActionListener {
		public PopupDialog() {
			super((Frame)null, "", true);

			final TeraScribeScrollPane scrollPane = new TeraScribeScrollPane(textPane);
			scrollPane.setVerticalScrollBarPolicy(TeraScribeScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
			scrollPane.setHorizontalScrollBarPolicy(TeraScribeScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			getContentPane().add(scrollPane);

			JButton cancel = new JButton("Cancel");
			cancel.addActionListener(this);
			JButton ok = new JButton("Ok");
			ok.setPreferredSize(cancel.getPreferredSize());
			ok.addActionListener(this);
			JPanel buttons = new JPanel();
			buttons.add(ok);
			buttons.add(cancel);
			getContentPane().add(buttons, BorderLayout.SOUTH);
			textPane.setText(textField.getText());
			}

		@Override
		public void actionPerformed(final ActionEvent e) {
			// A button's default action command is its label, so only Ok takes the text; Cancel
			// leaves null, which tells the caller nothing was chosen.
			if ("Ok".equals(e.getActionCommand())) {
				currentText = textPane.getText();
				if (currentText == null)
					currentText = "";
				}
			else
				currentText = null;
			setVisible(false);
			dispose();
			}

		public void updateTextView() {
			textPane.updateTextView();
			}

		private final TmlTextArea textPane = new TmlTextArea();
		private static final long serialVersionUID = -3515565832355149723L;
		}

	public TableCompoundTextEditor(final int width, final int height) {
		this.width = width;
		this.height = height;
		}

	@Override
	protected String getEditPanelValue() {
		// Reset first so that closing the dialog from its title bar, which fires no button action,
		// also returns null.
		currentText = null;
		final PopupDialog d = new PopupDialog();
		d.setPreferredSize(new Dimension(width, height));
		Point p = textField.getLocationOnScreen();
		// The dialog opens 20 pixels right of and below the text field's top-left corner on
		// screen.
		p.x += 20;
		p.y += 20;
		d.setLocation(p);
		d.pack();
		// The dialog is modal, so this call blocks until it is hidden, and currentText then holds
		// the result.
		d.setVisible(true);
		return currentText;
		}

	String currentText = null;
	int width;
	int height;

	private static final long serialVersionUID = -1781697412495852939L;
	}
