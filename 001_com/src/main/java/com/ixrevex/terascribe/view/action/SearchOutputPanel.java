/*
 * Builds the Output tab from a text field and two radio buttons that the caller creates and keeps,
 * so the caller still reads and sets their values. Here the two buttons are made mutually
 * exclusive and the text field is given a width. The grid cells use SearchResultPanel.constraints
 * so this tab lines up the same way as the Results tab.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Output tab of the Search action window: the variable the result set goes into, as an array
 * or a DOM.
 */
class SearchOutputPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	SearchOutputPanel(final PlainTextField outputText, final JRadioButton arrayButton, final JRadioButton domButton) {
		super(new BorderLayout());
		// One ButtonGroup means selecting either button deselects the other; the group itself
		// selects neither at the start.
		final ButtonGroup group = new ButtonGroup();
		group.add(arrayButton);
		group.add(domButton);
		outputText.setColumns(20);

		final JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(TeraScribeResourceBundle.getInstance().getString("ResultVariable")), SearchResultPanel.constraints(0, 0, 1));
		panel.add(outputText, SearchResultPanel.constraints(1, 0, 1));
		panel.add(arrayButton, SearchResultPanel.constraints(1, 1, 1));
		panel.add(domButton, SearchResultPanel.constraints(1, 2, 1));
		// NORTH keeps the form at its preferred height at the top of the tab instead of stretching
		// it when the tab is taller.
		add(panel, BorderLayout.NORTH);
	}
}
