/*
 * Shows data source pairs as a Swing tree grouped under data-source-type nodes, and keeps that
 * tree saved to DataSources.xml in the application home directory. At construction the XML file is
 * loaded, with the legacy jdbc.ini and odbc.ini files read instead when it cannot be, and a
 * listener then saves the whole model after every change. The can* methods inspect the current
 * selection so the popup menu can enable actions, and each matching action method checks the
 * selection again and returns quietly when it does not fit. Table lists and column metadata are
 * loaded by SwingWorker subclasses. Blocking workers disable the tree, show a wait cursor and a
 * progress frame while background threads read JDBC metadata, then on the event dispatch thread
 * swap the fetched children into the existing nodes, keeping their user-defined state and
 * expansion. Failures from these workers are unwrapped and shown through the application's error
 * message.
 */
package com.ixrevex.terascribe.view.data_source.tree;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.sql.DatabaseTraits;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.JdbcDriverClassNotFoundException;
import com.ixrevex.terascribe.model.data_source.OdbcDataSource;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.UserInfo;
import com.ixrevex.terascribe.model.data_source.lazy_tree.ColumnMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeModel;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode.UserDefinedState;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceTypeLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.JdbcDataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.LegacyJdbcDataSourceIniFile;
import com.ixrevex.terascribe.model.data_source.lazy_tree.LegacyOdbcDataSourceIniFile;
import com.ixrevex.terascribe.model.data_source.lazy_tree.NewDataSourcesFile;
import com.ixrevex.terascribe.model.data_source.lazy_tree.OdbcDataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourceTransferBuilder;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.view.component.LoginDialog;
import com.ixrevex.terascribe.view.data_source.DeploymentSettingsDialog;
import com.ixrevex.terascribe.view.data_source.JdbcDataSourceEditDialog;
import com.ixrevex.terascribe.view.data_source.table_selection.TableSelectionDialog;
import com.ixrevex.terascribe.view.tree.DragAndDropTree;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.KeyboardFocusManager;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.swing.JInternalFrame;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.axis.utils.IdentityHashMap;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DataSourceTree extends DragAndDropTree<DataSourceLazyTreeNode> {

	/**
	 * The constructor hands a DataSourceLazyTreeModel to the superclass, so this cast succeeds as
	 * long as the model is not replaced with another type.
	 */
	@Override
	public DataSourceLazyTreeModel getModel() {
		return (DataSourceLazyTreeModel) super.getModel();
	}

	/**
	 * Order matters here: the renderer must exist before the editor that wraps it, data is loaded
	 * and saved before the save listener is installed, and the JDBC type node is added before that
	 * listener too, so setup does not trigger a save for each step.
	 */
	public DataSourceTree() {
		super(new DataSourceLazyTreeModel());
		setRootVisible(false);
		setShowsRootHandles(true);
		setEditable(false);
		setAutoscrolls(true);
		setCellRenderer(new DataSourceTreeRenderer());
		// The editor is given the renderer installed on the line above, so the two calls cannot be
		// swapped.
		setCellEditor(new DataSourceTreeEditor(this, (DataSourceTreeRenderer) getCellRenderer()));
		// Discontiguous selection lets several table nodes be picked at once for
		// reloadSelectedNodesAsync and for dragging.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);

		// load data sources
		newDataSourcesFile = new NewDataSourcesFile(new File(
				UserPreference.getInstance().getApplicationHomeDir(), "DataSources.xml"));
		// A false result means the XML file gave no data sources, and only then are the two legacy
		// ini files read into the same model.
		final boolean newDataSourcesLoaded = newDataSourcesFile.load(getModel());
		if (!newDataSourcesLoaded) {
			new LegacyJdbcDataSourceIniFile(new File(
					UserPreference.getInstance().getApplicationHomeDir(), "jdbc.ini")).load(getModel());
			new LegacyOdbcDataSourceIniFile(new File(
					UserPreference.getInstance().getApplicationHomeDir(), "odbc.ini")).load(getModel());
		}
		// Saving right after loading writes anything read from the legacy ini files into
		// DataSources.xml, so the next start takes the first branch. A failed save is only logged
		// and construction carries on.
		try {
			newDataSourcesFile.save(getModel());
		}
		catch (final IOException e) {
			logger.error("error saving data sources to {}: ", newDataSourcesFile.getFilePath(), e);
		}

		// add a JDBC data source type node for new data sources, if necessary
		boolean haveJdbc = false;
		// Scans the type nodes under the root so that a JDBC group exists even when none of the
		// files held a JDBC data source.
		for (final DataSourceTypeLazyTreeNode child : getModel().getRoot().getChildren()) {
			if (child.getDataSourceType() == DataSourceType.JDBC) {
				haveJdbc = true;
				break;
			}
		}
		if (!haveJdbc) {
			// The save listener is added below, so it receives no event for this insertion; the
			// node reaches the file with the next save.
			getModel().getRoot().addChild(new DataSourceTypeLazyTreeNode(DataSourceType.JDBC));
		}

		// install a listener to save changes to the data sources file
		getModel().addTreeModelListener(new TreeModelListener() {
			@Override
			public void treeNodesChanged(final TreeModelEvent e) {
				__treeChanged();
			}

			@Override
			public void treeNodesInserted(final TreeModelEvent e) {
				__treeChanged();
			}

			@Override
			public void treeNodesRemoved(final TreeModelEvent e) {
				__treeChanged();
			}

			@Override
			public void treeStructureChanged(final TreeModelEvent e) {
				__treeChanged();
			}

			// All four kinds of model event lead here and rewrite the whole file, so a single
			// removed or renamed node is enough to persist the tree. An IOException is logged and
			// not rethrown, so editing continues even when the file cannot be written.
			private void __treeChanged() {
				try {
					newDataSourcesFile.save(getModel());
				}
				catch (final IOException e) {
					logger.error("error saving data sources to {}: ",
							newDataSourcesFile.getFilePath(), e);
				}
			}
		});
	}

	/**
	 * Only the first selected node counts. A JDBC pair qualifies because createDataSource copies
	 * it as a template, and a JDBC type node qualifies as the place where a new pair is added.
	 */
	public boolean canCreateDataSource() {
		final ImmutableList<DataSourceLazyTreeNode> nodes = getSelectedNodesList();
		if (nodes.isEmpty()) {
			return false;
		}
		final DataSourceLazyTreeNode node = nodes.get(0);
		if (node instanceof JdbcDataSourcePairLazyTreeNode) {
			return true;
		}
		if (node instanceof DataSourceTypeLazyTreeNode
				&& ((DataSourceTypeLazyTreeNode) node).getDataSourceType() == DataSourceType.JDBC) {
			return true;

		}
		return false;
	}

	/**
	 * True only for exactly one selected node that is a data source pair; type, table and column
	 * nodes never qualify.
	 */
	public boolean canDeleteSelectedNodes() {
		final ImmutableList<DataSourceLazyTreeNode> nodes = getSelectedNodesList();
		if (nodes.isEmpty() || nodes.size() > 1) {
			return false;
		}
		if (! (nodes.get(0) instanceof DataSourcePairLazyTreeNode)) {
			return false;
		}
		return true;
	}

	/**
	 * Gets whether the selected node is a non-JDBC data source and there is no matching JDBC data
	 * source for that node.
	 * @return <code>true</code> if the selected node is a non-JDBC data source and there is no
	 *  matching JDBC data source for that node, <code>false</code> otherwise.
	 */
	public boolean canMigrateSelectedNodes() {
		// The helper returns the node to migrate, or null, so this check and
		// migrateSelectedDataSource share one rule.
		return __canMigrateSelectedNodes() != null;
	}

	/**
	 * Deployment settings apply to the same single selected pair that the edit dialog works on, so
	 * the rule is shared.
	 */
	public boolean canModifyDeploymentSettings() {
		return canModifySelectedNodes();
	}

	public boolean canModifySelectedNodes() {
		final ImmutableList<DataSourceLazyTreeNode> nodes = getSelectedNodesList();
		if (nodes.size() != 1) {
			return false;
		}
		return nodes.get(0) instanceof DataSourcePairLazyTreeNode;
	}

	/**
	 * Two accepted shapes: a single JDBC pair, which reloads the whole data source, or a selection
	 * made only of table nodes whose nearest pair ancestor is JDBC. For example, a table together
	 * with a column gives false.
	 */
	public boolean canReloadSelectedNodes() {
		final ImmutableList<DataSourceLazyTreeNode> selectedNodes = getSelectedNodesList();
		if (selectedNodes.isEmpty()) {
			return false;
		}
		if (selectedNodes.size() == 1 && selectedNodes.get(0) instanceof JdbcDataSourcePairLazyTreeNode) {
			return true;
		}
		for (final DataSourceLazyTreeNode node : selectedNodes) {
			if (! (node instanceof TableMetaDataLazyTreeNode)) {
				return false;
			}
			final TableMetaDataLazyTreeNode tableNode = (TableMetaDataLazyTreeNode) node;
			// A table node without a parent, or whose parent has no parent, is no longer attached
			// under a data source, so it cannot be reloaded.
			if (tableNode.getParent() == null) {
				return false;
			}
			if (((DataSourceLazyTreeNode) tableNode.getParent()).getParent() == null) {
				return false;
			}
			if (! (tableNode.getParentRecursive(DataSourcePairLazyTreeNode.class) instanceof JdbcDataSourcePairLazyTreeNode)) {
				return false;
			}
		}
		return true;
	}

	public boolean canSelectTables() {
		final ImmutableList<DataSourceLazyTreeNode> selectedNodes = getSelectedNodesList();
		if (selectedNodes.size() != 1) {
			return false;
		}
		return selectedNodes.get(0) instanceof JdbcDataSourcePairLazyTreeNode;
	}

	/**
	 * Returns the single selected table node itself rather than a flag, so the caller gets the
	 * node along with the answer. It is absent for any other selection.
	 */
	public Optional<TableMetaDataLazyTreeNode> canSortSelectedNodes() {
		final ImmutableList<DataSourceLazyTreeNode> selectedNodes = getSelectedNodesList();
		if (selectedNodes.size() != 1) {
			return Optional.absent();
		}
		if (selectedNodes.get(0) instanceof TableMetaDataLazyTreeNode) {
			return Optional.of((TableMetaDataLazyTreeNode) selectedNodes.get(0));
		}
		return Optional.absent();
	}

	/**
	 * With a JDBC pair selected, a copy of that pair seeds the dialog. Otherwise the seed is a
	 * pair named NewDataSource with empty user info, no deploy source and the
	 * USE_DEVELOP_DATA_SOURCE flag. The node is added to the model only after the dialog is
	 * confirmed and the name passes the check.
	 */
	public void createDataSource() {
		final ImmutableList<DataSourceLazyTreeNode> selectedNodesList = getSelectedNodesList();
		final DataSourceLazyTreeNode selectedNode;
		if (!selectedNodesList.isEmpty()) {
			selectedNode = selectedNodesList.get(0);
		}
		else {
			selectedNode = null;
		}

		final JdbcDataSourcePairLazyTreeNode newDataSourcePair;
		if (selectedNode instanceof JdbcDataSourcePairLazyTreeNode) {
			newDataSourcePair = (JdbcDataSourcePairLazyTreeNode) DataSourcePairLazyTreeNode.create(
					((JdbcDataSourcePairLazyTreeNode) selectedNode).getDataSourcePair());
		}
		else {
			newDataSourcePair = (JdbcDataSourcePairLazyTreeNode) DataSourcePairLazyTreeNode.create(
					new DataSourcePair<JdbcDataSource>(Optional.<DataSource>absent(), JdbcDataSource
							.builder().setName("NewDataSource").setUserInfo(new UserInfo()).build(),
							ImmutableSet.of(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE)));
		}
		final JdbcDataSourceEditDialog jdbcDataSourceEditDialog = new JdbcDataSourceEditDialog(
				newDataSourcePair);
		// Any showWindow result other than 0 ends here, and nothing is added to the model.
		if (jdbcDataSourceEditDialog.showWindow() != 0) {
			return;
		}
		// Passing null means any existing JDBC data source with this name counts as a conflict,
		// including the pair that was copied as the template.
		if (! __checkNewDataSourceName(jdbcDataSourceEditDialog.getNodeName(), null)) {
			return;
		}
		// The dialog's fields are written into the node only after the name check passes, so a
		// rejected name leaves the node untouched and unadded.
		jdbcDataSourceEditDialog.saveInput();
		getModel().addDataSourcePair(newDataSourcePair);
		// Expands the type node that now holds the new pair so that it is visible; the node's
		// parent is only known after addDataSourcePair.
		expandPath(newDataSourcePair.getParent().getTreePathToRoot());
	}

	/**
	 * Removes every selected pair node from its parent and skips nodes of any other kind, so a
	 * mixed selection deletes only its pairs.
	 */
	public void deleteSelectedDataSources() {
		for (final DataSourceLazyTreeNode selectedNode : getSelectedNodesList()) {
			if (! (selectedNode instanceof DataSourcePairLazyTreeNode)) {
				continue;
			}
			((DataSourceLazyTreeNode) selectedNode.getParent()).removeChild(selectedNode);
		}
	}

	/**
	 * Only the first node's type is checked. An empty selection or a leading pair gives ReloadDS,
	 * several other nodes give ReloadSelectedTables, and one gives ReloadTable; for example, two
	 * selected tables give ReloadSelectedTables.
	 */
	public String getReloadPopupContextDesc() {
		final ImmutableList<DataSourceLazyTreeNode> nodes = getSelectedNodesList();
		if (nodes.size() < 1) {
			return "ReloadDS";
		}
		if (nodes.get(0) instanceof DataSourcePairLazyTreeNode) {
			return "ReloadDS";
		}
		if (nodes.size() > 1) {
			return "ReloadSelectedTables";
		}
		return "ReloadTable";
	}

	/**
	 * If the selected node is a non-JDBC data source, creates a JDBC data source with the same name
	 * and opens a data source edit dialog populated with the develop data source data coming from
	 * the non-JDBC data source, then inserts that JDBC data source into the tree.
	 */
	public void migrateSelectedDataSource() {
		// The helper has already rejected selections that are not a single non-JDBC pair, and
		// pairs whose name is already used by a JDBC data source.
		final DataSourcePairLazyTreeNode nonJdbcDataSourcePairTreeNode = __canMigrateSelectedNodes();
		if (nonJdbcDataSourcePairTreeNode == null) {
			// return silently since the UI should be enabled/disabled according to canMigrateSelectedNodes(),
			// and this method should only be called when that method's return value is true
			return;
		}
		final Optional<DataSource> deployDataSource;
		// An existing deploy source is kept. When there is none, the non-JDBC develop source
		// becomes the deploy source of the new pair.
		if (nonJdbcDataSourcePairTreeNode.getDataSourcePair().getDeployDataSource().isPresent()) {
			deployDataSource = nonJdbcDataSourcePairTreeNode.getDataSourcePair().getDeployDataSource();
		}
		else {
			deployDataSource = Optional.<DataSource>of(nonJdbcDataSourcePairTreeNode.getDataSourcePair().getDevelopDataSource());
		}
		// Only the name and user info carry over to the new JDBC develop source; every other JDBC
		// setting is left for the user to fill in through the dialog.
		final JdbcDataSource developDataSource = JdbcDataSource.builder()
				.setName(nonJdbcDataSourcePairTreeNode.getDataSourcePair().getDevelopDataSource().getName())
				.setUserInfo(nonJdbcDataSourcePairTreeNode.getDataSourcePair().getDevelopDataSource().getUserInfo())
				.build();
		final EnumSet<DataSourcePair.Flag> flags;
		// EnumSet.copyOf throws IllegalArgumentException for an empty collection that is not an
		// EnumSet, so the empty case is built with noneOf.
		if (nonJdbcDataSourcePairTreeNode.getDataSourcePair().getFlags().isEmpty()) {
			flags = EnumSet.noneOf(DataSourcePair.Flag.class);
		}
		else {
			flags = EnumSet.copyOf(nonJdbcDataSourcePairTreeNode.getDataSourcePair().getFlags());
		}
		// Every other flag of the old pair is kept on the new one.
		flags.remove(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE);

		final DataSourcePair<JdbcDataSource> newJdbcDataSourcePair = new DataSourcePair<>(
				deployDataSource, developDataSource, ImmutableSet.copyOf(flags));
		final JdbcDataSourcePairLazyTreeNode newJdbcDataSourcePairTreeNode =
				(JdbcDataSourcePairLazyTreeNode) DataSourcePairLazyTreeNode.create(
						newJdbcDataSourcePair);
		final JdbcDataSourceEditDialog jdbcDataSourceEditDialog =
				new JdbcDataSourceEditDialog(newJdbcDataSourcePairTreeNode);
		// Cancelling leaves the tree unchanged. The source pair is never removed, so after a
		// confirmed migration both pairs exist under their type nodes.
		if (jdbcDataSourceEditDialog.showWindow() != 0) {
			return;
		}
		jdbcDataSourceEditDialog.saveInput();
		getModel().addDataSourcePair(newJdbcDataSourcePairTreeNode);
	}

	public void modifySelectedDataSource() {
		final ImmutableList<DataSourceLazyTreeNode> nodes = getSelectedNodesList();
		if (nodes.size() != 1) {
			// return silently since the UI should be enabled/disabled according to canModifySelectedNodes(),
			// and this method should only be called when that method's return value is true
			return;
		}
		if (!(nodes.get(0) instanceof DataSourcePairLazyTreeNode)) {
			// return silently since the UI should be enabled/disabled according to canModifySelectedNodes(),
			// and this method should only be called when that method's return value is true
			return;
		}
		__showDataSourceEditDialog((DataSourcePairLazyTreeNode) nodes.get(0));
	}

	/**
	 * The selection is checked again here because the action can be invoked while the menu state
	 * is stale.
	 */
	public void modifySelectedDataSourceDeploymentSettings() {
		final ImmutableList<DataSourceLazyTreeNode> selectedNodes = getSelectedNodesList();
		if (selectedNodes.size() != 1 || !(selectedNodes.get(0) instanceof DataSourcePairLazyTreeNode)) {
			return;
		}
		final DataSourcePairLazyTreeNode dsNode = (DataSourcePairLazyTreeNode) selectedNodes.get(0);
		final DeploymentSettingsDialog deploymentSettingsDialog = new DeploymentSettingsDialog(dsNode);
		if (deploymentSettingsDialog.showWindow() != 0) {
			return;
		}
		// Passing dsNode lets the pair keep its own current name, while any other JDBC data source
		// with that name is refused.
		if (! __checkNewDataSourceName(deploymentSettingsDialog.getNodeName(), dsNode)) {
			return;
		}
		deploymentSettingsDialog.saveInput();
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only double clicks are handled; single clicks are left to the tree's normal selection
		// handling.
		if (e.getClickCount() != 2) {
			return;
		}

		final TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null) {
			return;
		}

		final Object node = path.getLastPathComponent();
		if (node instanceof JdbcDataSourcePairLazyTreeNode) {
			final JdbcDataSourcePairLazyTreeNode dsNode = (JdbcDataSourcePairLazyTreeNode) node;
			// A pair that already has children is left to the tree's own expand and collapse on
			// double click; only an empty one is loaded here.
			if (dsNode.getChildCount() > 0) {
				return;
			}
			// The cast fixes the lambda's type for Optional.of. Once loading finishes, the
			// completion expands the clicked path so the new children show.
			reloadDataSourceAsync(Optional.of((Consumer<Void>) (x -> expandPath(path))), dsNode);
		}
		else if (node instanceof TableMetaDataLazyTreeNode) {
			final TableMetaDataLazyTreeNode tblNode = (TableMetaDataLazyTreeNode) node;
			if (tblNode.getChildCount() > 0) {
				return;
			}
			// Loads the columns of this one empty table and then expands it the same way.
			__reloadTablesAsync(Optional.of((Consumer<Void>) (x -> expandPath(path))), ImmutableList.of(tblNode));
		}
	}

	/**
	 * When no tables have been chosen yet for the pair, the user picks them first. Then every
	 * table node below the pair is reloaded in parallel, and _done replaces the pair's children
	 * with the reloaded copies.
	 */
	public void reloadDataSourceAsync(final Optional<Consumer<Void>> completion, final JdbcDataSourcePairLazyTreeNode dataSourceNode) {
		new BlockingWorker<ImmutableList<TableMetaDataLazyTreeNode>, Void>("reloadDataSourceAsync") {
			@Override
			protected ImmutableList<TableMetaDataLazyTreeNode> doInBackground() throws JdbcDriverClassNotFoundException, SQLException, InterruptedException, ExecutionException {
				if (dataSourceNode.getTableMetaData().isEmpty()) {
					// A failed table listing or a cancelled dialog yields an empty list. In that
					// case _done still clears the pair's children and adds nothing.
					if (!__selectTablesSync(dataSourceNode)) {
						return ImmutableList.of();
					}
				}

				// Runs after any selection above, so it finds the table nodes the dialog has just
				// added.
				final ImmutableList<Optional<TableMetaDataLazyTreeNode>> reloadedTableNodes = _reloadTablesSync(
						dataSourceNode.getChildrenRecursive(TableMetaDataLazyTreeNode.class));

				final ImmutableList.Builder<TableMetaDataLazyTreeNode> resultBuilder = ImmutableList.builder();
				for (final Optional<TableMetaDataLazyTreeNode> reloadedTableNode : reloadedTableNodes) {
					// Absent entries are tables that have no JDBC pair ancestor; they are dropped,
					// not kept as empty nodes.
					if (!reloadedTableNode.isPresent()) {
						continue;
					}
					resultBuilder.add(reloadedTableNode.get());
				}

				return resultBuilder.build();
			}

			private boolean __selectTablesSync(final DataSourcePairLazyTreeNode dataSourcePairTreeNode) throws InterruptedException, ExecutionException {
				// Only one progress frame may be open per worker at a time.
				Preconditions.checkState(progressBar == null);
				progressBar = new ProgressBar(1);
				final ImmutableList<TableMetaData> availableTableMetaData;
				try {
					availableTableMetaData = dataSourcePairTreeNode.getAvailableTableMetaData();
				} catch (final JdbcDriverClassNotFoundException e) {
					__showErrorMessage(e,
							String.format("Error getting available tables for %s: ",
									dataSourcePairTreeNode.getDataSourcePair().getName()));
					return false;
				} catch (final SQLException e) {
					__showErrorMessage(e,
							String.format("Error getting available tables for %s: ",
									dataSourcePairTreeNode.getDataSourcePair().getName()));
					return false;
				}
				finally {
					progressBar.incrementValue();
					progressBar.dispose();
					progressBar = null;
				}
				// The dialog and the tree changes run on the event dispatch thread; this worker waits.
				final FutureTask<Boolean> selectTables = new FutureTask<>(() -> _selectTablesSync(availableTableMetaData, Optional.<Consumer<Void>>absent(), dataSourcePairTreeNode, dataSourcePairTreeNode.getTableMetaData()));
				SwingUtilities.invokeLater(selectTables);
				return selectTables.get();
			}

			@Override
			protected void _done() {
				final ImmutableList<TableMetaDataLazyTreeNode> result;
				try {
					result = get();
				} catch (final InterruptedException | ExecutionException e) {
					__showErrorMessage(e, String.format(
							"Error reloading data source %s: ",
							dataSourceNode.getDataSourcePair().getName()));
					return;
				}
				// This is the same node monitor that _selectTablesSync and __reloadTablesAsync
				// hold while they rebuild children, so two rebuilds of one node cannot interleave.
				synchronized (dataSourceNode) {
					// The user-defined state is saved before removeChildren and restored once the
					// new children are added, so the reload does not reset it.
					final UserDefinedState state = dataSourceNode.getUserDefinedState();
					dataSourceNode.removeChildren();
					for (final TableMetaDataLazyTreeNode tableMetaData : result) {
						dataSourceNode.addTableMetaData(tableMetaData);
					}
					dataSourceNode.setUserDefinedState(state);
					__syncExpandedRecursive(dataSourceNode);
				}
				if (completion.isPresent()) {
					completion.get().accept(null);
				}
			}
		}.executeBlocking();
	}

	public void reloadSelectedNodesAsync() {
		final ImmutableList<DataSourceLazyTreeNode> selectedNodes = getSelectedNodesList();
		if (selectedNodes.isEmpty()) {
			return;
		}

		// A lone JDBC pair reloads its whole data source; every other selection keeps only its
		// table nodes and silently ignores the rest.
		if (selectedNodes.size() == 1 && selectedNodes.get(0) instanceof JdbcDataSourcePairLazyTreeNode) {
			reloadDataSourceAsync(Optional.<Consumer<Void>>absent(), ((JdbcDataSourcePairLazyTreeNode) selectedNodes.get(0)));
			return;
		}

		final ImmutableList.Builder<TableMetaDataLazyTreeNode> selectedTableNodesBuilder = ImmutableList.builder();
		for (final DataSourceLazyTreeNode node : selectedNodes) {
			if (!(node instanceof TableMetaDataLazyTreeNode)) {
				continue;
			}
			selectedTableNodesBuilder.add((TableMetaDataLazyTreeNode) node);
		}
		final ImmutableList<TableMetaDataLazyTreeNode> selectedTableNodes = selectedTableNodesBuilder.build();
		if (selectedTableNodes.isEmpty()) {
			return;
		}
		__reloadTablesAsync(Optional.<Consumer<Void>>absent(), selectedTableNodes);
	}

	public void selectTablesAsync() {
        final ImmutableList<DataSourceLazyTreeNode> selectedNodes = getSelectedNodesList();
        if (selectedNodes.size() != 1) {
            // return silently since the UI should be enabled/disabled according to canSelectTables(),
            // and this method should only be called when that method's return value is true
            return;
        }
        // This accepts any data source pair, and its current table metadata becomes the
        // preselection in the dialog.
        if (!(selectedNodes.get(0) instanceof DataSourcePairLazyTreeNode)) {
            // return silently since the UI should be enabled/disabled according to canSelectTables(),
            // and this method should only be called when that method's return value is true
            return;
        }
        __selectTablesAsync((DataSourcePairLazyTreeNode) selectedNodes.get(0));
    }

	/**
	 * A non-blocking worker lists the available tables without disabling the tree or showing a
	 * wait cursor. done then runs the dialog on the event dispatch thread, and confirmed tables
	 * are reloaded by a separate blocking worker.
	 */
	public void selectTablesAsync(final Optional<Consumer<Void>> completion,
								  final DataSourcePairLazyTreeNode dataSourcePairTreeNode,
			final ImmutableList<TableMetaData> selectedTableMetaData) {
		new NonBlockingWorker<ImmutableList<TableMetaData>, Void>() {
			@Override
			protected ImmutableList<TableMetaData> doInBackground() throws Exception {
				return dataSourcePairTreeNode.getAvailableTableMetaData();
			}

			@Override
			protected void done() {
				final ImmutableList<TableMetaData> availableTableMetaData;
				try {
					// A listing error ends here with a message, and the dialog is not shown.
					availableTableMetaData = get();
				} catch (final InterruptedException | ExecutionException e) {
					__showErrorMessage(e, String.format(
							"Error getting available tables for %s: ",
							dataSourcePairTreeNode.getDataSourcePair().getName()));
					return;
				}
				_selectTablesSync(availableTableMetaData, completion, dataSourcePairTreeNode, selectedTableMetaData);
			}
		}.execute();
	}

	@Override
	public void showPopup(final MouseEvent e) {
		// A disabled tree, such as during a blocking worker, shows no popup at all.
		if (!isEnabled()) {
			return;
		}
		// The menu is created on first use and reused afterwards; syncEnabled refreshes its items
		// before every showing.
		if (popup == null) {
			popup = new DataSourceTreePopupMenu(this);
		}
		popup.syncEnabled();
		popup.show(e.getComponent(), e.getX(), e.getY());
	}

	public void sortSelectedNodes(final TableMetaDataLazyTreeNode.ColumnSortOrder columnSortOrder) {
		final ImmutableList<DataSourceLazyTreeNode> selectedNodes = getSelectedNodesList();
		if (selectedNodes.size() != 1) {
			// return silently since the UI should be enabled/disabled according to canSortSelectedNodes(),
			// and this method should only be called when that method's return value is present
			return;
		}
		if (!(selectedNodes.get(0) instanceof TableMetaDataLazyTreeNode)) {
			// return silently since the UI should be enabled/disabled according to canSortSelectedNodes(),
			// and this method should only be called when that method's return value is present
			return;
		}
		((TableMetaDataLazyTreeNode) selectedNodes.get(0)).setColumnSortOrder(columnSortOrder);
	}

	@Override
	public void treeCollapsed(final TreeExpansionEvent event) {
		final TreePath path = event.getPath();
		// The expanded flag stored in the node is what __syncExpandedRecursive reads to restore
		// expansion after children are replaced.
		final DataSourceLazyTreeNode node = (DataSourceLazyTreeNode) path.getLastPathComponent();
		node.setExpanded(false);
	}

	@Override
	public void treeExpanded(final TreeExpansionEvent event) {
		final TreePath path = event.getPath();
		final DataSourceLazyTreeNode node = (DataSourceLazyTreeNode) path.getLastPathComponent();
		node.setExpanded(true);
		// Re-expands the descendants that were expanded before, then selects the expanded row.
		__syncExpandedRecursive(node);
		setSelectionPath(path);
		// A JDBC pair reloads its data source on every expansion, not just the first one.
		if (node instanceof JdbcDataSourcePairLazyTreeNode) {
			reloadDataSourceAsync(Optional.<Consumer<Void>>absent(), (JdbcDataSourcePairLazyTreeNode) node);
		}
	}

	@Override
	protected Transferable createDragObjects(final int dragAction) {
		final ImmutableList<DataSourceLazyTreeNode> selectedNodes = getSelectedNodesList();
		// A null return means nothing is dragged.
		if (selectedNodes.isEmpty()) {
			return null;
		}
		final DataSourceTransferBuilder builder = new DataSourceTransferBuilder();
		builder.addAll(selectedNodes);
		// Absent when the builder cannot make a transfer from this selection, which also means
		// nothing is dragged.
		final Optional<DataSourcePairTransfer> transfer = builder.build();
		if (!transfer.isPresent()) {
			return null;
		}
		// A text form is attached only when the transfer provides one for this drag action;
		// otherwise only the object flavor is offered.
		final String text = transfer.get().toTransferString(dragAction).orNull();
		if (text != null) {
			return new LocalObjectTransfer(
					TeraScribeDataFlavors.DATABASETRANSFERABLE,
					new Object[] { transfer.get() },
					text);
		}
		return new LocalObjectTransfer(
				TeraScribeDataFlavors.DATABASETRANSFERABLE,
				new Object[] { transfer.get() });
	}

	@Override
	protected void executeDrop(Object parent, Transferable transferable, int action) {
		// TODO implement
	}

	@Override
	protected boolean isDropOk(Object parent, Transferable transferable, int action) {
		// TODO implement
		return false;
	}

	/**
	 * Returns the node only when exactly one non-JDBC pair is selected and no JDBC data source
	 * already has its name; in every other case it returns null.
	 */
	@Nullable
	private DataSourcePairLazyTreeNode __canMigrateSelectedNodes() {
		final ImmutableList<DataSourceLazyTreeNode> nodes = getSelectedNodesList();
		if (nodes.size() != 1) {
			return null;
		}
		if (!(nodes.get(0) instanceof DataSourcePairLazyTreeNode)) {
			return null;
		}
		if (nodes.get(0) instanceof JdbcDataSourcePairLazyTreeNode) {
			return null;
		}
		final DataSourcePairLazyTreeNode nonJdbcDataSourcePairTreeNode = (DataSourcePairLazyTreeNode) nodes.get(0);
		final DataSourcePairLazyTreeNode jdbcDataSourcePairTreeNode = getModel()
				.getDataSourceByNameAndType(
						nonJdbcDataSourcePairTreeNode.getDataSourcePair().getName(), DataSourceType.JDBC);
		if (jdbcDataSourcePairTreeNode != null) {
			return null;
		}
		return nonJdbcDataSourcePairTreeNode;
	}

	/**
	 * Checks that the specified name is in the correct format. If the name equals that of an
	 * existing data source, then only that same data source may be renamed to that name.
	 * @param name Name to check.
	 * @param editingDataSourceTreeNode {@link DataSourcePairLazyTreeNode} for the data source that
	 *                                  is being renamed to the specified name, or {@code null} for
	 *                                  a new data source.
	 * @return <code>true</code> if the name is in the correct format and does not match a
	 *  conflicting existing data source, <code>false</code> otherwise.
	 */
	private boolean __checkNewDataSourceName(final String name, @Nullable final DataSourcePairLazyTreeNode editingDataSourceTreeNode) {
		// ensure name is in the correct format
		if (!DataSource.isNameInCorrectFormat(name)) {
			// A badly formatted name is refused before any conflict check is made.
			Application.getInstance().showErrorMessage(TeraScribeResourceBundle.getInstance().getString("NameFormatIncorrect"));
			return false;
		}

		// check for conflicts with existing names
		final DataSourcePairLazyTreeNode existingDataSourceTreeNode = getModel().getDataSourceByNameAndType(name, DataSourceType.JDBC);
		// The test compares node identity. Renaming pair A to its own name passes because the
		// existing node is the one being edited, while a new data source (null) named A fails.
		if (existingDataSourceTreeNode != null && existingDataSourceTreeNode != editingDataSourceTreeNode) {
			Application.getInstance().showErrorMessage(String.format(TeraScribeResourceBundle.getInstance().getString("NameConflictMessage"), name));
			return false;
		}

		return true;
	}

	/**
	 * Columns are fetched in the background, and _done moves each reloaded copy's columns into the
	 * original table node, so the node objects the tree already holds stay in place.
	 */
	private void __reloadTablesAsync(final Optional<Consumer<Void>> completion, final ImmutableList<TableMetaDataLazyTreeNode> selectedTableNodes) {
        new BlockingWorker<ImmutableList<Optional<TableMetaDataLazyTreeNode>>, Void>("reloadTablesAsync") {
            @Override
            protected ImmutableList<Optional<TableMetaDataLazyTreeNode>> doInBackground() throws JdbcDriverClassNotFoundException, SQLException {
            	return _reloadTablesSync(selectedTableNodes);
            }

            @Override
            protected void _done() {
				final ImmutableList<Optional<TableMetaDataLazyTreeNode>> result;
				try {
					result = get();
				} catch (final InterruptedException | ExecutionException e) {
					__showErrorMessage(e, "Error reloading tables: ");
					return;
				}
				// _reloadTablesSync returns one entry per input node, so result i belongs to
				// selectedTableNodes i.
				Preconditions.checkState(result.size() == selectedTableNodes.size());
				for (int i = 0; i < result.size(); i++) {
					final TableMetaDataLazyTreeNode selectedTableNode = selectedTableNodes.get(i);
					final Optional<TableMetaDataLazyTreeNode> reloadedTableNode = result.get(i);
					// An absent result leaves that table's existing columns as they were.
					if (!reloadedTableNode.isPresent()) {
						continue;
					}
					synchronized (selectedTableNode) {
						final UserDefinedState tableState = selectedTableNode.getUserDefinedState();
						selectedTableNode.removeChildren();
						final ImmutableList<ColumnMetaDataLazyTreeNode> newChildren =
								reloadedTableNode.get().getChildren();
						// The columns are taken off the copy before being added to the original
						// node, so they no longer belong to the copy.
						reloadedTableNode.get().removeChildren();
						selectedTableNode.addChildren(newChildren);
						selectedTableNode.setUserDefinedState(tableState);
						__syncExpandedRecursive(selectedTableNode);
					}
				}
            }
        }.executeBlocking();
    }

    private void __selectTablesAsync(final DataSourcePairLazyTreeNode dataSourcePairTreeNode) {
        selectTablesAsync(Optional.<Consumer<Void>>absent(), dataSourcePairTreeNode, dataSourcePairTreeNode.getTableMetaData());
    }

	private void __showDataSourceEditDialog(final DataSourcePairLazyTreeNode node) {
        // JDBC pairs get the full edit dialog with the name check. ODBC pairs only get a login
        // that replaces the develop source's user info, and pairs of any other type are left
        // unchanged.
        if (node instanceof JdbcDataSourcePairLazyTreeNode) {
            final JdbcDataSourceEditDialog jdbcDataSourceEditDialog =
                    new JdbcDataSourceEditDialog((JdbcDataSourcePairLazyTreeNode) node);
            if (jdbcDataSourceEditDialog.showWindow() != 0) {
                return;
            }
            if (! __checkNewDataSourceName(jdbcDataSourceEditDialog.getNodeName(), node)) {
                return;
            }
            jdbcDataSourceEditDialog.saveInput();
        }
		else if (node instanceof OdbcDataSourcePairLazyTreeNode) {
            final OdbcDataSourcePairLazyTreeNode dsNode = (OdbcDataSourcePairLazyTreeNode) node;
            final LoginDialog loginDialog = new LoginDialog(
                    "Log into datasource \"" + dsNode.getDataSourcePair().getDevelopDataSource().getName() + "\"",
                    !dsNode.getDataSourcePair().isAskEachTime());
            if (!loginDialog.showDialog()) {
                return;
            }
            final OdbcDataSource developDataSource = ((OdbcDataSource) dsNode.getDataSourcePair().getDevelopDataSource()).replaceUserInfo(new UserInfo(loginDialog.getPassword(), loginDialog.getUserName()));
            final EnumSet<DataSourcePair.Flag> flags;
            if (dsNode.getDataSourcePair().getFlags().isEmpty()) {
				flags = EnumSet.noneOf(DataSourcePair.Flag.class);
			}
			else {
				flags = EnumSet.copyOf(dsNode.getDataSourcePair().getFlags());
			}
            // Remember clears ASK_EACH_TIME and leaving it unchecked sets that flag; the pair is
            // then replaced with a new one holding the new user info.
            if (loginDialog.getRemember()) {
				flags.remove(DataSourcePair.Flag.ASK_EACH_TIME);
			}
			else {
				flags.add(DataSourcePair.Flag.ASK_EACH_TIME);
			}
            dsNode.setDataSourcePair(new DataSourcePair<>(
            		dsNode.getDataSourcePair().getDeployDataSource(),
					developDataSource,
					ImmutableSet.copyOf(flags)));
        }
    }

	private void __showErrorMessage(final Exception cause, final String messagePrefix) {
		// An ExecutionException whose cause is an Exception is unwrapped recursively. The casts
		// make Java pick the more specific overloads instead of calling this method again, and
		// causes of any other kind fall through to the generic message.
		if (cause instanceof ExecutionException) {
			if (cause.getCause() instanceof Exception) {
				__showErrorMessage((Exception) cause.getCause(), messagePrefix);
				return;
			}
		}
		else if (cause instanceof JdbcDriverClassNotFoundException) {
			__showErrorMessage((JdbcDriverClassNotFoundException) cause, messagePrefix);
			return;
		}
		else if (cause instanceof SQLException) {
			__showErrorMessage((SQLException) cause, messagePrefix);
			return;
		}
		// The generic message is the prefix followed by the full cause chain, one exception per
		// line.
		logger.error("{}", messagePrefix, cause);
		Application.getInstance().showErrorMessage(messagePrefix + __toErrorMessageString(cause));
	}

	/**
	 * The database's display name is used when the registry knows the driver class, otherwise the
	 * class name itself, otherwise nothing. For example, an unknown class x.Driver gives prefix +
	 * "x.Driver driver not found, please download the driver and place it in " + the lib
	 * directories joined with ", ".
	 */
	private void __showErrorMessage(final JdbcDriverClassNotFoundException cause, final String messagePrefix) {
		final Optional<DatabaseTraits> databaseTraits;
		if (cause.getDriverClass().isPresent()) {
			databaseTraits = TeraScribeBundleActivator.getRegistries().getDatabaseTraitsRegistry().getDatabaseTraitsByDriverClassName(cause.getDriverClass().get());
		}
		else {
			databaseTraits = Optional.absent();
		}
		final String libDirectoryPath = StringUtils.join(TeraScribeBundleActivator.getRegistries()
				.getBootstrapConfiguration().getLibDirectoryPaths(), ", ");
		final String message = String.format(
				"%s%sdriver not found, please download the driver and place it in %s",
				messagePrefix,
				databaseTraits.isPresent() ? (databaseTraits.get().getDisplayName() + ' ') :
						(cause.getDriverClass().isPresent() ? (cause.getDriverClass().get() + ' ') : ""),
				libDirectoryPath);
		logger.error("{}", messagePrefix, cause);
		Application.getInstance().showErrorMessage(message);
	}

	private void __showErrorMessage(final SQLException cause, final String messagePrefix) {
		logger.error("{}", messagePrefix, cause);
		Application.getInstance().showErrorMessage(messagePrefix + __toErrorMessageString(cause));
	}

    /**
     * Returns false for a node not flagged expanded. For an expanded node it expands the path only
     * where no child was expanded, since expanding a deeper path also expands its ancestors. For
     * example, with A and its child B expanded and B's children collapsed, only B's path is
     * expanded.
     */
    private boolean __syncExpandedRecursive(final DataSourceLazyTreeNode startNode) {
        if (! startNode.isExpanded()) {
            return false;
        }
        boolean expandedChild = false;
        for (final DataSourceLazyTreeNode childNode : startNode.getChildren()) {
            expandedChild |= __syncExpandedRecursive(childNode);
        }
        if (!expandedChild) {
            expandPath(startNode.getTreePathToRoot());
        }
        return true;
    }

    /**
     * Walks getCause until null, so an SQLException wrapping an IOException gives two lines, the
     * outer exception first.
     */
    private String __toErrorMessageString(Throwable cause) {
		final StringBuilder stringBuilder = new StringBuilder();
		int causeI = 0;
		while (cause != null) {
			if (causeI > 0) {
				stringBuilder.append("\n");
			}
			stringBuilder.append(cause.toString());
			cause = cause.getCause();
			++causeI;
		}
		return stringBuilder.toString();
	}

	/**
	 * Holds the table-selection step shared by both worker kinds. It shows the dialog and rebuilds
	 * the tree, so callers run it on the event dispatch thread, either from done() or through
	 * invokeLater.
	 */
	private abstract class Worker<T, V> extends SwingWorker<T, V> {

		protected boolean _selectTablesSync(final ImmutableList<TableMetaData> availableTableMetaData,
											final Optional<Consumer<Void>> completion,
											final DataSourcePairLazyTreeNode dataSourcePairTreeNode,
											final ImmutableList<TableMetaData> selectedTableMetaData) {
			// The tables passed in as selected are the ones preselected in the dialog.
			final TableSelectionDialog dialog = new TableSelectionDialog(availableTableMetaData, selectedTableMetaData);

			// Restore the last used filters, if any.
			if (dataSourcePairTreeNode.getSelectTablesOwnerFilter().isPresent()) {
				dialog.setSelectedOwner(dataSourcePairTreeNode.getSelectTablesOwnerFilter().get());
			}
			if (dataSourcePairTreeNode.getSelectTablesTypeFilter().isPresent()) {
				dialog.setSelectedType(dataSourcePairTreeNode.getSelectTablesTypeFilter().get());
			}

			// Get the selected tables from the user
			final Optional<ImmutableList<TableMetaData>> selectedTableMetadata = dialog.getSelectedTables();

			// Keep track of filters for next time.
			dataSourcePairTreeNode.setSelectTablesOwnerFilter(Optional.of(dialog.getSelectedOwner()));
			dataSourcePairTreeNode.setSelectTablesTypeFilter(Optional.of(dialog.getSelectedType()));

			if (!selectedTableMetadata.isPresent()) {
				return false;
			}

			// Put the selected tables in the tree.
			final ImmutableList.Builder<TableMetaDataLazyTreeNode> selectedTableMetaDataTreeNodesBuilder = ImmutableList.builder();
			// Replaces all the pair's children with new, still-empty table nodes while holding the
			// node's monitor, keeping its user-defined state and expansion across the swap.
			synchronized (dataSourcePairTreeNode) {
				final UserDefinedState state = dataSourcePairTreeNode.getUserDefinedState();
				dataSourcePairTreeNode.removeChildren();
				for (final TableMetaData tableMetaData : selectedTableMetadata.get()) {
					final TableMetaDataLazyTreeNode selectedTableMetaDataTreeNode = new TableMetaDataLazyTreeNode(tableMetaData);
					dataSourcePairTreeNode.addTableMetaData(selectedTableMetaDataTreeNode);
					selectedTableMetaDataTreeNodesBuilder.add(selectedTableMetaDataTreeNode);
				}
				dataSourcePairTreeNode.setUserDefinedState(state);
				__syncExpandedRecursive(dataSourcePairTreeNode);
			}

			// Reload the new tables.
			__reloadTablesAsync(completion, selectedTableMetaDataTreeNodesBuilder.build());

			return true;
		}
	}

	/**
	 * Adds nothing to Worker; these workers are started with plain execute(), so the tree stays
	 * enabled while they run.
	 */
	private abstract class NonBlockingWorker<T, V> extends Worker<T, V> {
	}

	private abstract class BlockingWorker<T, V> extends Worker<T, V> {
		public BlockingWorker(final String methodName) {
			// The focus owner is captured when the worker is created, so done can hand focus back
			// once the tree is enabled again.
			this.methodName = Preconditions.checkNotNull(methodName);
			focusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager()
					.getFocusOwner();
		}

		/**
		 * Sets the wait cursor and disables the tree before the background work starts; done()
		 * undoes both.
		 */
		public final void executeBlocking() {
			logger.debug("{}: executing blocking worker", methodName);
			setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			setEnabled(false);
			execute();
		}

		protected abstract void _done();

		/**
		 * Reloads the specified list of tables.
		 * @param tableNodes Table nodes to reload.
		 * @return List of table nodes of the same size as {@code tableNodes} containing the reloaded
		 *  tables at the corresponding positions in the list.
		 * @throws SQLException or JdbcDriverClassNotFoundException the first error a thread met
		 *  connecting or reading the metadata, for the caller's worker to report.
		 */
		protected ImmutableList<Optional<TableMetaDataLazyTreeNode>> _reloadTablesSync(final ImmutableList<TableMetaDataLazyTreeNode> tableNodes) throws SQLException, JdbcDriverClassNotFoundException {
			// Each worker may have only one progress frame open at a time.
			Preconditions.checkState(progressBar == null);
			if (tableNodes.isEmpty()) {
				// An empty list gives an empty result without starting any threads or showing a
				// frame.
				return ImmutableList.of();
			}
			// The frame's maximum is the number of tables, and each processed table adds one step.
			progressBar = new ProgressBar(tableNodes.size());

			final List<Optional<TableMetaDataLazyTreeNode>> reloadedTableNodes = new ArrayList<>(tableNodes.size());
			// The list is filled with nulls first so that every thread can set its own index
			// without changing the list's size.
			while (reloadedTableNodes.size() < tableNodes.size()) {
				reloadedTableNodes.add(null);
			}

			// Uses one thread per table, up to 16; for example, 40 tables use 16 threads.
			final int threadCount = tableNodes.size() < 16 ? tableNodes.size() : 16;
			// Capacity is the number of indices plus one stop signal per thread, so none of the
			// puts below can block; for 40 tables that is 40 + 16 = 56.
			final BlockingQueue<Integer> queue = new ArrayBlockingQueue<>(tableNodes.size() + threadCount);
			final List<Thread> threads = new ArrayList<>(threadCount);
			final AtomicReference<Exception> error = new AtomicReference<>();
			for (int threadI = 0; threadI < threadCount; ++threadI) {
				final int threadIFinal = threadI;
				final Thread thread = new Thread() {
					@Override
					public void run() {
						logger.debug("reload tables thread {} starting", threadIFinal);
						// Each thread keeps one connection per pair node, keyed by identity, so
						// the tables of one data source reuse a single connection within that
						// thread.
						final Map<JdbcDataSourcePairLazyTreeNode, Connection> map = new IdentityHashMap();
						try {
							while (true) {
								final Integer tableNodeI;
								try {
									// An interrupt ends the thread just like a stop signal does.
									tableNodeI = queue.take();
								} catch (final InterruptedException e) {
									break;
								}
								if (tableNodeI == -1) {
									logger.debug("reload tables thread {} received stop signal", threadIFinal);
									break;
								}
								final TableMetaDataLazyTreeNode tableNode =
										tableNodes.get(tableNodeI);
								final DataSourcePairLazyTreeNode dataSourcePairNode =
										tableNode.getParentRecursive(DataSourcePairLazyTreeNode.class);
								// Tables with no JDBC pair above them yield absent and still
								// advance the progress bar.
								if (dataSourcePairNode == null || !(dataSourcePairNode instanceof JdbcDataSourcePairLazyTreeNode)) {
									reloadedTableNodes.set(tableNodeI, Optional
											.<TableMetaDataLazyTreeNode>absent());
									progressBar.incrementValue();
									continue;
								}
								final JdbcDataSourcePairLazyTreeNode jdbcDataSourcePairNode =
										(JdbcDataSourcePairLazyTreeNode) dataSourcePairNode;
								Connection dataSourceConnection = map.get(jdbcDataSourcePairNode);
								if (dataSourceConnection == null) {
									logger.debug(
											"reload tables thread {} opening connection to data source {}",
											threadIFinal, dataSourcePairNode.getDataSourcePair().getName());
									// The connection is taken from the pair's pool the first time
									// this thread meets a table of that pair.
									dataSourceConnection = jdbcDataSourcePairNode.getConnectionPool().getConnection();
									map.put(jdbcDataSourcePairNode, dataSourceConnection);
								} else {
									logger.debug(
											"reload tables thread {} reusing connection to data source {}",
											threadIFinal, dataSourcePairNode.getDataSourcePair().getName());
								}
								// copyAndReload builds a new node from the metadata and leaves the
								// original table node alone; the caller later moves the copy's
								// columns across.
								reloadedTableNodes.set(tableNodeI, Optional.of(
										tableNode.copyAndReload(dataSourceConnection
												.getMetaData())));
								progressBar.incrementValue();
							}
						} catch (final SQLException | JdbcDriverClassNotFoundException e) {
							logger.error("reload tables thread {} error: ",
									threadIFinal, e);
							// Only the first error from any thread is kept; the failing thread
							// stops taking indices while the others keep going.
							error.compareAndSet(null, e);
						} finally {
							logger.debug("reload tables thread {} closing data source connections",
									threadIFinal);
							for (final Map.Entry<JdbcDataSourcePairLazyTreeNode, Connection> entry :
									map.entrySet()) {
								try {
									// Each connection this thread opened is closed, and an error
									// while closing is ignored so the rest still get closed.
									entry.getValue().close();
								} catch (final SQLException ignore) {
								}
							}
						}
						logger.debug("reload tables thread {} exiting", threadIFinal);
					}
				};
				threads.add(thread);
				thread.start();
			}
			for (int tableNodeI = 0; tableNodeI < tableNodes.size(); ++tableNodeI) {
				try {
					queue.put(tableNodeI);
				} catch (final InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			// one stop signal per thread
			for (int threadI = 0; threadI < threadCount; ++threadI) {
				try {
					queue.put(-1);
				} catch (final InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			// Joins every thread, so their writes to the result list and to the error are visible
			// before they are read below.
			while (!threads.isEmpty()) {
				final Thread thread = threads.remove(threads.size() - 1);
				try {
					thread.join();
				} catch (final InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
			// Any recorded error is rethrown after all threads have finished, and the partial
			// results are discarded.
			if (error.get() instanceof SQLException) {
				throw (SQLException) error.get();
			}
			if (error.get() instanceof JdbcDriverClassNotFoundException) {
				throw (JdbcDriverClassNotFoundException) error.get();
			}

			// fill in ones that we weren't able to reload
			for (int tableNodeI = 0; tableNodeI < tableNodes.size(); ++tableNodeI) {
				if (reloadedTableNodes.get(tableNodeI) == null) {
					reloadedTableNodes.set(tableNodeI, Optional.<TableMetaDataLazyTreeNode>absent());
				}
			}

			return ImmutableList.copyOf(reloadedTableNodes);
		}

		@Override
		protected final void done() {
			logger.debug("{}: blocking worker done", methodName);
			try {
				_done();
			}
			finally {
				if (progressBar != null) {
					progressBar.dispose();
				}
				logger.debug("{}: restoring original cursor and re-enabling", methodName);
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				setEnabled(true);
				// The component that had focus when the worker was created gets it back.
				if (focusOwner != null) {
					focusOwner.requestFocus();
				}
			}
		}

		/**
		 * A progress frame shown on the application's desktop, tied to one worker and disposed
		 * when that worker finishes.
		 */
		protected final class ProgressBar {
			public ProgressBar(final int max) {
				progressFrame.setTitle(TeraScribeResourceBundle.getInstance().getString("DBLoadProgress"));
				// The range starts at 1, and setValue(0) is clamped up to it. For one step, a
				// range of 1..1 would look full from the start, so 1..2 is used; a single
				// increment moves it from 1 to 2. For four tables the range is 1..4, which fills
				// after three increments, and the fourth stays clamped at 4.
				progressBar = new JProgressBar(1, max == 1 ? 2 : max);
				progressBar.setValue(0);
				progressBar.setStringPainted(true);
				progressFrame.add(progressBar);
				progressBar.setVisible(true);
				progressFrame.pack();
				// x is half the desktop width less 200 pixels, and y is half the desktop height.
				progressFrame.setLocation(Application.getInstance().getDesktop().getWidth() / 2 - 200,
						Application.getInstance().getDesktop().getHeight() / 2);
				progressFrame.show();
				Application.getInstance().getDesktop().add(progressFrame);
				progressFrame.toFront();
			}

			public void dispose() {
				logger.debug("{}: disposing of progress bar", methodName);
				progressFrame.dispose();
			}

			/**
			 * Called once per processed table, including from the reload threads.
			 */
			public void incrementValue() {
				logger.debug("{}: incrementing progress bar value from {} to {} (max {})", methodName, progressBar.getValue(), progressBar.getValue() + 1, progressBar.getMaximum());
				progressBar.setValue(progressBar.getValue() + 1);
			}

			private final JProgressBar progressBar;

			private final JInternalFrame progressFrame = new JInternalFrame();
		}

		@Nullable
		protected ProgressBar progressBar = null;

		private final String methodName;

		@Nullable
		private final Component focusOwner;
	}

	/**
	 * The same file object is loaded and saved in the constructor and rewritten by the model
	 * listener on every change.
	 */
	private final NewDataSourcesFile newDataSourcesFile;

	/**
	 * Created on the first showPopup call and reused afterwards.
	 */
	private DataSourceTreePopupMenu popup;

	private static final Logger logger = LoggerFactory.getLogger(DataSourceTree.class);
}
