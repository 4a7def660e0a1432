/*
 * Edits an update action: a label naming the target table, a table of the new column values, and a
 * criteria table for the rows to change. The constructor hands the title and specification to
 * DatasourceActionWindow, then jbInit lays the three parts out, each table shown through a scroll
 * pane. The overrides fill that parent's hooks. setAction loads the specification's value and
 * criteria lists into the two tables and links each table back to this window. The listener and
 * search-unit hooks register both tables, and updateAction commits open edits before the
 * specification rebuilds its data source.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.UpdateAction;
import com.ixrevex.terascribe.view.action.component.DSColumnCriteriaTable;
import com.ixrevex.terascribe.view.action.component.DSColumnValueTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Update action editor: the target table, a table of the new column values and a criteria table
 * for the rows to update.
 */
public class UpdateActionWindow extends DatasourceActionWindow {

	private static final long serialVersionUID = 1L;

	/**
	 * By the time jbInit runs, the field initializers for tableLabel, valueTable and criteriaTable
	 * have also run, because Java runs them right after the parent constructor returns.
	 */
	public UpdateActionWindow(final String title, final UpdateAction specification) throws HeadlessException {
		super(title, specification);

		// A layout failure is printed and swallowed, so the constructor still returns the window.
		try {
			jbInit();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An empty label is shown when the specification or its table names are null.
	 */
	public void setTableLabel() {
		String tableName = null;
		final UpdateAction spec = (UpdateAction) querySpecification;
		if (spec != null) {
			tableName = spec.getTableNames();
		}
		tableLabel.setText(tableName == null ? "" : tableName);
	}

	@Override
	public void windowModified() {
		// The label is refreshed first, so it already shows the current table names when the
		// parent's handling runs.
		setTableLabel();
		super.windowModified();
	}

	@Override
	protected void addSearchUnitsToList() {
		addSearchUnitToList(valueTable);
		addSearchUnitToList(criteriaTable);
	}

	@Override
	protected void registerWindowModificationListener() {
		// Each table is both watched by the window and given the window's modificationListener, so
		// an edit in either table reaches the window's modification handling.
		addModificationListener(valueTable);
		valueTable.setActionWindowModificationListener(modificationListener);
		addModificationListener(criteriaTable);
		criteriaTable.setActionWindowModificationListener(modificationListener);
	}

	@Override
	protected void setAction() {
		final UpdateAction spec = (UpdateAction) querySpecification;

		setTableLabel();

		// The tables take the specification's own value and criteria lists, and each gets this
		// window through setActionWindow.
		valueTable.setData(spec.getValueList());
		valueTable.setActionWindow(this);
		criteriaTable.setData(spec.getCriteriaList());
		criteriaTable.setActionWindow(this);
	}

	/**
	 * Cells still being edited are committed before the data source is recomputed.
	 */
	@Override
	protected void updateAction() {
		final UpdateAction spec = (UpdateAction) querySpecification;

		valueTable.stopEditing();
		criteriaTable.stopEditing();

		spec.updateDatasource();
	}

	private void jbInit() throws Exception {
		final JPanel jPanel1 = new JPanel();
		final JLabel jLabel1 = new JLabel();
		final JLabel jLabel2 = new JLabel();
		final TeraScribeScrollPane valueScrollPane = new TeraScribeScrollPane();
		final TeraScribeScrollPane criteriaScrollPane = new TeraScribeScrollPane();

		// Row 0 holds the caption and the table name. Row 2 holds the criteria caption. Rows 1 and
		// 3 hold the two scroll panes, which span both columns with weight 1.0 and so share any
		// extra height evenly.
		getContentPane().setLayout(new GridBagLayout());
		jPanel1.setLayout(new GridBagLayout());
		jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("UpdateTableRows"));
		jLabel2.setText(TeraScribeResourceBundle.getInstance().getString("Criteria"));
		jPanel1.setPreferredSize(new Dimension(500, 400));
		// Each scroll pane shows the viewport its table supplies rather than wrapping the table
		// directly.
		valueScrollPane.setViewport(valueTable.getTableViewport());
		criteriaScrollPane.setViewport(criteriaTable.getTableViewport());
		valueTable.addActionListener(this);
		criteriaTable.addActionListener(this);

		getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 4, 0), 0, 0));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 9, 0, 0), 0, 0));
		jPanel1.add(tableLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 12, 0, 0), 0, 0));
		jPanel1.add(valueScrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 7, 3, 10), 0, 0));
		jPanel1.add(jLabel2, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 9, 0, 0), 0, 0));
		jPanel1.add(criteriaScrollPane, new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(5, 7, 3, 10), 0, 0));

		setSize(new Dimension(503, 400));
	}

	JLabel tableLabel = new JLabel();

	DSColumnValueTable valueTable = new DSColumnValueTable();

	DSColumnCriteriaTable criteriaTable = new DSColumnCriteriaTable();
}
