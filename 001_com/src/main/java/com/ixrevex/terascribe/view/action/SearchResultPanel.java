/*
 * Lays out the Results tab from components that the caller creates and keeps, and only sets their
 * localized texts and widths here. The panel holds no state of its own, so reading and writing the
 * values stays with the caller. The static constraints helper gives every cell the same anchoring
 * and insets, and SearchOutputPanel reuses it.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The Results tab of the Search action window: the first row returned, distinct rows, the total
 * row count, and the maximum number of rows.
 */
class SearchResultPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	SearchResultPanel(final PlainTextField startRowTextField, final JCheckBox distinctRowCheckBox, final JCheckBox totalRowCheckBox,
			final PlainTextField limitToNumberTextField, final JRadioButton noMaximumButton, final JRadioButton limitToButton) {
		super(new BorderLayout());
		final TeraScribeResourceBundle bundle = TeraScribeResourceBundle.getInstance();
		distinctRowCheckBox.setText(bundle.getString("DistinctRowsOnly"));
		totalRowCheckBox.setText(bundle.getString("CalculateTotalRows"));
		noMaximumButton.setText(bundle.getString("NoMaximum"));
		limitToButton.setText(bundle.getString("LimitTo"));
		// No maximum and Limit to share a group, so at most one is selected. The limit field sits
		// beside Limit to on row 4, but it is not enabled or disabled by that button here.
		final ButtonGroup group = new ButtonGroup();
		group.add(noMaximumButton);
		group.add(limitToButton);
		startRowTextField.setColumns(8);
		limitToNumberTextField.setColumns(8);

		final JPanel panel = new JPanel(new GridBagLayout());
		panel.add(new JLabel(bundle.getString("StartRow")), constraints(0, 0, 1));
		panel.add(startRowTextField, constraints(1, 0, 1));
		// The check boxes and No maximum span both columns (width 2) because they have no separate
		// field beside them.
		panel.add(distinctRowCheckBox, constraints(0, 1, 2));
		panel.add(totalRowCheckBox, constraints(0, 2, 2));
		panel.add(noMaximumButton, constraints(0, 3, 2));
		panel.add(limitToButton, constraints(0, 4, 1));
		panel.add(limitToNumberTextField, constraints(1, 4, 1));
		add(panel, BorderLayout.NORTH);
	}

	/**
	 * Every cell anchors west with no fill and zero weights, so components keep their preferred
	 * size. The insets are 5 pixels above, left and right, and none below. Example: constraints(1,
	 * 4, 1) puts a one-cell component in column 1, row 4.
	 */
	static GridBagConstraints constraints(final int x, final int y, final int width) {
		return new GridBagConstraints(x, y, width, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 5), 0, 0);
	}
}
