/*
 * Orders project tree nodes so that every non-leaf node comes before every leaf node, and nodes
 * within the same group are ordered by name, ignoring case.
 */
package com.ixrevex.terascribe.model.project;

import java.util.Comparator;

class ProjectSortByNameComparator implements Comparator<ProjectTreeNode> {
    public int compare(final ProjectTreeNode o1, final ProjectTreeNode o2) {
        if (!(o1 instanceof ProjectLeafTreeNode)) {
            if (o2 instanceof ProjectLeafTreeNode) {
                return -1;
            }
        }
        else if (o1 instanceof ProjectLeafTreeNode && !(o2 instanceof ProjectLeafTreeNode)) {
            return 1;
        }
        return o1.getNodeName().compareToIgnoreCase(o2.getNodeName());
    }

}
