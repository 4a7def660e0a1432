/*
 * Orders nodes of the project files tree. Folders come before files, and files are grouped by
 * their upper-cased suffix and then ordered by name. Any other pairing falls back to a
 * case-insensitive name comparison. A single shared instance is handed out through getInstance.
 */
package com.ixrevex.terascribe.model.project;

import java.io.Serializable;
import java.util.Comparator;

final class ProjectSortByTypeComparator
        implements Comparator, Serializable
{
    public int compare(final Object o1, final Object o2) {
        // Both arguments must be files-tree nodes. Anything else, including null, throws
        // ClassCastException.
        if (!(o1 instanceof ProjectFilesTreeNode)) {
            throw new ClassCastException();
        }
        if (!(o2 instanceof ProjectFilesTreeNode)) {
            throw new ClassCastException();
        }
        if (o1 instanceof ProjectFilesFolderTreeNode) {
            if (o2 instanceof ProjectFileTreeNode) {
                return -1;
            }
        }
        else if (o1 instanceof ProjectFileTreeNode) {
            if (o2 instanceof ProjectFileTreeNode) {
                final String name1 = ((ProjectFileTreeNode)o1).getNodeName();
                final String name2 = ((ProjectFileTreeNode)o2).getNodeName();
                // For example, "a.txt" and "B.TXT" both yield ".TXT", so rst is 0 and "a.txt"
                // sorts first by name.
                final int rst = this.getFileType(name1).compareToIgnoreCase(this.getFileType(name2));
                if (rst == 0) {
                    return name1.compareToIgnoreCase(name2);
                }
                return rst;
            }
            return 1;
        }
        // Reached when both nodes are folders, when a folder meets a non-file node, or when o1 is
        // neither a folder nor a file.
        return ((ProjectFilesTreeNode)o1).getNodeName().compareToIgnoreCase(((ProjectFilesTreeNode)o2).getNodeName());
    }

    public boolean equals(final Object o) {
        return o instanceof ProjectSortByTypeComparator;
    }

    public int hashCode() {
        return super.hashCode();
    }

    public static ProjectSortByTypeComparator getInstance() {
        return ProjectSortByTypeComparator.instance;
    }

    private ProjectSortByTypeComparator() {
    }

    private String getFileType(final String name) {
        // Returns the upper-cased suffix that starts at the last occurrence of character code 46.
        // It returns "" when that character is absent, so files without it sort before files that
        // have one.
        final int index = name.lastIndexOf(46);
        if (index != -1) {
            return name.substring(index).toUpperCase();
        }
        return "";
    }

    private static final ProjectSortByTypeComparator instance;

    static {
        instance = new ProjectSortByTypeComparator();
    }
}
