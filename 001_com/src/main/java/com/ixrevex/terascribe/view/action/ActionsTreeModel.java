/*
 * Builds the two-level action tree from ActionUtils.ACTION_SIGS under a hidden root with an empty
 * name. Each row becomes a group named and signed by its first id; each later id becomes a leaf
 * named by its tooltip. For example, {"G","a","b"} gives group G with leaves a and b. Each row
 * needs at least one element.
 */
package com.ixrevex.terascribe.view.action;

import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;
import com.ixrevex.terascribe.util.ActionUtils;

import javax.swing.tree.TreePath;

class ActionsTreeModel extends AbstractTeraScribeTreeModel<ActionsTreeNode> {
	public ActionsTreeModel() {
		createActionTreeData();
	}
	
	public void createActionTreeData() {
		_setRoot(new ActionsTreeNode("", "", null));
		
		for(String[] element : ActionUtils.ACTION_SIGS)
			createActionTreeData(getRoot(), element);
	}

	/**
	 * Left empty, so edits to node values are ignored.
	 */
	@Override
	public void valueForPathChanged(TreePath path, Object newValue) {
	}


	private void createActionTreeData(ActionsTreeNode root, String[] actionIds) {
		ActionsTreeNode node = new ActionsTreeNode(actionIds[0], actionIds[0], ActionUtils.getActionImage24(actionIds[0]));
		for(int i = 1; i < actionIds.length; i++)
			node.addChild(new ActionsTreeNode(ActionUtils.getActionToolTip(actionIds[i]), actionIds[i], ActionUtils.getActionImage24(actionIds[i])));
		
		root.addChild(node);
	}	
}
