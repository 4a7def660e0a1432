/*
 * Declares the operations a tree node offers, typed by its own node type so children and parents
 * come back without casts: index-based child access and removal, a root-first TreePath, a
 * descendant test, listener wiring and sorting of children.
 */
package com.ixrevex.terascribe.model.tree;

import com.google.common.collect.ImmutableList;

import java.util.Comparator;

import javax.annotation.Nullable;
import javax.swing.tree.TreePath;

public interface TeraScribeTreeNode<TreeNodeT extends TeraScribeTreeNode<?>> {
    int addChild(@Nullable final TreeNodeT child);

    @Nullable
    TreeNodeT getChild(final int index);

    int getChildCount();

    ImmutableList<? extends TreeNodeT> getChildren();

    int getIndexOfChild(final TreeNodeT child);

    @Nullable
    TreeNodeT getParent();

    TreePath getTreePathToRoot();

    boolean isDescendant(final TreeNodeT possibleDescendant);

    boolean isLeaf();

    TreeNodeT removeChild(final int index);

    int removeChild(@Nullable final TreeNodeT child);

    void removeChildren();

    void setListeners(final TeraScribeTreeModelListeners listeners);

    void setParent(@Nullable final TreeNodeT parent);

    void sortChildren(final Comparator<TreeNodeT> comparator);
}
