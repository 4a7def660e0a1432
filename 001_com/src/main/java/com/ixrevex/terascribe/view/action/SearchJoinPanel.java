package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.view.action.component.DSColumnJoinTable;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The Joins tab of the Search action window: the joins between the tables searched.
 */
class SearchJoinPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	SearchJoinPanel(final DSColumnJoinTable joinTable) {
		super(new BorderLayout());
		add(SearchSelectPanel.titled(joinTable, TeraScribeResourceBundle.getInstance().getString("Joins")), BorderLayout.CENTER);
	}
}
