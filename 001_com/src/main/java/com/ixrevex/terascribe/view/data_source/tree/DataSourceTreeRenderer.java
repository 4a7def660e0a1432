/*
 * Draws each node of a tree with the text, icon and tool tip the node supplies itself, and reuses
 * one label for every row.
 */
package com.ixrevex.terascribe.view.data_source.tree;

import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a node of the data source tree with its icon, text and tool tip.
 */
class DataSourceTreeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
		// Called first so that the default selection colours, font and icons are applied; values
		// that are not data source tree nodes keep the default text and icons.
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
