/*
 * Edits project tree node names using the standard tree cell editor, then swaps the editing icon
 * for the node's own icon when the value is a ProjectTreeNode with a non-null icon. Otherwise the
 * icon chosen by the superclass is kept.
 */
package com.ixrevex.terascribe.view.project;

import com.ixrevex.terascribe.model.project.ProjectTreeNode;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;

/**
 * Renames a node of the project tree in place, showing the node's own icon while editing.
 */
class ProjectTreeEditor extends DefaultTreeCellEditor {

	ProjectTreeEditor(final JTree tree, final ProjectTreeRenderer renderer) {
		super(tree, renderer);
	}

	@Override
	public Component getTreeCellEditorComponent(final JTree tree, final Object value, final boolean isSelected,
			final boolean expanded, final boolean leaf, final int row) {
		// The superclass sets editingIcon during this call, so the override has to come after it.
		final Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
		if (value instanceof ProjectTreeNode && ((ProjectTreeNode) value).getNodeIcon() != null) {
			editingIcon = ((ProjectTreeNode) value).getNodeIcon();
		}
		return component;
	}
}
