/*
 * Wraps W3C DOM elements as nodes of a Swing tree of snippet folders and snippets, so the tree
 * shape is read from the XML on each call instead of being kept in child lists. Each wrapper is
 * registered in a static table keyed by its element when constructed, and getTreeNode and getChild
 * reuse that wrapper, so one element maps to one object, which the identity checks in
 * getIndexOfChild depend on. The element name, matched without case against treeElements, decides
 * folder or snippet; a null element makes the root. Names, snippet text and tag data live in child
 * elements read and written through XmlUtil.
 */
package com.ixrevex.terascribe.view.snippets;

import com.google.common.collect.ImmutableList;
import com.ixrevex.terascribe.model.tree.TeraScribeTreeModelListeners;
import com.ixrevex.terascribe.model.tree.TeraScribeTreeNode;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.List;

import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SnippetTreeNode implements TeraScribeTreeNode<SnippetTreeNode> {

	/**
	 * Type codes; FOLDER and SNIPPET also index treeElements and ElementNames, which is how the
	 * index returned by isTreeElement becomes a type. ROOT has no entry in those arrays.
	 */
	public static final int FOLDER = 0;

	public static final int SNIPPET = 1;

	public static final int ROOT = 2;

	private final Element domNode;

	/**
	 * Holds -1 when the element name matches neither tree element.
	 */
	private int nodeType;

	// ==============================================
	//
	// 			static Methods
	//
	// ==============================================

	static SnippetTreeNode getTreeNode(final Node node) {
		// Text, comments and other non-element nodes never become tree nodes.
		if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
			return null;
		}
		// Reusing the registered wrapper keeps one object per element; otherwise the constructor
		// below registers a new one.
		if (nodesTable.containsKey(node)) {
			return nodesTable.get(node);
		}
		return new SnippetTreeNode((Element) node);
	}

	// ==============================================
	//
	// 			private static Methods
	//
	// ==============================================

	private static int isTreeElement(final String elementName) {
		for (int i = 0; i < SnippetTreeNode.treeElements.length; i++) {
			// Returns the matching index as the type, e.g. "snippet" gives 1 (SNIPPET), and an
			// unknown name gives -1.
			if (elementName.equalsIgnoreCase(SnippetTreeNode.treeElements[i])) {
				return i;
			}
		}
		return -1;

	}

	// ==============================================
	//
	// 			Constructor
	//
	// ==============================================

	public SnippetTreeNode(final Element node) {
		domNode = node;
		// A null element stands for the root and is not put in nodesTable.
		if ( node == null)
			nodeType= SnippetTreeNode.ROOT;
		else
			nodeType = isTreeElement(node.getNodeName());
		if (node != null) {
			nodesTable.put(node, this);
		}
	}

	// ==============================================
	//
	// 			Public Methods
	//
	// ==============================================
	/**
	 * @param  child - node to add
	 * @return index of added child
	 */
	@Override
	public int addChild(final SnippetTreeNode child) {
		return addChild(child, true);
	}

	public int addChild(final SnippetTreeNode child, final boolean sorted) {
		// Sorted insertion places the child before the sibling chosen by getSibling, or appends it
		// when that is null, since insertBefore with a null reference appends. The index is then
		// found by identity, so child must be its registered wrapper.
		if (sorted) {
			final SnippetTreeNode sibling = getSibling(child);
			domNode.insertBefore(child.getDomNode(), sibling == null ? null
					: sibling.getDomNode());
		}
		else {
			domNode.insertBefore(child.getDomNode(), domNode.getFirstChild());
		}
		return getIndexOfChild(child);

	}

	public boolean canDrag() {
		// The root and the scope nodes directly under the document element stay fixed.
		if (getNodeType() == SnippetTreeNode.ROOT || isScopeNode()) {
			return false;
		}
		return true;
	}

	public SnippetTreeNode copy(final SnippetTreeNode newParent) {
		Node newNode;
		// Nodes in the same document are deep-cloned; nodes from another document must be imported
		// into newParent's document. The copy is registered but not attached; the caller adds it.
		if (domNode.getOwnerDocument() == newParent.getDomNode()
				.getOwnerDocument()) {
			newNode = domNode.cloneNode(true);
		}
		else {
			newNode = newParent.getDomNode().getOwnerDocument().importNode(domNode,
					true);
		}
		return new SnippetTreeNode((Element) newNode);
	}

	public SnippetTreeNode createChild(final String name, final boolean isFolder) {
		final Document document = domNode.getOwnerDocument();
		// The new element belongs to this node's document but is not inserted under this node; the
		// caller attaches it, e.g. with addChild.
		final Element child = document.createElement(isFolder ? SnippetTreeNode.treeElements[SnippetTreeNode.FOLDER]
				: SnippetTreeNode.treeElements[SnippetTreeNode.SNIPPET]);

		XmlUtil.createTextElementChild(child, isFolder ? SnippetTreeNode.ElementNames[SnippetTreeNode.FOLDER]
				: SnippetTreeNode.ElementNames[SnippetTreeNode.SNIPPET], name);

		return new SnippetTreeNode(child);
	}

	public void descendant(final int type, final ArrayList<SnippetTreeNode> list) {
		// Snippets have no tree children, so the walk stops there.
		if (getNodeType() == SnippetTreeNode.SNIPPET) {
			return;
		}
		Node node = null;
		for (int i = 0; i < domNode.getChildNodes().getLength(); i++) {
			node = domNode.getChildNodes().item(i);
			// Recursion goes only through children of the requested type, collecting them in
			// preorder; with SNIPPET only direct snippet children are added.
			if (node.getNodeType() == Node.ELEMENT_NODE && isTreeElement(node.getNodeName()) == type) {
				final SnippetTreeNode tNode = SnippetTreeNode.getTreeNode(node);
				list.add(tNode);
				tNode.descendant(type, list);
			}
		}

	}

	/**
	 * @param  index
	 * @return child at the specified index
	 */
	@Override
	public SnippetTreeNode getChild(final int index) {
		return getChild(index, false);
	}

	public SnippetTreeNode getChild(final int index, final boolean create) {
		int elementNodeIndex = 0;
		Node node = null;
		for (int i = 0; i < domNode.getChildNodes().getLength(); i++) {
			node = domNode.getChildNodes().item(i);
			// Only recognized tree elements count toward the index, so name and text elements are
			// skipped.
			if (node.getNodeType() != Node.ELEMENT_NODE || isTreeElement(node.getNodeName()) == -1) {
				continue;
			}
			if (elementNodeIndex++ == index) {
				break;
			}
		}
		// Without create, an element with no registered wrapper gives null.
		if (nodesTable.containsKey(node)) {
			return nodesTable.get(node);
		}
		if (create) {
			return new SnippetTreeNode((Element) node);
		}
		return null;

	}

	/**
	 * @return number of childs
	 */
	@Override
	public int getChildCount() {
		int count = 0;
		// Snippets are always leaves, whatever child elements they hold.
		if (nodeType == SnippetTreeNode.SNIPPET) {
			return 0;
		}

		for (int i = 0; i < domNode.getChildNodes().getLength(); i++) {
			final Node node = domNode.getChildNodes().item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE && isTreeElement(node.getNodeName()) != -1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Returns the default name for a new child This name is unique and in form:
	 * childName, childName1, childName2....
	 */
	public String getChildDefaultName(final String childName) {
		int index = 0;
		String newChildName;
		do {
			// Tries childName, childName1, childName2 and so on; if "New" and "New1" are taken,
			// the result is "New2".
			newChildName = index == 0 ? childName : childName + index;
			index++;
		} while (IsIllegalName(newChildName));
		return newChildName;
	}

	@Override
	public ImmutableList<SnippetTreeNode> getChildren() {
		throw new UnsupportedOperationException();
	}

	public String getContent() {
		// Non-snippet nodes have no content and return an empty string.
		if (nodeType != SnippetTreeNode.SNIPPET) {
			return "";
		}
		final Element contentChildNode = XmlUtil.findElementChildWithName(
				"SnippetText", domNode);
		return XmlUtil.getText(contentChildNode);
	}

	public String getDisplayName() {
		// The root has no element, so it gets a fixed label.
		if (nodeType == SnippetTreeNode.ROOT) {
			return "root";
		}
		final Element nameChildNode = XmlUtil.findElementChildWithName(
				SnippetTreeNode.ElementNames[nodeType], domNode);
		return XmlUtil.getText(nameChildNode);
	}

	public Element getDomNode() {
		return domNode;
	}

	public String getImageInfo() {
		// Scope nodes use the image from their config info when it is not empty, and otherwise the
		// folder image.
		if (isScopeNode()) {
			final SnippetConfigInfo configInfo = SnippetTreeModel
			.getConfigInfo(this);
			if (configInfo != null && !configInfo.getImage().equals("")) {
				return configInfo.getImage();
			}
			else {
				return SnippetTreeNode.SNIPPETFOLDER_IMAGE;
			}
		}
		else 
			if (nodeType == SnippetTreeNode.FOLDER) {
				return SnippetTreeNode.SNIPPETFOLDER_IMAGE;
			}
			else {
				return SnippetTreeNode.SNIPPET_IMAGE;
			}

	}

	@Override
	public int getIndexOfChild(final SnippetTreeNode child) {
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Compares by identity, which relies on the table giving one wrapper per element; -1
			// means not found.
			if (getChild(i, false) == child) {
				return i;
			}
		} 
		return -1;
	}

	public int getNodeType() {
		return nodeType;
	}

	@Override
	public SnippetTreeNode getParent() {
		Node node = domNode;
		// Walks up the DOM past non-tree elements such as the document element and returns the
		// nearest tree element's wrapper, or null at the top.
		while ((node = node.getParentNode()) != null) {
			if (node.getNodeType() == Node.ELEMENT_NODE && isTreeElement(node.getNodeName()) != -1) {
				return getTreeNode(node);
			}
		}
		return null;

	}

	public String getTagDescription() {
		String result = "";
		final Element tagNode = XmlUtil.findElementChildWithName(
				"SnippetTag", domNode);
		if (tagNode == null) {
			return result;
		}

		final Element tagNameNode = XmlUtil.findElementChildWithName(
				"TagName", tagNode);
		if (tagNameNode == null) {
			return result;
		}
		// With TagName "div" and TagDescription " block ", the result is "div block".
		result = result + XmlUtil.getText(tagNameNode);

		final Element tagDscNode = XmlUtil.findElementChildWithName(
				"TagDescription", tagNode);
		result = result + " " + XmlUtil.getText(tagDscNode).trim();

		return result;
	}

	@Override
	public TreePath getTreePathToRoot() {
		final List<SnippetTreeNode> ancestors = new ArrayList<SnippetTreeNode>();
		SnippetTreeNode node = this;
		do {
			// Prepending makes the path start at the outermost ancestor and end at this node.
			ancestors.add(0, node);
			node = node.getParent();
		}
		while (node != null);

		return new TreePath(ancestors.toArray());
	}

	@Override
	public boolean isDescendant(final SnippetTreeNode possibleDescendant) {
		// TreePath.isDescendant is true when the argument's path starts with this path, so a node
		// counts as its own descendant.
		return getTreePathToRoot()
		.isDescendant(possibleDescendant.getTreePathToRoot());

	}

	/**
	 *
	 * return true if tree data is editable
	 */
	public boolean isEditable(final boolean excludeAllScopeNode) { 
		if (excludeAllScopeNode && isScopeNode()) { 
			return false;
		}
		// getAttribute gives an empty string when the attribute is absent, which counts as not
		// editable.
		final String value = domNode.getOwnerDocument().getDocumentElement().getAttribute("editable");  
		if (value.equalsIgnoreCase("true")) {
			return true;
		}
		return false;

	}
	public boolean IsIllegalName(final String name) {

		// Case-sensitive: a name clashes with this node's own name or with any tree child's name.
		if (name.equals(getDisplayName())) {
			return true;
		}

		for (int i = 0; i < domNode.getChildNodes().getLength(); i++) {
			final Node node = domNode.getChildNodes().item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) {
				final int type = isTreeElement(node.getNodeName());
				if (type != -1) {
					final Element nameChildNode = XmlUtil
					.findElementChildWithName(SnippetTreeNode.ElementNames[type],
							(Element) node);
					if (XmlUtil.getText(nameChildNode).equals(name)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	public boolean isLeaf() {
		return getChildCount() == 0;
	}

	public boolean isScopeNode() {
		// Scope nodes are the direct children of the document element; the root, with no element,
		// is not one.
		if (domNode != null
				&& domNode.getParentNode() == domNode.getOwnerDocument()
				.getDocumentElement()) {
			return true;
		}

		return false;
	}

	public boolean needMove(final SnippetTreeNode child, final String name) {
		final int index = getIndexOfChild(child);
		SnippetTreeNode sibling = null;
		// Checks whether a new name would break alphabetical order with either neighbour; with
		// neighbours "b" and "d", the name "e" gives true because "d" sorts before it.
		if (index > 0) {
			sibling = getChild(index - 1, false);
			if (sibling.getDisplayName().compareTo(name) > 0) {
				return true;
			}
		}
		if ((index + 1) < getChildCount()) {
			sibling = getChild(index + 1, false);
			if (sibling.getDisplayName().compareTo(name) < 0) {
				return true;
			}
		}
		return false;
	}

	@Override
	public SnippetTreeNode removeChild(final int index) {
		throw new UnsupportedOperationException();
	}

	@Override
	public int removeChild(final SnippetTreeNode child) {
		return removeChild(child, true);
	}

	public int removeChild(final SnippetTreeNode child, final boolean delete) {
		// The index must be read before removal, because afterwards the child is no longer found.
		final int index = getIndexOfChild(child);
		domNode.removeChild(child.getDomNode());
		// With delete false, the wrapper stays registered, so re-inserting the element reuses the
		// same object.
		if (delete) {
			nodesTable.remove(child.getDomNode());
		}
		return index;
	}

	@Override
	public void removeChildren() {
		throw new UnsupportedOperationException();
	}

	public void setContent(final String text) {
		if (nodeType != SnippetTreeNode.SNIPPET) {
			return;
		}
		final Node contentChildNode = XmlUtil.findElementChildWithName(
				"SnippetText", domNode);
		if (contentChildNode != null) {
			XmlUtil.setText(contentChildNode, text);
		}
		else {
			// A missing SnippetText element is created here instead of failing.
			XmlUtil.createTextOrCDataElementChild(domNode, "SnippetText", text);
		}
	}

	public void setDisplayName(final String newName) {
		final Element nameChildNode = XmlUtil.findElementChildWithName(
				SnippetTreeNode.ElementNames[nodeType], domNode);
		if (nameChildNode != null) {
			XmlUtil.setText(nameChildNode, newName);
		}
		else {
			// A missing name element is created so the node always ends up with a name.
			XmlUtil.createTextElementChild(domNode,
					SnippetTreeNode.ElementNames[nodeType], newName);
		}

	}

	/**
	 * @param listeners
	 *            the listeners to set
	 */
	@Override
	public void setListeners(final TeraScribeTreeModelListeners listeners) {
	}

	@Override
	public void setParent(final SnippetTreeNode parent) {
		throw new UnsupportedOperationException();

	}

	public boolean setTableViewData(final SnippetTag tag) {
		final Element tagNode = XmlUtil.findElementChildWithName(
				"SnippetTag", domNode);
		if (tagNode == null) {
			tag.clear();
			return true;
		}

		final Element tagNameNode = XmlUtil.findElementChildWithName(
				"TagName", tagNode);
		final String tagName = XmlUtil.getText(tagNameNode).trim();
		// Returns false when the tag already holds this tag name, compared without case, so the
		// view is left unchanged.
		if (tag.getTagName().equalsIgnoreCase(tagName)) {
			return false;
		}

		tag.clear();
		tag.setTagName(tagName);
		final Element tagDscNode = XmlUtil.findElementChildWithName(
				"TagDescription", tagNode);
		tag.setTagDescription(XmlUtil.getText(tagDscNode));

		final Element attrsNode = XmlUtil.findElementChildWithName(
				"TagAttributes", tagNode);
		if (attrsNode == null || !attrsNode.hasChildNodes()) {
			return true;
		}
		for (int i = 0; i < attrsNode.getChildNodes().getLength(); i++) {
			final Node node = attrsNode.getChildNodes().item(i);
			if (node.getNodeName().equals("TagAttribute")) {
				final SnippetTagAttribute attr = new SnippetTagAttribute();
				for (int j = 0; j < node.getChildNodes().getLength(); j++) {
					final Node n = node.getChildNodes().item(j);
					if (n.getNodeName().equals("TagAttributeName")) {
						final String attrName = XmlUtil.getText(n).trim();
						// Blank attribute names and values are ignored, but non-blank values are
						// stored untrimmed.
						if (!attrName.equals("")) {
							attr.setName(attrName);
						}
					}
					else
						if (n.getNodeName().equals("TagAttributeValue")) {
							final String value = XmlUtil.getText(n);
							if (!value.trim().equals("")) {
								attr.addToValueList(value);
							}
						}
				}
				// Attributes that isValid rejects are dropped.
				if (!attr.isValid()) {
					continue;
				}
				tag.addTagAttribute(attr);
			}
		}

		return true;
	}

	@Override
	public void sortChildren(final Comparator comparator) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns the display name of this node
	 */
	@Override
	public String toString() {
		return getDisplayName();
	}

	// ==============================================
	//
	// 			private Methods
	//
	// ==============================================

	private SnippetTreeNode getSibling(final SnippetTreeNode child) {
		SnippetTreeNode node = null;
		// Picks the insertion point that keeps folders before snippets and each group in name
		// order.
		final String name = child.getDisplayName();

		for (int i = 0; i < getChildCount(); i++) {
			node = getChild(i, false);
			if (node != null) {
				// A new snippet passes over folders, and a new folder goes before the first
				// snippet.
				if (node.getNodeType() == SnippetTreeNode.FOLDER
						&& child.getNodeType() == SnippetTreeNode.SNIPPET) {
					continue;
				}
				if (node.getNodeType() == SnippetTreeNode.SNIPPET
						&& child.getNodeType() == SnippetTreeNode.FOLDER) {
					return node;
				}
			}
			else {
				continue;
			}
			// With folders "A" and "C", a new folder "B" is placed before "C"; null means append
			// at the end.
			if (node.getDisplayName().compareTo(name) >= 0) {
				return node;
			}
		}
		return null;

	}
	// ==============================================
	//
	// 			static properties
	//
	// ==============================================

	private static Hashtable<Node, SnippetTreeNode> nodesTable = new Hashtable<Node, SnippetTreeNode>();

	static final String[] treeElements = { "SnippetFolder", "Snippet" };

	static final String[] ElementNames = { "SnippetFolderName", "SnippetName" };

	static final String SNIPPETFOLDER_IMAGE = "images/workspace/snippetImageFolder.png";
	static final String SNIPPET_IMAGE = "images/workspace/snippetImageSnippet.png";

}
