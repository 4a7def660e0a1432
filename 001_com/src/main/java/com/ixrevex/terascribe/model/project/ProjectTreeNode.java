/*
 * Base node for the project tree. Each node holds a non-null name and inserts children at their
 * alphabetical position. Nodes can walk up through their parents to find the nearest section root
 * or the owning Project. Name checks compare case-insensitively against siblings and ancestors.
 * File paths are converted to and from paths relative to the directory of the project file.
 */
package com.ixrevex.terascribe.model.project;

import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.model.query_specification.Property;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeNode;
import com.ixrevex.terascribe.util.FileUtil;

import java.io.File;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public abstract class ProjectTreeNode extends AbstractTeraScribeTreeNode<ProjectTreeNode>
		implements Cloneable {
	public ProjectTreeNode(final String name) {
		this.setNodeName(name);
	}

	@Override
	public int addChild(final ProjectTreeNode child) {
		// Children stay ordered by name because each one is inserted at the position computed from
		// the names already present.
		return this.insertChild(child, this.__getInsertIndex(this, child));
	}

	public ImageIcon getNodeIcon() {
		return null;
	}

	public final String getNodeName() {
		return this.nodeName;
	}

	public Property[] getProperties() {
		return null;
	}

	/**
	 * Walks up from this node and returns the first node that marks itself as a subtree root.
	 * Returns null when no ancestor does.
	 */
	public final ProjectTreeNode getSubtreeRoot() {
		ProjectTreeNode node = this;
		do {
			if (node._isSubtreeRoot()) {
				return node;
			}
			node = node.getParent();
		} while (node != null);
		return null;
	}

	public boolean isLoaded() {
		return true;
	}

	/**
	 * Called on the parent of the node being renamed. The name is refused if it equals, ignoring
	 * case, this node's name, any direct child's name, or any ancestor's name.
	 */
	public boolean isNameAcceptedByParent(final String name) {
		if (this.nodeName.equalsIgnoreCase(name)) {
			return false;
		}
		for (int i = 0; i < this.getChildCount(); ++i) {
			final ProjectTreeNode child = this.getChild(i);
			if (child.getNodeName().equalsIgnoreCase(name)) {
				return false;
			}
		}
		ProjectTreeNode node = this.getParent();
		while (node != null) {
			if (node.getNodeName().equalsIgnoreCase(name)) {
				return false;
			}
			node = node.getParent();
		}
		return true;
	}

	public boolean isNewNameAccepted(final String newName) {
		ProjectTreeNode parent = this.getParent();
		if (parent != null && !parent.isNameAcceptedByParent(newName)) {
			return false;
		}
		return this.__isNameAcceptedByChild(newName);
	}

	public final void setNodeName(final String name) {
		// Preconditions.checkNotNull throws NullPointerException on null, so nodeName is never
		// null.
		this.nodeName = Preconditions.checkNotNull(name);
	}

	public String toString() {
		return this.nodeName;
	}

	protected final Project _getProject() {
		ProjectTreeNode node = this;
		do {
			if (node instanceof Project) {
				return (Project) node;
			}
			node = node.getParent();
		} while (node != null);
		return null;
	}

	protected boolean _isSubtreeRoot() {
		return false;
	}

	/**
	 * Paths are made relative to the directory that contains the project file. A node that is not
	 * attached to a project returns the path unchanged.
	 */
	protected String convertFullPathToRelativePath(final String inPath) {
		final Project project = this._getProject();
		if (project == null) {
			return inPath;
		}
		return FileUtil.getRelativePathToDir(new File(inPath),
				new File(project.getFilePath()).getParentFile());
	}

	protected String convertRelativePathToFullPath(final String inPath) {
		final Project project = this._getProject();
		if (project == null) {
			return inPath;
		}
		return FileUtil.getFullPathFromRelativeToDir(inPath, new File(
				project.getFilePath()).getParent());
	}

	protected void localMarshal(final Element parent) {
	}

	protected void localUnmarshal(final Element element) {
	}

	// Position after every existing child whose name sorts before the new one.
	private int __getInsertIndex(final ProjectTreeNode parent,
			final ProjectTreeNode child) {
		// Returns -1 when either argument is null. Names equal to the new one, ignoring case, are
		// not counted, so the new child goes before them. For example, with children "a" and "c",
		// a new "B" gets index 1.
		if (parent != null && child != null) {
			int count = 0;
			for (final ProjectTreeNode node : parent.getChildren()) {
				if (child.getNodeName().compareToIgnoreCase(node.getNodeName()) > 0) {
					++count;
				}
			}
			return count;
		}
		return -1;
	}

	private boolean __isNameAcceptedByChild(final String name) {
		if (this.getChildCount() == 0) {
			return true;
		}
		for (int i = 0; i < this.getChildCount(); ++i) {
			final ProjectTreeNode child = this.getChild(i);
			if (!child.__isNameAcceptedByChild(name)) {
				return false;
			}
		}
		return true;
	}

	private String nodeName;
}
