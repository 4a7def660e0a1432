/*
 * Lays out the Select tab around tables that the caller owns: a select type combo box on top, a
 * card stack of column tables, and the criteria table below it. The stack holds three cards keyed
 * by the localized Normal, SummariesofGroups and SummaryofAllRows strings. changePanel flips to
 * the card whose name it is given, so the combo box items must be those same strings for a switch
 * to happen. The static titled helper wraps any drag and drop table in a titled scroll pane and is
 * also used by the Group and Joins tabs.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.action.component.DSColumnAggregateOrderTable;
import com.ixrevex.terascribe.view.action.component.DSColumnAggregateSelectTable;
import com.ixrevex.terascribe.view.action.component.DSColumnCriteriaTable;
import com.ixrevex.terascribe.view.action.component.DSColumnNormalOrderTable;
import com.ixrevex.terascribe.view.action.component.DSColumnNormalSelectTable;
import com.ixrevex.terascribe.view.action.component.DragAndDropTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The Select tab of the Search action window: the kind of select (normal, summaries of groups,
 * summary of all rows), the select and order-by columns of that kind, and the criteria.
 */
class SearchSelectPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * These are fields rather than locals because changePanel needs the same layout and container
	 * later to flip cards.
	 */
	private final CardLayout cards = new CardLayout();
	private final JPanel columnsPanel = new JPanel(cards);

	SearchSelectPanel(final TeraScribeComboBox selectTypeCombo, final DSColumnNormalSelectTable selectTable,
			final DSColumnNormalOrderTable orderByTable, final DSColumnAggregateSelectTable selectAggregateTable,
			final DSColumnAggregateOrderTable orderByAggregateTable, final DSColumnAggregateSelectTable selectAggregateAllTable,
			final DSColumnCriteriaTable criteriaTable) {
		super(new BorderLayout(0, 5));
		final TeraScribeResourceBundle bundle = TeraScribeResourceBundle.getInstance();

		final JPanel typePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		typePanel.add(new JLabel(bundle.getString("SelectType")));
		typePanel.add(selectTypeCombo);
		add(typePanel, BorderLayout.NORTH);

		// Card names are the localized strings, so they change with the locale; changePanel must
		// be given strings from the same bundle.
		columnsPanel.add(pair(titled(selectTable, bundle.getString("SelectColumns")),
				titled(orderByTable, bundle.getString("OrderBy"))), bundle.getString("Normal"));
		columnsPanel.add(pair(titled(selectAggregateTable, bundle.getString("SelectColumns")),
				titled(orderByAggregateTable, bundle.getString("OrderBy"))), bundle.getString("SummariesofGroups"));
		// Summary of all rows has select columns but no order-by table, so this card is a single
		// pane instead of a pair.
		columnsPanel.add(titled(selectAggregateAllTable, bundle.getString("SelectColumns")), bundle.getString("SummaryofAllRows"));

		// Two grid rows split the height evenly between the column cards and the criteria table.
		final JPanel center = new JPanel(new GridLayout(2, 1, 0, 5));
		center.add(columnsPanel);
		center.add(titled(criteriaTable, bundle.getString("Criteria")));
		add(center, BorderLayout.CENTER);
	}

	/** Shows the columns of the select type (an item of the select type combo box). */
	void changePanel(final String selectType) {
		// A null selection leaves the current card showing; CardLayout.show also does nothing for
		// a name it has no card for.
		if (selectType != null) {
			cards.show(columnsPanel, selectType);
		}
	}

	/**
	 * The scroll pane is given the table's own viewport instead of wrapping the table, so the
	 * table decides what is scrolled.
	 */
	static JComponent titled(final DragAndDropTable table, final String title) {
		final TeraScribeScrollPane scrollPane = new TeraScribeScrollPane();
		scrollPane.setViewport(table.getTableViewport());
		scrollPane.setBorder(BorderFactory.createTitledBorder(title));
		return scrollPane;
	}

	/**
	 * Two equal-width columns with a 5 pixel gap between them.
	 */
	private static JComponent pair(final JComponent left, final JComponent right) {
		final JPanel panel = new JPanel(new GridLayout(1, 2, 5, 0));
		panel.add(left);
		panel.add(right);
		return panel;
	}
}
