package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * The data sources to choose from (the nodes of the data source tree down to the data sources,
 * {@link DSSelectionTreeModel}); only data sources stay selected.
 */
public class DSSelectionTree extends JTree implements TreeSelectionListener {

	private static final long serialVersionUID = 1L;

	private static class DSSelectionTreeRenderer extends DefaultTreeCellRenderer {

		private static final long serialVersionUID = 1L;

		@Override
		public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
				final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			if (value instanceof DataSourceLazyTreeNode) {
				final DataSourceLazyTreeNode node = (DataSourceLazyTreeNode) value;
				setText(node.getText());
				setIcon(node.getIcon());
				setToolTipText(node.getToolTipText());
			}
			return this;
		}
	}

	public DSSelectionTree() {
		super(new DSSelectionTreeModel());
		setRootVisible(false);
		setShowsRootHandles(true);
		setEditable(false);
		setCellRenderer(new DSSelectionTreeRenderer());
		ToolTipManager.sharedInstance().registerComponent(this);
	}

	/** Drops from the selection what is not a data source (types, the root). */
	@Override
	public void valueChanged(final TreeSelectionEvent e) {
		final TreePath[] paths = getSelectionPaths();
		if (paths == null) {
			return;
		}
		for (TreePath path : paths) {
			if (!(path.getLastPathComponent() instanceof DataSourcePairLazyTreeNode)) {
				removeSelectionPath(path);
			}
		}
	}
}
