/*
 * Exposes the same root as the application's objects tree when one exists, or a fresh ObjectsIni
 * otherwise. Nodes of type Type_Object report no children, so the selection tree ends at objects.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;
import com.ixrevex.terascribe.view.objects.ObjectsIni;
import com.ixrevex.terascribe.view.objects.ObjectsTree;
import com.ixrevex.terascribe.view.objects.ObjectsTreeModel;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

final class ObjectSelectionTreeModel extends AbstractTeraScribeTreeModel<ObjectsTreeNode> {
	public ObjectSelectionTreeModel() {
		super();
        ObjectsTree objTree = Application.getInstance().getObjectTree();
        if (objTree != null){
        	// The root node is shared with the objects tree, not copied.
        	_setRoot(((ObjectsTreeModel)objTree.getModel()).getRoot());
        } else {
        	_setRoot(new ObjectsIni());
        }
	}
	
    @Override
	public int getChildCount(Object parent) {
    	ObjectsTreeNode node = (ObjectsTreeNode) parent;
    	// An object node shows as a leaf here even if it holds children.
    	if (node.getNodeType() == ObjectsTreeNode.Type_Object){
    		return 0;
    	}
		return (((ObjectsTreeNode) parent).getChildCount());
	}
}
