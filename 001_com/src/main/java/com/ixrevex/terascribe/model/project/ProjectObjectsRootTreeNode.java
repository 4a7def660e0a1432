/*
 * Holds the project's Objects subtree. Static checks decide what the current selection allows, and
 * createTransfer packages one node's object data for drag and drop. The instance methods save the
 * children as Object elements carrying a Name and an Identity. When reading back, each child is
 * looked up among the objects already loaded in the application object tree and gets their data if
 * found, so objects not yet loaded stay as unloaded name and identity pairs.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.tree.TeraScribeExpandableTreeNode;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.objects.ObjectObject;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectObjectsRootTreeNode
	extends ProjectObjectsTreeNode
		implements TeraScribeExpandableTreeNode
{
	//------------------------------------------------------------------
	public static boolean canAllocate(final Object[] nodes)
	{
		// Only the first selected node is examined; allocation is offered for an object node that
		// has no data attached yet.
		if (nodes == null)
			return false;
		else if (nodes[0] instanceof ProjectObjectTreeNode)
		{
			ProjectObjectTreeNode obj = (ProjectObjectTreeNode)nodes[0];
			return !obj.isLoaded();
		}
		else
			return false;
	}
	//------------------------------------------------------------------
	public static boolean canRemove(final Object[] nodes)
	{
		if (nodes == null)
			return false;
		else
		{
			for (Object node : nodes)
			{
				// Returns true as soon as any node is this root or an object node, so a mix with
				// other nodes still passes; an empty array gives false.
				if (node instanceof ProjectObjectsRootTreeNode
					|| node instanceof ProjectObjectTreeNode)
				return true;
			}
			return false;
		}
	}
	//------------------------------------------------------------------
	public static LocalObjectTransfer createTransfer(final Object[] nodes)
	{
		// Only single selections can be dragged, and the node must have object data whose canDrag
		// is true.
		if (nodes.length > 1)
			return null;
		else if (nodes[0] instanceof ProjectObjectsTreeNode)
		{
			ObjectsTreeNode node = ((ProjectObjectsTreeNode)nodes[0]).getObjectData();
			if (node != null && node.canDrag())
			{
				ObjectsTreeNode[] dragNodes = new ObjectsTreeNode[1];
				dragNodes[0] = node;
				final String text = node.getInsertText();
				// When the object has no insert text, the transfer is built without it.
				if (text == null)
					return new LocalObjectTransfer(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE, dragNodes);
				else
					return new LocalObjectTransfer(TeraScribeDataFlavors.OBJECTSTREE_NODE_TRANSFERABLE, dragNodes, text);
			}
			else
				return null;
		}
		else
			return null;
	}
	//------------------------------------------------------------------
	public ProjectObjectsRootTreeNode()
	{super(TAG_NAME);}
	//------------------------------------------------------------------
	public ProjectObjectTreeNode getExistingObjectNode(
		final String objectName, final String objectIdentity)
	{
		// Returns the first child, in child order, whose name and identity both match ignoring
		// case, or null if none does; a null argument matches nothing.
		for (ProjectTreeNode element : getChildren())
		{
			if (element instanceof ProjectObjectTreeNode)
			{
				ProjectObjectTreeNode obj = (ProjectObjectTreeNode)element;
				if (obj.isSameObject(objectName, objectIdentity))
					return obj;
			}
		}
		return null;
	}
	//------------------------------------------------------------------
	public ImageIcon getNodeIcon()
	{return Icons.getWorkspaceImageIcon("snippetImageFolder.png");}
	//------------------------------------------------------------------
	public boolean isExpanded()
	{return expanded;}
	//------------------------------------------------------------------
	public boolean isLoaded()
	{return true;}
	//------------------------------------------------------------------
	public void setExpanded(final boolean expanded)
	{this.expanded = expanded;}
	//------------------------------------------------------------------
	public void setObjectData(final ObjectsTreeNode objNode)
	{;}
	//------------------------------------------------------------------
	protected boolean _isSubtreeRoot()
	{return true;}
	//------------------------------------------------------------------
	protected void localMarshal(final Element parent)
	{
		final Element elem = XmlUtil.createElement(parent, getNodeName());
		XmlUtil.setAttributeBooleanValue(elem, "Expanded", isExpanded());
		for (ProjectTreeNode element : getChildren())
		{
			// Every child is cast to ProjectObjectTreeNode, so only object nodes may be children
			// here, and anything else throws ClassCastException. Only the name and identity are
			// saved, not the object data or file references.
			final ProjectObjectTreeNode node = (ProjectObjectTreeNode)element;
			Element e = XmlUtil.createElement(elem, ProjectObjectTreeNode.TAG_NAME);
			XmlUtil.createTextElementChild(e, ProjectObjectTreeNode.NAME_TAG, node.getObjectName());
			XmlUtil.createTextElementChild(e, ProjectObjectTreeNode.ID_TAG, node.getObjectIdentity());
		}
	}
	//------------------------------------------------------------------
	protected void localUnmarshal(final Element element)
	{
		// The root tag must equal "Objects" exactly, case included, while child tags below are
		// compared ignoring case; for any other tag the node is left unchanged.
		if (!element.getNodeName().equals(TAG_NAME))
			return;
		setExpanded(XmlUtil.getAttributeBooleanValue(element, "Expanded"));
		final NodeList list = element.getChildNodes();
		for (int i=0; i<list.getLength(); i++)
		{
			Node e = list.item(i);
			// process only elements
			if (e.getNodeType() != Node.ELEMENT_NODE)
				continue;
			ProjectObjectTreeNode child = null;
			final String nodeName = e.getNodeName();
			if (nodeName.equalsIgnoreCase(ProjectObjectTreeNode.TAG_NAME))
			{
				// Name and Identity are read from child elements of each Object element.
				final String name = XmlUtil.getText(XmlUtil.findElementChildWithName(ProjectObjectTreeNode.NAME_TAG, (Element)e));
				final String id = XmlUtil.getText(XmlUtil.findElementChildWithName(ProjectObjectTreeNode.ID_TAG, (Element)e));
				child = new ProjectObjectTreeNode(name, id);
				// When the object is already loaded, setObjectData replaces the new child's
				// children with mirrors of that object's own children.
				ObjectObject oNode = Application.getInstance().getObjectTree().getLoadedObject(name, id);
				if (oNode != null)
					child.setObjectData(oNode);
				addChild(child);
			}
		}
	}
	//------------------------------------------------------------------
	private boolean expanded = false;
	//------------------------------------------------------------------
	public static String	TAG_NAME;
	//------------------------------------------------------------------
	static {
		TAG_NAME = "Objects";
	}
	//------------------------------------------------------------------
}
