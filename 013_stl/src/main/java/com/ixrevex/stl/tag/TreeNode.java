/*
 * Builds a new tree node from an optional name, value, parent, attribute map and child list. Each
 * argument that is given is set on a fresh node, and a null argument leaves that part unset.
 * Children are attached by setting each child's parent to the new node, not by handing the list to
 * the node.
 */
package com.ixrevex.stl.tag;

import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsMap;
import com.ixrevex.core.util.TsOrderedList;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.util.TsTreeNode;

import javax.annotation.Nullable;

public class TreeNode extends TsNativeMethodTag {
    TreeNode() {
        super(StlLogMarkers.TREENODE);
    }

    public TsTreeNode call(final TsInterpreter interpreter,
                           @Nullable final TsText name,
                           @Nullable final TsObject value,
                           @Nullable @KeywordOnly final TsTreeNode parent,
                           @Nullable @KeywordOnly final TsMap<TsString, TsText> attributes,
                           @Nullable @KeywordOnly final TsOrderedList<TsTreeNode> children) {
        TsTreeNode treeNode = new TsTreeNode();
        if (name != null) {
            treeNode.setName(name);
        }

        if (value != null) {
            treeNode.setValue(value);
        }

        if (parent != null) {
            treeNode.setParent(parent);
        }

        if (attributes != null) {
            treeNode.setAttributes(attributes);
        }

        // The list is locked while it is iterated, so other code that locks the same list cannot
        // change it during the loop.
        if (children != null) {
            synchronized (children) {
                for (TsTreeNode child : children.asIterable()) {
                    // Attachment goes through the child's setParent, the same call used above for
                    // the parent argument.
                    child.setParent(treeNode);
                }
            }
        }

        return treeNode;
    }
}
