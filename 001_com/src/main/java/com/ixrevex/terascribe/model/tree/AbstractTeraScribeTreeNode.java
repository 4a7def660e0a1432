/*
 * Keeps an ordered list of children and one parent link for nodes of a self-typed tree, and
 * reports each insertion or removal to a listener set found by walking up to the root. Changes go
 * through insertChild and removeChild, which set or clear the child's parent and then send an
 * event carrying the root-to-this-node path. Attached nodes always delegate to their parent for
 * listeners, and a tree with no listeners at its root falls back to a no-op instance.
 */
package com.ixrevex.terascribe.model.tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.tree.TreePath;

public abstract class AbstractTeraScribeTreeNode<TreeNodeT extends AbstractTeraScribeTreeNode<TreeNodeT>> implements TeraScribeTreeNode<TreeNodeT> {

    @Override
    public int addChild(@Nullable final TreeNodeT child) {
        // Passing -1 makes insertChild append, so the result is the new last index.
        return insertChild(child, -1);
    }

    public final int[] addChildren(final List<? extends TreeNodeT> newChildren) {
        if (newChildren == null || newChildren.size() == 0) {
            return null;
        }

        // Indices assume each child is appended after the current count: with 3 existing children,
        // adding two yields {3, 4}. Null or empty input returns null rather than an empty array.
        final int childrenCount = getChildCount();
        final int[] indices = new int[newChildren.size()];
        for (int i = 0; i < newChildren.size(); ++i) {
            final TreeNodeT newChild = newChildren.get(i);
            addChild(newChild);
            indices[i] = childrenCount + i;
        }
        return indices;
    }

    public final int[] addChildren(final TreeNodeT[] newChildren) {
        if (newChildren == null || newChildren.length == 0) {
            return null;
        }

        final int childrenCount = getChildCount();
        final int[] indices = new int[newChildren.length];
        for (int i = 0; i < newChildren.length; ++i) {
            final TreeNodeT newChild = newChildren[i];
            addChild(newChild);
            indices[i] = childrenCount + i;
        }
        return indices;
    }

    @Override
    @Nullable
    public TreeNodeT getChild(final int index) {
        // Only the upper bound is checked, so a negative index reaches List.get and throws.
        if (index >= children.size()) {
            return null;
        }

        return children.get(index);
    }

    @Override
    public int getChildCount() {
        return children.size();
    }

    @Override
    public ImmutableList<? extends TreeNodeT> getChildren() {
        return ImmutableList.copyOf(children);
    }

    @Override
    public final int getIndexOfChild(final TreeNodeT child) {
        return children.indexOf(child);
    }

    @Override
    @Nullable
    public TreeNodeT getParent() {
        return parent;
    }

    public TreeNodeT getRoot() {
        // Follows parent links until a node has none. The cast relies on subclasses passing their
        // own type as TreeNodeT.
        TreeNodeT node = (TreeNodeT) this;
        for (; node.getParent() != null; node = node.getParent()) {
            // NOP
        }
        return node;
    }

    @Nullable
    public final TreeNodeT getSiblingAfter() {
        if (parent == null) {
            return null;
        }

        // indexOf compares with equals, so among equal siblings this finds the first match.
        final int index = parent.getIndexOfChild((TreeNodeT) this);
        if (index == parent.getChildCount() - 1) {
            return null;
        }

        return parent.getChild(index + 1);
    }

    @Nullable
    public final TreeNodeT getSiblingBefore() {
        if (parent == null) {
            return null;
        }

        final int index = parent.getIndexOfChild((TreeNodeT) this);
        if (index == 0) {
            return null;
        }

        return parent.getChild(index - 1);
    }

    @Override
    public final TreePath getTreePathToRoot() {
        final List<TreeNodeT> ancestors = new ArrayList<>();
        TreeNodeT node = (TreeNodeT) this;
        // Each ancestor is prepended, so the array runs root first, for example root, A, this.
        do {
            ancestors.add(0, node);
            node = node.getParent();
        } while (node != null);

        return new TreePath(ancestors.toArray());
    }

