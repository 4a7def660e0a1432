/*
 * Decides, from a tree selection passed as an Object array, which file actions apply, and reads
 * and writes the root of the project's file subtree as XML. The static can checks look only at
 * node kinds, folder flags and the subtree-root flag, and change no state. localMarshal writes
 * this node's element with an Expanded attribute and asks each child to write itself beneath it.
 * localUnmarshal rebuilds folder and file children from the matching tags, in document order.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectFilesRootTreeNode
	extends ProjectFilesFolderTreeNode
{
	//------------------------------------------------------------------
	public static boolean canAdd(final Object[] nodes)
	{
		// Needs exactly one selected files node whose isFolder is true, so two folders or a single
		// file give false.
		if (nodes.length == 1 && nodes[0] instanceof ProjectFilesTreeNode)
			return ((ProjectFilesTreeNode)nodes[0]).isFolder();
		else
			return false;
	}
	//------------------------------------------------------------------
	public static boolean canBePresentation(final Object[] nodes)
	{
		// check if all selected nodes can be presentation page
		for (int i=0; i<nodes.length; i++)
		{
			// Every node must be a file that allows presentation use; one folder or other node
			// type makes the whole answer false, and an empty selection gives true.
			if (!(nodes[i] instanceof ProjectFileTreeNode))
				return false;
			else if (!((ProjectFileTreeNode)nodes[i]).canBePresentationPage())
				return false;
		}
		return true;
	}
	//------------------------------------------------------------------
	public static boolean canOpen(final Object[] nodes)
	{
		for (Object node : nodes)
		{
			// Any node that is not a files node, or any folder, rejects the whole selection, so
			// only files can be opened; an empty array passes.
			if (!(node instanceof ProjectFilesTreeNode))
				return false;
			else if (((ProjectFilesTreeNode)node).isFolder())
				return false;
		}
		return true;
	}
	//------------------------------------------------------------------
	public static boolean canOrder(final Object[] nodes)
	{
		// Same rule as canAdd: ordering applies to a single folder only.
		if (nodes.length == 1 && nodes[0] instanceof ProjectFilesTreeNode)
			return ((ProjectFilesTreeNode)nodes[0]).isFolder();
		else
			return false;
	}
	//------------------------------------------------------------------
	public static boolean canRemove(final Object[] nodes)
	{
		for (Object node : nodes)
		{
			// _isSubtreeRoot is true for root nodes such as this class, so a selection that
			// includes any root cannot be removed; an empty array returns true.
			if (!(node instanceof ProjectFilesTreeNode))
				return false;
			else if (((ProjectFilesTreeNode)node)._isSubtreeRoot())
				return false;
		}
		return true;
	}
	//------------------------------------------------------------------
	public static boolean canRename(final Object[] nodes)
	{
		if (nodes.length == 1 && nodes[0] instanceof ProjectFilesTreeNode)
		{
			final ProjectFilesTreeNode node = (ProjectFilesTreeNode)nodes[0];
			// Roots are never renamed and only folders are, so a single file gives false.
			return (!node._isSubtreeRoot() && node.isFolder());
		}
		return false;
	}
	//------------------------------------------------------------------
	public static boolean getPresentationState(final Object[] nodes)
	{
		// check if all selected files are presentation pages
		for (int i=0; i<nodes.length; i++)
		{
			// Nodes that are not files are skipped, so a folder plus two presentation files gives
			// true; only a file that is not a presentation page turns the result false.
			if ((nodes[i] instanceof ProjectFileTreeNode &&
				 !((ProjectFileTreeNode)nodes[i]).isPresentationPage()))
				return false;
		}
		return true;
	}
	//------------------------------------------------------------------
	public ProjectFilesRootTreeNode()
	{super(TAG_NAME);}
	//------------------------------------------------------------------
	public ProjectFilesRootTreeNode(final String name)
	{super(name);}
	//------------------------------------------------------------------
	protected void localMarshal(final Element parent)
	{
		final Element elem = XmlUtil.createElement(parent, getNodeName());
		// localUnmarshal restores the saved Expanded flag through setExpanded.
		XmlUtil.setAttributeBooleanValue(elem, "Expanded", isExpanded());
		// Each child appends its own element under this one, so nesting in the XML follows the
		// tree.
		for (ProjectTreeNode node : getChildren())
			node.localMarshal(elem);
	}
	//------------------------------------------------------------------
	protected void localUnmarshal(final Element ele)
	{
		setExpanded(XmlUtil.getAttributeBooleanValue(ele, "Expanded"));
		final NodeList list = ele.getChildNodes();
		// Text, comments and whitespace between elements are skipped.
		for (int i=0; i<list.getLength(); i++)
		{
			Node e = list.item(i);
			// process only elements
			if (e.getNodeType() != Node.ELEMENT_NODE)
				continue;
			ProjectTreeNode child = null;
			final String nodeName = e.getNodeName();
			// Tags match the folder and file tag names ignoring case; any other tag produces no
			// child and is dropped without error. The child starts with an empty name and reads
			// the rest from its own element.
			if (nodeName.equalsIgnoreCase(ProjectFilesFolderTreeNode.TAG_NAME))
				child = new ProjectFilesFolderTreeNode("");
			else if (nodeName.equalsIgnoreCase(ProjectFileTreeNode.TAG_NAME))
				child = new ProjectFileTreeNode("");
			// The child is added to this node's children before it reads its own element.
			if (child != null) {
				addChild(child);
				child.localUnmarshal((Element)e);
			}
		}
	}
	//------------------------------------------------------------------
	public ImageIcon getNodeIcon()
	{return Icons.getWorkspaceImageIcon("snippetImageFolder.png");}
	//------------------------------------------------------------------
	protected boolean _isSubtreeRoot()
	{return true;}
	//------------------------------------------------------------------
	public static String	TAG_NAME;
	//------------------------------------------------------------------
	static {TAG_NAME = "Files";}
	//------------------------------------------------------------------
}
