/*
 * Edits an InsertAction. A DSColumnValueTable holds the values to insert, and a label beside the
 * heading shows the target table names. setAction loads the value list, gives the table a
 * reference back to this window and fills the label. windowModified recomputes the label before
 * the inherited handling on each modification, and updateAction stops table editing and then asks
 * the specification to update its datasource.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.InsertAction;
import com.ixrevex.terascribe.view.action.component.DSColumnValueTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class InsertActionWindow extends DatasourceActionWindow {

	public InsertActionWindow(String title, InsertAction specification) throws HeadlessException {
		super(title, specification);

		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setTableLabel() {
		String tableName = null;
		InsertAction spec = (InsertAction) querySpecification;
		if (spec != null)
			tableName = spec.getTableNames();
		// A null specification or null table names give an empty label instead of the text "null".
		tableLabel.setText(tableName == null ? "" : tableName);
	}

	@Override
	public void windowModified() {
		this.setTableLabel();
		super.windowModified();
	}

	protected void addSearchUnitsToList() {

		addSearchUnitToList(valueTable);

	}

	protected void registerWindowModificationListener() {
		addModificationListener(valueTable);
		valueTable.setActionWindowModificationListener(modificationListener);
	}

	protected void setAction() {

		InsertAction spec = (InsertAction) querySpecification;
		valueTable.setData(spec.getValueList());

		valueTable.setActionWindow(this);

		setTableLabel();

	}

	protected void updateAction() {
		InsertAction spec = (InsertAction) querySpecification;
		valueTable.stopEditing();
		spec.updateDatasource();
	}

	private void jbInit() throws Exception {
		JPanel jPanel1 = new JPanel();
		JLabel jLabel1 = new JLabel();
		TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();

		jPanel1.setLayout(new GridBagLayout());
		jLabel1.setText(TeraScribeResourceBundle.getInstance().getString("InsertTableRows"));
		jPanel1.setPreferredSize(new Dimension(500, 350));
		jScrollPane1.setViewport(valueTable.getTableViewport());
		// This class declares no actionPerformed, so the table's actions reach an inherited
		// handler.
		valueTable.addActionListener(this);
		getContentPane().setLayout(new GridBagLayout());
		getContentPane().add(jPanel1, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 4, 0), 63, -34));
		jPanel1.add(jScrollPane1, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 9, 9, 8), -67, -72));
		jPanel1.add(jLabel1, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(
				4, 9, 0, 0), 2, 0));

		// tableLabel sits in column 1 of the heading row, right of the fixed heading text, above
		// the scroll pane that spans both columns.
		jPanel1.add(tableLabel, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(4, 12, 0, 51), 99, 5));

		this.setSize(500, 350);

	}

	DSColumnValueTable valueTable = new DSColumnValueTable();
	JLabel tableLabel = new JLabel();

	private static final long serialVersionUID = -8500870745308288684L;

}
