/*
 * Shared base for action windows that work on database tables through an
 * AbstractDataSourceSpecification. On construction it tries to select the spec's data source in
 * the application's data-source tree. It offers table and data-source checks that delegate to the
 * spec, plus a set of warning dialogs. As the ActionListener it refreshes the spec's table list
 * whenever a registered component fires, then passes the result to updateCurrentSpecification.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.TableMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification;
import com.ixrevex.terascribe.model.query_specification.DataSource;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.SearchAction;
import com.ixrevex.terascribe.view.action.component.DatasourceTable;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.tree.TreePath;

public abstract class DatasourceActionWindow extends ActionWindow implements ActionListener {

	private static final long serialVersionUID = -525366583200662289L;

	/**
	 * A modal list of table names that need more joins, closed by its OK button.
	 */
	private class NeedJoinTablesDialog extends JDialog implements ActionListener {
		private JList<?> list;

		private static final long serialVersionUID = -1198010169248751416L;

		/**
		 * Because the dialog is modal, setVisible(true) blocks this constructor until the dialog
		 * is hidden, so the caller waits for the user.
		 */
		public NeedJoinTablesDialog(final String[] tableNames, final String title) {
			super(Application.getInstance().getFrame(), title, true);
			makeDialog(tableNames);
			Application.getInstance().setDialogLocation(this);

			setVisible(true);

			addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(final WindowEvent e) {
					NeedJoinTablesDialog.this.setVisible(false);
					NeedJoinTablesDialog.this.dispose();
				}
			});
		}

		/**
		 * The OK button's handler: it hides the dialog and releases its native resources.
		 */
		@Override
		public void actionPerformed(final ActionEvent e) {
			setVisible(false);
			dispose();
		}

		private void makeDialog(final String[] tableNames) {
			setSize(300, 250);

			list = new JList<Object>(tableNames);
			final JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());

			final JLabel label = new JLabel();
			final TeraScribeScrollPane scrollPane = new TeraScribeScrollPane();

			final JButton button = new JButton();

			button.setText("OK");
			button.setPreferredSize(new Dimension(60, 20));
			button.addActionListener(this);
			label.setText("<html>The query you are creating cannot be performed. Additional joins are required for the following tables.");
			scrollPane.getViewport().add(list);

			getContentPane().add(panel);
			panel.add(label, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(10, 20, 5, 20), 0, 0));
			panel.add(button, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(15, 180, 10, 10), 0, 0));
			panel.add(scrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 20, 5, 20), 160, 80));
		}
	}

	/**
	 * The data-source lookup runs right after the base constructor, before any subclass fields or
	 * layout exist, so it may use only the spec and the application's tree.
	 */
	public DatasourceActionWindow(final String title, final QuerySpecification specification) throws HeadlessException {
		super(title, specification);
		setDataSourceSelected(specification);
	}

	/**
	 * Subclasses register this window on their components. Each event rebuilds the spec's table
	 * list, and for a SearchAction also its snippet structure, before the window refreshes.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final AbstractDataSourceSpecification spec = (AbstractDataSourceSpecification) querySpecification;

		spec.updateTableList();

		if (spec instanceof SearchAction) {
			((SearchAction) spec).createNewSnippetStructure();
		}
		updateCurrentSpecification();
	}

	/**
	 * Delegates to the spec; the boolean comes straight from it.
	 */
	public boolean addDataSource(final DataSource dvDs, final DataSource dpDs) {
		final AbstractDataSourceSpecification spec = (AbstractDataSourceSpecification) querySpecification;

		return spec.addDataSource(dvDs, dpDs);
	}

	/**
	 * Only the owner and table name reach the spec's check. A refusal shows the one-table warning
	 * and returns false.
	 */
	public boolean canAddTable(final DatasourceTable table, final String dsName, final String dsType, final String tableOwner, final String tableName) {
		final AbstractDataSourceSpecification spec = (AbstractDataSourceSpecification) querySpecification;

		if (spec.canAddTable(tableOwner, tableName)) {
			return true;
		} else {
			showOnlyOneTableMessage();
			return false;
		}
	}

	/**
	 * The returned value is the index into options: 0 Cancel, 1 Later, 2 Define (the default
	 * button). Closing the dialog gives JOptionPane.CLOSED_OPTION.
	 */
	public int showJoinMessage(final String tablename) {
		final Object[] options = { TeraScribeResourceBundle.getInstance().getString("Cancel"), TeraScribeResourceBundle.getInstance().getString("Later"),
				TeraScribeResourceBundle.getInstance().getString("Define") };
		final int n = javax.swing.JOptionPane.showOptionDialog(this, TeraScribeResourceBundle.getInstance().getString("NoJoinDefined") + " " + tablename + ".\n"
				+ TeraScribeResourceBundle.getInstance().getString("NeedtoDefine"), TeraScribeResourceBundle.getInstance().getString("TeraScribe"),
				javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE, null, options, options[2]);

		return n;
	}

	public void showOnlyOneTableMessage() {
		javax.swing.JOptionPane.showMessageDialog(this, TeraScribeResourceBundle.getInstance().getString("OnlyOneTable"), TeraScribeResourceBundle.getInstance()
				.getString("TeraScribe"), javax.swing.JOptionPane.WARNING_MESSAGE);
	}

	public void showTableItemUiqueMessage() {
		javax.swing.JOptionPane.showMessageDialog(this, "Columns must be uniqued in this table", "TeraScribe", javax.swing.JOptionPane.WARNING_MESSAGE);
	}

	public void showTableNeedJoinDialog(final String[] tables, final String title) {
		new NeedJoinTablesDialog(tables, title);
	}

	/**
	 * The choice from the confirm dialog is discarded, so it acts only as a warning.
	 */
	public void showTablenotExistedMessage(final String tablename) {
		javax.swing.JOptionPane.showConfirmDialog(this, TeraScribeResourceBundle.getInstance().getString("CannotMakeJoin") + tablename
				+ TeraScribeResourceBundle.getInstance().getString("NotFoundinDatabase"), TeraScribeResourceBundle.getInstance().getString("TeraScribe"),
				javax.swing.JOptionPane.YES_NO_CANCEL_OPTION, javax.swing.JOptionPane.WARNING_MESSAGE);
	}

	protected void clearDataSource() {

	}

	/**
	 * Stops quietly at each missing step: no dependent source, no matching tree node, no table
	 * info. Only when the table has no candidate join column does it touch the tree.
	 */
	private void setDataSourceSelected(final QuerySpecification specification) {
		final DataSourceTree dsTree = Application.getInstance().getDatabaseTree();
		final DataSource dataSource = (DataSource) specification.getDependentSource();

		if (dataSource == null) {
			return;
		}

		// Enum.valueOf throws IllegalArgumentException if the stored type string is not exactly a
		// DataSourceType constant name.
		final DataSourcePairLazyTreeNode tempDs = dsTree.getModel().getDataSourceByNameAndType(dataSource.getDSName(), DataSourceType.valueOf(dataSource.getDSType()));

		if (tempDs == null) {
			return;
		}

		final DataSourcePairTransfer dsInfo = tempDs.toTransfer();
		final TableMetaDataTransfer tblInfo = dsInfo.getTableInfo(dsInfo.getFirstTable().getTableMetaData().getTable());

		if (tblInfo == null) {
			return;
		}

		ColumnMetaDataTransfer colInfo = null;

		colInfo = tblInfo.getCandidateJoinColumn();

		if (colInfo == null) {
			// Select the data source's node in the tree, expanding its type node on the way
			for (int i = 0; i < dsTree.getRowCount(); i++) {
				// getRowCount is re-read on every pass, so rows that expandPath reveals under a
				// matching type node are visited later in the same loop. The first row whose path
				// text contains the data-source name is selected, and then the loop ends.
				final TreePath path = dsTree.getPathForRow(i);
				if (path.toString().indexOf(dataSource.getDSName()) > -1) {
					dsTree.setSelectionPath(path);
					dsTree.reloadSelectedNodesAsync();
					break;
				} else if (path.getLastPathComponent().toString().indexOf(dataSource.getDSType()) > -1) {
					dsTree.expandPath(path);
				}
			}
		}
	}
}
