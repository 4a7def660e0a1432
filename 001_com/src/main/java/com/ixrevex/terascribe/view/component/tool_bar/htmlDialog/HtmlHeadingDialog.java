/*
 * Modal dialog that lets the user pick one of six heading levels and returns an HTML heading
 * element wrapped around the editor placeholder. init builds the list and buttons, lays them out
 * and registers this dialog as the listener of both buttons. showDialog makes the dialog visible,
 * which blocks because the base class makes it modal, and returns returnValue once the dialog is
 * hidden. actionPerformed sets returnValue from the selection on Ok or to null on Cancel, then
 * hides and disposes the dialog, which releases the waiting showDialog.
 */
package com.ixrevex.terascribe.view.component.tool_bar.htmlDialog;

import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;

public class HtmlHeadingDialog extends HtmlInputDialog implements ActionListener {

	public HtmlHeadingDialog(JFrame owner) {
		super(owner, "Heading");
		init();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		// Only the two buttons are handled; closing through the window frame leaves returnValue at
		// its default null, so the caller sees the same result as Cancel.
		if (src == okButton) {
			returnValue = createHeadingString();
			setVisible(false);
			dispose();
		} else if (src == cancelButton) {
			returnValue = null;
			setVisible(false);
			dispose();
		}
	}

	/**
	 * Returns the heading string, or null when the user cancels or closes the dialog.
	 */
	public String showDialog() {
		setVisible(true);
		pack();
		return returnValue;
	}

	private String createHeadingString() {
		int index = headingList.getSelectedIndex();
		// The bounds check turns a cleared selection (index -1) into a null result; for example
		// index 2 gives "<h3>" + placeholder + "</h3>".
		if (index >= 0 && index < Headings_Tag.length) {
			StringBuilder sb = new StringBuilder();
			sb.append("<");
			sb.append(Headings_Tag[index]);
			sb.append(">");
			sb.append(TmlTextArea.PLACEHOLDER);
			sb.append("</");
			sb.append(Headings_Tag[index]);
			sb.append(">");
			return sb.toString();
		}

		return null;
	}

	private void init() {
		setLayout(new GridBagLayout());
		// Headings_Text gives the list labels and Headings_Tag the tags; both arrays are indexed
		// by list position, so they must stay the same length and order.
		headingList = new JList<>(Headings_Text);
		headingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselecting the first entry means Ok returns an h1 element even if the user never
		// clicks the list.
		headingList.setSelectedIndex(0);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.Y_AXIS));

		// Setting preferred, minimum and maximum size to the same value stops the vertical
		// BoxLayout from stretching the buttons to the panel width.
		okButton = new JButton("Ok");
		okButton.setPreferredSize(new Dimension(80, 25));
		okButton.setMinimumSize(new Dimension(80, 25));
		okButton.setMaximumSize(new Dimension(80, 25));

		cancelButton = new JButton("Cancel");
		cancelButton.setPreferredSize(new Dimension(80, 25));
		cancelButton.setMinimumSize(new Dimension(80, 25));
		cancelButton.setMaximumSize(new Dimension(80, 25));

		buttonPanel.add(okButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(0, 20)));
		buttonPanel.add(cancelButton);

		// The label spans both grid columns; below it the list takes all extra width (weightx 1.0)
		// while the button column gets none.
		add(new JLabel("Select heading:"),
				new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20, 10, 0, 10), 0, 0));
		add(new TeraScribeScrollPane(headingList),
				new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(10, 10, 20, 10), 0, 0));
		add(buttonPanel, new GridBagConstraints(1, 1, 1, 1, 0.0, 1.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(10, 10, 20, 10), 0, 0));

		setSize(250, 200);
		setMinimumSize(new Dimension(250, 200));
		setResizable(false);

		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
	}

	JList headingList;
	JButton okButton, cancelButton;

	/**
	 * Holds the result between actionPerformed and the return in showDialog; null means cancelled.
	 */
	String returnValue;

	private final static long serialVersionUID = 1800437538869867873L;

	private static String[] Headings_Text = { "heading1", "heading2", "heading3", "heading4", "heading5", "heading6" };
	private static String[] Headings_Tag = { "h1", "h2", "h3", "h4", "h5", "h6" };

}
