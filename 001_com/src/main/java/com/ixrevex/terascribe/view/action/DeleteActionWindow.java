/*
 * Window for editing a delete action, showing the target table name and a criteria table bound to
 * the delete specification's criteria list. The constructor builds the layout once the superclass
 * is set up. setAction loads the label and criteria from the specification. updateAction ends
 * table editing and then updates the specification's datasource. windowModified refreshes the
 * table label whenever the window changes, and the criteria table is registered both as a search
 * unit and as a modification source.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.DeleteAction;
import com.ixrevex.terascribe.view.action.component.DSColumnCriteriaTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class DeleteActionWindow extends DatasourceActionWindow {

	private static final long serialVersionUID = 6767372390027788635L;

	public DeleteActionWindow(final String title, final DeleteAction specification) throws HeadlessException {
		super(title, specification);

		try {
			jbInit();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the specification's table names, or an empty string when there is no specification or
	 * it returns no names.
	 */
	public void setTableLabel() {

		String tableName = null;

		final DeleteAction spec = (DeleteAction) querySpecification;

		if (spec != null) {
			tableName = spec.getTableNames();
		}

		tableLabel.setText(tableName == null ? "" : tableName);
	}

	@Override
	public void windowModified() {
		// The label is refreshed before the superclass handles the modification, so it matches the
		// current specification.
		setTableLabel();
		super.windowModified();
	}

	@Override
	protected void addSearchUnitsToList() {
		addSearchUnitToList(criteriaTable);
	}

	@Override
	protected void registerWindowModificationListener() {
		addModificationListener(criteriaTable);
		criteriaTable.setActionWindowModificationListener(modificationListener);
	}

	@Override
	protected void setAction() {
		// Needs a non-null specification, since its criteria list is read directly.
		final DeleteAction spec = (DeleteAction) querySpecification;

		setTableLabel();

		criteriaTable.setData(spec.getCriteriaList());
		criteriaTable.setActionWindow(this);
	}

	@Override
	protected void updateAction() {
		final DeleteAction spec = (DeleteAction) querySpecification;

		// Editing is ended first so a cell still being edited is not left out of the datasource
		// update.
		criteriaTable.stopEditing();

		spec.updateDatasource();
	}

	private void jbInit() throws Exception {
		final JPanel jPanel1 = new JPanel();
		final JLabel jLabel1 = new JLabel();
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());
		jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("DeleteTableRows"));
		jPanel1.setPreferredSize(new Dimension(326, 300));
		// The scroll pane shows the criteria table's own viewport rather than wrapping the table
		// itself.
		jScrollPane1.setViewport(criteriaTable.getTableViewport());
		criteriaTable.addActionListener(this);
		getContentPane().add(jPanel1,
				new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 4, 0), 63, -34));

		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 9, 0, 0), 0, 0));
		// The table name sits in column 1 beside the localized caption, while the scroll pane
		// below spans both columns and takes all spare space.
		jPanel1.add(tableLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(4, 12, 0, 92), 106, -1));
		jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(5, 7, 3, 10), -21, -66));
		criteriaTable.setPreferredScrollableViewportSize(getPreferredSize());

		setSize(new Dimension(503, 300));
	}

	JLabel tableLabel = new JLabel();

	TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();

	DSColumnCriteriaTable criteriaTable = new DSColumnCriteriaTable();
}
