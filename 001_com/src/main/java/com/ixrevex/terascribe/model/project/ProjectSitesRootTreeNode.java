/*
 * Root of the project's sites subtree. Static checks decide whether the current selection may be
 * edited or removed, or is the default site, and the instance methods read and write the Sites
 * element. localMarshal writes an Expanded attribute and lets each site write its own Site
 * element; localUnmarshal creates a site node for each Site tag and lets it read its element. A
 * separate default site reference is held here and changed only through setDefaultSite.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.tree.TeraScribeExpandableTreeNode;
import com.ixrevex.terascribe.util.XmlUtil;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectSitesRootTreeNode
	extends ProjectSitesTreeNode
		implements TeraScribeExpandableTreeNode
{
	//------------------------------------------------------------------
	public static boolean canEdit(final Object[] nodes)
	{
		// Needs exactly one node, and it must be a site.
		if (nodes != null && nodes.length == 1)
			return (nodes[0] instanceof ProjectSiteTreeNode);
		else
			return false;
	}
	//------------------------------------------------------------------
	public static boolean canRemove(final Object[] nodes)
	{
		// A selection is removable unless it contains this root; an empty array returns true and
		// null returns false.
		if (nodes == null)
			return false;
		for (Object node : nodes)
		{
			if (node instanceof ProjectSitesRootTreeNode)
				return false;
		}
		return true;
	}
	//------------------------------------------------------------------
	public static boolean isDefaultSite(final Object[] nodes)
	{
		// True only for a single selected site whose own default flag is set.
		if (nodes != null && nodes.length == 1)
		{
			if (nodes[0] instanceof ProjectSiteTreeNode)
				return ((ProjectSiteTreeNode)nodes[0]).isDefaultSite();
			else
				return false;
		}
		else
			return false;
	}
	//------------------------------------------------------------------
	public ProjectSitesRootTreeNode()
	{super(TAG_NAME);}
	//------------------------------------------------------------------
	public ProjectSitesRootTreeNode(final String name)
	{super(name);}
	//------------------------------------------------------------------
	public ProjectSiteTreeNode getDefaultSite()
	{return defaultSite;}
	//------------------------------------------------------------------
	public ImageIcon getNodeIcon()
	{return Icons.getWorkspaceImageIcon("snippetImageFolder.png");}
	//------------------------------------------------------------------
	public boolean isExpanded()
	{return expanded;}
	//------------------------------------------------------------------
	public void setDefaultSite(final ProjectSiteTreeNode defaultSite)
	{this.defaultSite = defaultSite;}
	//------------------------------------------------------------------
	public void setExpanded(final boolean expanded)
	{this.expanded = expanded;}
	//------------------------------------------------------------------
	protected boolean _isSubtreeRoot()
	{return true;}
	//------------------------------------------------------------------
	protected void localMarshal(final Element parent)
	{
		final Element elem = XmlUtil.createElement(parent, getNodeName());
		XmlUtil.setAttributeBooleanValue(elem, "Expanded", isExpanded());
		for (ProjectTreeNode node : getChildren())
			node.localMarshal(elem);
	}
	//------------------------------------------------------------------
	protected void localUnmarshal(final Element ele)
	{
		setExpanded(XmlUtil.getAttributeBooleanValue(ele, "Expanded"));
		final NodeList list = ele.getChildNodes();
		for (int i=0; i<list.getLength(); i++)
		{
			Node e = list.item(i);
			// process only elements
			if (e.getNodeType() != Node.ELEMENT_NODE)
				continue;
			ProjectTreeNode child = null;
			final String nodeName = e.getNodeName();
			// Only Site tags, matched ignoring case, become children; other elements are skipped.
			if (nodeName.equalsIgnoreCase(ProjectSiteTreeNode.TAG_NAME))
				child = new ProjectSiteTreeNode();
			if (child != null) {
				// As in the other roots, the site is added to the children before it reads its
				// element.
				addChild(child);
				child.localUnmarshal((Element)e);
			}
		}
	}
	//------------------------------------------------------------------
	private boolean expanded = false;
	/**
	 * Neither localMarshal nor localUnmarshal writes or reads this; it stays null until
	 * setDefaultSite is called.
	 */
	private ProjectSiteTreeNode defaultSite;
	//------------------------------------------------------------------
	public static String	TAG_NAME;
	//------------------------------------------------------------------
	static {
		TAG_NAME = "Sites";
	}
	//------------------------------------------------------------------
}