    public int insertChild(final TreeNodeT child, int index) {
        // setParent throws IllegalStateException if the child already has a parent, before the
        // list is changed.
        child.setParent((TreeNodeT) this);
        // A negative or out-of-range index appends: index 5 on 2 children stores the child at 2
        // and returns 2.
        if (index < 0 || index >= children.size()) {
            children.add(child);
            index = children.size() - 1;
        } else {
            children.add(index, child);
        }

        // The event names this node's path as the parent, plus the child's actual index.
        _getListeners().treeNodeInserted(getTreePathToRoot(), index, child);

        return index;
    }

    @Override
    public final boolean isDescendant(final TreeNodeT possibleDescendant) {
        // TreePath.isDescendant is true when the argument path starts with this path, so a node
        // counts as its own descendant.
        return getTreePathToRoot().isDescendant(possibleDescendant.getTreePathToRoot());
    }

    @Override
    public boolean isLeaf() {
        return getChildCount() == 0;
    }

    @Override
    public final TreeNodeT removeChild(final int index) {
        if (index < 0 || index >= children.size()) {
            return null;
        }

        final TreeNodeT removedChild = children.remove(index);
        if (removedChild != null) {
            removedChild.setParent(null);
        }

        // The child's parent is already cleared here, but the event goes through this node's
        // listeners.
        _getListeners().treeNodeRemoved(getTreePathToRoot(), index, removedChild);

        return removedChild;
    }

    @Override
    public final int removeChild(@Nullable final TreeNodeT child) {
        if (child == null) {
            return -1;
        }

        // A child not in the list returns -1 and sends no event.
        final int index = children.indexOf(child);
        if (index != -1) {
            removeChild(index);
        }

        return index;
    }

    @Override
    public final void removeChildren() {
        if (children.isEmpty()) {
            return;
        }

        // The snapshot is taken before clear so the event can still name the removed nodes.
        final Object[] childrenArray = children.toArray(new Object[children.size()]);

        final int[] childrenIndices = new int[children.size()];
        for (int childI = 0; childI < children.size(); ++childI) {
            final TreeNodeT child = children.get(childI);
            child.setParent(null);

            // cleaning up any possible sub trees
            child.setListeners(null);

            // Indices are 0 to n-1 in list order, matching the snapshot array.
            childrenIndices[childI] = childI;
        }

        children.clear();

        _getListeners().treeNodesRemoved(getTreePathToRoot(), childrenIndices, childrenArray);
    }

    @Override
    public void setListeners(final TeraScribeTreeModelListeners listeners) {
        this.listeners = listeners;
    }

    @Override
    public void setParent(@Nullable final TreeNodeT parent) {
        // Attaching requires no current parent and detaching requires one; either violation throws
        // IllegalStateException.
        if (parent != null) {
            Preconditions.checkState(this.parent == null);
        } else {
            Preconditions.checkState(this.parent != null);
        }

        this.parent = parent;
    }

    @Override
    public final void sortChildren(final Comparator comparator) {
        // Sorting reorders children without sending any listener event.
        Collections.sort(children, comparator);
    }

    // protected methods

    protected final TeraScribeTreeModelListeners _getListeners() {
        // Recursing to the root means listeners set on a node are ignored while it has a parent.
        if (parent != null) {
            return parent._getListeners();
        } else if (listeners != null) {
            Preconditions.checkState(parent == null);
            return listeners;
        } else {
            return NopTeraScribeTreeModelListeners.getInstance();
        }
    }

    // data fields

    private final List<TreeNodeT> children = new ArrayList<>();

    @Nullable
    private TreeNodeT parent = null;

    @Nullable
    private TeraScribeTreeModelListeners listeners = null;
}
