package com.ixrevex.terascribe.view.project;

import com.ixrevex.terascribe.model.project.ProjectTreeNode;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws a node of the project tree with its display text (toString: the project's and the sites'
 * names, "Presentation Pages") and its icon (the folder icons of the look and feel for nodes without
 * one).
 */
class ProjectTreeRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTreeCellRendererComponent(final JTree tree, final Object value, final boolean sel,
			final boolean expanded, final boolean leaf, final int row, final boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		if (value instanceof ProjectTreeNode) {
			final ProjectTreeNode node = (ProjectTreeNode) value;
			final Icon icon = node.getNodeIcon();
			if (icon != null) {
				setIcon(icon);
			}
		}
		return this;
	}
}
