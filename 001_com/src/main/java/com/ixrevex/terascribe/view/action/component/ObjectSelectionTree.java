/*
 * Shows the application's objects tree for picking objects: the model shares the main objects
 * tree's root, the root itself is hidden, and several separate nodes can be selected at once.
 * Cells are drawn with the node's own icon, falling back to an expanded or collapsed folder icon.
 * Editing is off, though an editor that loads folder icons from image files is installed. Every
 * row is expanded once the tree is built.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;
import com.ixrevex.terascribe.view.tree.TeraScribeTreeCellDefaultRenderer;

import java.awt.Component;
import java.io.File;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

public class ObjectSelectionTree extends JTree {
	private static final long serialVersionUID = 9155215671036616461L;

	private class ObjectsTreeEditor extends DefaultTreeCellEditor {
		public ObjectsTreeEditor(JTree tree, DefaultTreeCellRenderer renderer) {
			super(tree, renderer);
		}

		public Component getTreeCellEditorComponent(
				JTree tree, 
				Object value, 
				boolean isSelected, 
				boolean expanded,
				boolean leaf, 
				int row) {
			// After the default component is built, editingIcon, the DefaultTreeCellEditor field,
			// is replaced with a folder image chosen by the expanded state.
			Component component = super.getTreeCellEditorComponent(tree, value, isSelected, expanded, leaf, row);
			String image;
            if (expanded) {
            	image = "images" + File.separatorChar + "objectsview" + File.separatorChar + "ExpandedFolder.png";
            } else {
            	image = "images" + File.separatorChar + "objectsview" + File.separatorChar + "CollapsedFolder.png";        	
            }
            // ImageIcon with a string reads the file path relative to the working directory, and
            // does so again on every call.
            editingIcon = new ImageIcon(image);
            return component;
		}
	}

	
	private class ObjectsTreeRender extends TeraScribeTreeCellDefaultRenderer {
		private static final long serialVersionUID = -3551324366022880802L;

		@Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
            // Every node must be an ObjectsTreeNode, or this cast throws.
            ObjectsTreeNode node = (ObjectsTreeNode) value;
            Icon icon = node.getIcon();
            if (icon == null){		
                if (expanded) {
                	icon = Icons.getObjectViewImageIcon("ExpandedFolder.png");
                } else {
                	icon = Icons.getObjectViewImageIcon("CollapsedFolder.png");
                }
            }
            setIcon(icon);
            // The renderer is itself the component that gets painted.
            return this;
        }	
    }

    public ObjectSelectionTree() {
        super();
        setModel(new ObjectSelectionTreeModel());
        setRootVisible(false);
        setShowsRootHandles(true);
        setEditable(false);
        setAutoscrolls(true);
        setCellRenderer(new ObjectsTreeRender());
        // The cast holds because the renderer was set on the line before.
        setCellEditor(new ObjectsTreeEditor(this, (ObjectsTreeRender) getCellRenderer()));
        getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        // expand all nodes
        for (int i = 0; i < getRowCount(); i++) {
            // Each expansion adds rows below row i, and getRowCount is read again each pass, so
            // those new rows are expanded too and the whole tree opens.
            expandRow(i);
        }
    }
}
