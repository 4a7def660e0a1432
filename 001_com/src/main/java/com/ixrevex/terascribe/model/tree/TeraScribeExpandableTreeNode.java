/*
 * Declares a read and write expanded flag for tree nodes.
 */
package com.ixrevex.terascribe.model.tree;

public interface TeraScribeExpandableTreeNode {
    boolean isExpanded();

    void setExpanded(boolean expanded);
}
