/*
 * Wraps a node of the objects view so it can appear in the project tree. Constructing from an
 * ObjectsTreeNode stores it and wraps its whole subtree, while the name-only constructor leaves no
 * data. The icon and isLoaded both come from the stored data.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

import javax.swing.ImageIcon;

public class ProjectObjectsTreeNode
	extends ProjectTreeNode
{
	//--------------------------------------------------------------------------
	public ProjectObjectsTreeNode(final ObjectsTreeNode objNode)
	{
		// The display name comes from the wrapped node's toString.
		super(objNode.toString());
		this.setObjectData(objNode);
	}
	//--------------------------------------------------------------------------
	public ProjectObjectsTreeNode(final String name)
	{super(name);}
	//--------------------------------------------------------------------------
	public ImageIcon getNodeIcon()
	{
		if (data != null && data.getIcon() != null)
			return data.getIcon();
		else
			return null;
	}
	//--------------------------------------------------------------------------
	public ObjectsTreeNode getObjectData()
	{return data;}
	//--------------------------------------------------------------------------
	public boolean isLoaded()
	{return this.data != null;}
	//--------------------------------------------------------------------------
	public void setObjectData(final ObjectsTreeNode objNode)
	{
		// Existing children are dropped first, so a second call replaces the mirrored subtree
		// instead of adding to it. Each child constructor recurses back into this method and
		// copies the full depth; objNode must not be null.
		this.data = objNode;
		this.removeChildren();
		for (int i=0; i<objNode.getChildCount(); i++)
		{
			ObjectsTreeNode child = objNode.getChild(i);
			this.addChild(new ProjectObjectsTreeNode(child));
		}
	}
	//--------------------------------------------------------------------------
	private ObjectsTreeNode data;
}
//------------------------------------------------------------------------------
