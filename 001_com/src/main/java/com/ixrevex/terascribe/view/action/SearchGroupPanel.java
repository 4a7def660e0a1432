package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.action.component.DSColumnAggregateGroupTable;
import com.ixrevex.terascribe.view.action.component.DSColumnGroupCriteriaTable;

import java.awt.GridLayout;

import javax.swing.JPanel;

/**
 * The Group tab of the Search action window (summaries of groups): the group-by columns and the
 * criteria on the groups.
 */
class SearchGroupPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	SearchGroupPanel(final DSColumnAggregateGroupTable groupByTable, final DSColumnGroupCriteriaTable groupCriteriaTable) {
		super(new GridLayout(2, 1, 0, 5));
		add(SearchSelectPanel.titled(groupByTable, TeraScribeResourceBundle.getInstance().getString("GroupBy")));
		add(SearchSelectPanel.titled(groupCriteriaTable, TeraScribeResourceBundle.getInstance().getString("GroupCriteria")));
	}
}
