package com.ixrevex.terascribe.model.tree;

import javax.swing.event.TreeModelEvent;
import javax.swing.tree.TreePath;

/**
 * Turns single and batch node changes into Swing TreeModelEvents with this object as source;
 * subclasses deliver them.
 */
public abstract class TeraScribeTreeModelListeners {
    /**
     * The root has no parent path, so a change to it is not reported.
     */
    public final void treeNodeChanged(final TeraScribeTreeNode treeNode) {
        if (treeNode.getParent() == null) {
            // treeNode is root
            return;
        }

        // If the node is not found in its parent, the index is -1.
        treeNodeChanged(treeNode.getParent().getTreePathToRoot(),
                treeNode.getParent().getIndexOfChild(treeNode),
                treeNode);
    }

    /**
     * Reports a single node is changed.
     *
     * @param parentPath parent path
     * @param childIndex child index
     * @param child      changed child
     */
    public final void treeNodeChanged(final TreePath parentPath, final int childIndex, final Object child) {
        treeNodesChanged(parentPath, new int[]{childIndex}, new Object[]{child});
    }

    /**
     * Reports a single node is added.
     *
     * @param parentPath  parent path
     * @param newChildIndex new child index
     * @param newChild      new child
     */
    public final void treeNodeInserted(final TreePath parentPath, final int newChildIndex, final Object newChild) {
        treeNodesInserted(parentPath, new int[]{newChildIndex}, new Object[]{newChild});
    }

    /**
     * Reports a single node is removed.
     *
     * @param parentPath   parent path
     * @param oldChildIndex old child index
     * @param oldChild      old child
     */
    public final void treeNodeRemoved(final TreePath parentPath, final int oldChildIndex, final Object oldChild) {
        treeNodesRemoved(parentPath, new int[]{oldChildIndex}, new Object[]{oldChild});
    }

    /**
     * Reports changed node(s).
     *
     * @param parentPath  parent path
     * @param childIndices changed children indices
     * @param children     changed children
     */
    public final void treeNodesChanged(final TreePath parentPath, final int[] childIndices, final Object[] children) {
        _treeNodesChanged(new TreeModelEvent(this, parentPath, childIndices, children));
    }

    /**
     * Reports new node(s).
     *
     * @param parentPath      parent path
     * @param newChildIndices new children indices
     * @param newChildren     new children
     */
    public final void treeNodesInserted(final TreePath parentPath, final int[] newChildIndices, final Object[] newChildren) {
        _treeNodesInserted(new TreeModelEvent(this, parentPath, newChildIndices, newChildren));
    }

    /**
     * Reports removed node(s).
     *
     * @param oldParentPath parent path
     * @param oldChildIndices removed children old child indices
     * @param oldChildren     removed children
     */
    public final void treeNodesRemoved(final TreePath oldParentPath, final int[] oldChildIndices, final Object[] oldChildren) {
        _treeNodesRemoved(new TreeModelEvent(this, oldParentPath, oldChildIndices, oldChildren));
    }

    /**
     * Reports complete structural change for a path.
     *
     * @param path path
     */
    public final void treeStructureChanged(final TreePath path) {
        _treeStructureChanged(new TreeModelEvent(this, path));
    }

    protected abstract void _treeNodesChanged(final TreeModelEvent e);

    protected abstract void _treeNodesInserted(final TreeModelEvent e);

    protected abstract void _treeNodesRemoved(final TreeModelEvent e);

    protected abstract void _treeStructureChanged(final TreeModelEvent e);
}
