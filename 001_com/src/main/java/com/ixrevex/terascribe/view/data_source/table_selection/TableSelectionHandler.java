package com.ixrevex.terascribe.view.data_source.table_selection;

import javax.swing.JButton;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Watches the selection of one list of the table selection dialog: the button that moves its
 * tables to the other list is enabled while tables are selected, and a selection here clears the
 * other list's, so that one move at a time is offered.
 */
class TableSelectionHandler implements ListSelectionListener {

	private final JButton transferButton;
	private final TableSelectionList otherList;

	TableSelectionHandler(final JButton transferButton, final TableSelectionList otherList) {
		this.transferButton = transferButton;
		this.otherList = otherList;
	}

	@Override
	public void valueChanged(final ListSelectionEvent e) {
		final ListSelectionModel selectionModel = (ListSelectionModel) e.getSource();
		final boolean selected = !selectionModel.isSelectionEmpty();
		transferButton.setEnabled(selected);
		if (selected && !e.getValueIsAdjusting()) {
			otherList.clearSelection();
		}
	}
}
