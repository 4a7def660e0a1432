/*
 * Shows every available action as a tree whose single selection fills a wrapping text pane with
 * the node's description. Leaf nodes can be dragged out, carrying the node's signature string.
 * Nothing can be dropped onto the tree.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.view.tree.DragAndDropTree;
import com.ixrevex.terascribe.view.tree.TeraScribeTreeCellDefaultRenderer;

import java.awt.Component;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;

import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class ActionsTree extends DragAndDropTree<ActionsTreeNode> {
	/**
	 * Keeps the default renderer's text and colours but replaces the icon with the node's own;
	 * every tree value must be an ActionsTreeNode.
	 */
	private class ActionsTreeRender extends TeraScribeTreeCellDefaultRenderer{
		private static final long serialVersionUID = 2321312941602646008L;

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
			super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
			ActionsTreeNode node = (ActionsTreeNode)value;
			setIcon(node.getIcon());			
			return this;
		}
	}
	
	public ActionsTree() {
		setModel(new ActionsTreeModel());
		setShowsRootHandles(true);
		setRootVisible(false);
		// A row height of zero makes JTree ask the renderer for each row's height, so rows fit the
		// 24-pixel action icons.
		setRowHeight(0);
		
		putClientProperty("JTree.lineStyle", "None");
		setCellRenderer(new ActionsTreeRender());
		
		// With single selection, the path in each selection event is the node the description pane
		// refers to.
		getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		
		expandWholeTree();
		
		addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				TreePath selectedPath = e.getPath();				
				if(selectedPath != null){
					Object obj = selectedPath.getLastPathComponent();
					showProperty((ActionsTreeNode)obj);
				}
			}			
		});
		
		propertyPane.setLineWrap(true);
		UserPreference.getInstance().setTextComponentTabSize(propertyPane);
	}
	
	public JTextArea getPropertyPane() {
		return propertyPane;
	}

	/**
	 * Left empty so the tree offers no context menu.
	 */
	@Override
	public void showPopup(MouseEvent e) {
	}

	public void showProperty(ActionsTreeNode node){
		propertyPane.setText(node.getProperty());
	}
	
	/**
	 * Returns null when nothing is selected or the node has children, so only leaf actions produce
	 * a transferable. The payload is a one-element String array holding the node's signature.
	 */
	@Override
	protected Transferable createDragObjects(int dragAction) {
		TreePath path = getSelectionPath();
		if(path == null)
			return null;
		
		ActionsTreeNode node = (ActionsTreeNode)path.getLastPathComponent();
		if(!node.canDrag())
			return null;
				
		return new LocalObjectTransfer(TeraScribeDataFlavors.ACTIONSTREE_NODE_TRANSFERABLE, new String[]{node.getSig()});
	}

	@Override
	protected void executeDrop(Object parent, Transferable transferable,int action) {
	}

	/**
	 * Always false: the tree accepts no drops, so executeDrop has nothing to do.
	 */
	@Override
	protected boolean isDropOk(Object parent, Transferable transferable,int action) {
		return false;
	}
	
	private final JTextArea propertyPane = new JTextArea();

	private static final long serialVersionUID = 5064084918908218738L;
}
