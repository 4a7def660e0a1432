/*
 * Edits a tree node's name in place and, when the node is a data source tree node, shows the
 * node's own icon beside the text field.
 */
package com.ixrevex.terascribe.view.data_source.tree;

import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * Edits a node's name in the data source tree, showing the node's own icon while editing.
 */
class DataSourceTreeEditor extends DefaultTreeCellEditor {

	DataSourceTreeEditor(final JTree tree, final DataSourceTreeRenderer renderer) {
		super(tree, renderer);
	}

	@Override
	public Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean isSelected,
			final boolean expanded, final boolean leaf, final int row) {
		final Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		if (value instanceof DataSourceLazyTreeNode) {
			// Set after the super call, which picks the renderer's default leaf, open or closed
			// icon; any other value keeps that default.
			editingIcon = ((DataSourceLazyTreeNode) value).getIcon();
		}
		return component;
	}
}
