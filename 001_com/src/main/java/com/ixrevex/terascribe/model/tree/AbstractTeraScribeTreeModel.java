/*
 * Adapts a tree of TeraScribeTreeNode objects to Swing's TreeModel by passing child, index and
 * leaf queries on to the nodes themselves. The model owns a listener collection and hands it to
 * the root, so changes made directly on any node are reported to the listeners registered here.
 * Untyped Object arguments are cast to the node type, so passing anything else throws
 * ClassCastException.
 */
package com.ixrevex.terascribe.model.tree;

import java.util.ArrayList;

import javax.annotation.Nullable;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

public abstract class AbstractTeraScribeTreeModel<TreeNodeT extends TeraScribeTreeNode> implements TreeModel {
    protected AbstractTeraScribeTreeModel() {
        _setRoot(null);
    }

    protected AbstractTeraScribeTreeModel(final TreeNodeT root) {
        _setRoot(root);
    }

    // TreeModel methods

    @Override
    public void addTreeModelListener(final TreeModelListener listener) {
        listeners.add(listener);
    }

    /**
     * Drops every node whose path lies under another listed node's path and keeps only the topmost
     * ones. A null or empty array yields null rather than an empty array. Example: for A, A/B and
     * C the result is A and C. Every pair of nodes is compared, so the cost grows with the square
     * of the array length.
     */
    public Object[] filterDescendantTreeNodes(final Object[] nodes) {
        if (nodes == null || nodes.length == 0) {
            return null;
        }

        // filter all nodes that are descendants of another node in the list
        // in that case, getting rid of the child node is sufficient
        final ArrayList<Object> rstNodes = new ArrayList<>();
        for (int i = 0; i < nodes.length; ++i) {
            final TreePath path = getTreePathToRoot((TreeNodeT) (TeraScribeTreeNode) nodes[i]);
            boolean toBeFiltered = false;
            for (int j = 0; j < nodes.length; ++j) {
                if (i == j) {
                    continue;
                }

                final TreePath otherPath = getTreePathToRoot((TreeNodeT) (TeraScribeTreeNode) nodes[j]);
                if (otherPath.isDescendant(path)) {
                    toBeFiltered = true;
                    break;
                }
            }

            if (!toBeFiltered) {
                rstNodes.add(nodes[i]);
            }
        }
        return rstNodes.toArray();
    }

    @Override
    @Nullable
    public TreeNodeT getChild(final Object parent, final int index) {
        return (TreeNodeT) ((TeraScribeTreeNode) parent).getChild(index);
    }

    @Override
    public int getChildCount(final Object parent) {
        return ((TeraScribeTreeNode) parent).getChildCount();
    }

    @Override
    public int getIndexOfChild(final Object parent, final Object child) {
        // Null arguments return -1, as TreeModel expects, instead of failing on the cast.
        if (parent == null || child == null) {
            return -1;
        }

        return ((TeraScribeTreeNode) parent).getIndexOfChild((TeraScribeTreeNode) child);
    }

    public TeraScribeTreeModelListeners getListeners() {
        return listeners;
    }

    @Nullable
    public TreeNodeT getParent(final Object node) {
        return (TreeNodeT) ((TeraScribeTreeNode) node).getParent();
    }

    @Override
    public TreeNodeT getRoot() {
        return root;
    }

    public TreePath getTreePathToRoot(final TreeNodeT node) {
        return node.getTreePathToRoot();
    }

    @Override
    public boolean isLeaf(final Object node) {
        return ((TeraScribeTreeNode) node).isLeaf();
    }

    @Override
    public void removeTreeModelListener(final TreeModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
        // NOP
    }

    // protected methods

    protected final void _setRoot(final TreeNodeT root) {
        // Nodes climb to the root to find their listener collection, so attaching this model's
        // collection here routes events from every node to its listeners.
        if (root != null) {
            root.setListeners(listeners);
        }
        this.root = root;
    }

    // data fields

    private final MutableTeraScribeTreeModelListeners listeners = new MutableTeraScribeTreeModelListeners();

    private TreeNodeT root;
}
