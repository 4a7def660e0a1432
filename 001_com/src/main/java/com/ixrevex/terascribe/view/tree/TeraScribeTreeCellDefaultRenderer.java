package com.ixrevex.terascribe.view.tree;

import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * The base of the renderers of the IDE's trees (actions, objects, snippets, TCF methods): each
 * subclass lets this one draw the label and selection, then puts the icon and tool tip of its node.
 */
public class TeraScribeTreeCellDefaultRenderer extends DefaultTreeCellRenderer {

	private static final long serialVersionUID = 1L;

	public TeraScribeTreeCellDefaultRenderer() {
		super();
	}
}
