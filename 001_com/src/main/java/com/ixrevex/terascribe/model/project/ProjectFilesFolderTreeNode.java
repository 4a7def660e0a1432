/*
 * Folder node of the project's file tree, holding file nodes and nested folder nodes. Lookups walk
 * the children in order, optionally recursing into subfolders. They find a file by exact path,
 * collect files, find a folder by exact name, or check a name case-insensitively anywhere below. A
 * drag builds a folder description with one entry for each file or folder beneath it. It saves as
 * a Folder element with an Expanded attribute, a Name child and one element per child. Loading
 * rebuilds the children in document order, creating empty nodes that each read their own element.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.tree.TeraScribeExpandableTreeNode;
import com.ixrevex.terascribe.net.TransferFileInfo;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectFilesFolderTreeNode extends ProjectFilesTreeNode implements TeraScribeExpandableTreeNode {

    public static String TAG_NAME = "Folder";
    private static String NAME_TAG = "Name";

    private boolean expanded = false;

    public ProjectFilesFolderTreeNode(final String name) {
        super(name);
    }

    @Override
    public TransferFileInfo createTransferInfo() {
        final TransferFileInfo info = new TransferFileInfo();
        info.setFolder(true);
        info.setName(getNodeName());

        // Children are described recursively: a file adds an entry with its path, and a subfolder
        // adds its whole subtree.
        for (int i = 0; i < getChildCount(); i++) {
            final ProjectTreeNode child = getChild(i);
            if (child instanceof ProjectFilesTreeNode) {
                final TransferFileInfo childInfo = ((ProjectFilesTreeNode) child).createTransferInfo();
                if (info != null)
                    info.addChild(childInfo);
            }
        }

        return info;
    }

    public ProjectFileTreeNode getExistingFileNode(String filePath, boolean includingSubFolder) {
        for (int i = 0; i < getChildCount(); i++) {
            final ProjectTreeNode child = getChild(i);
            if (child instanceof ProjectFileTreeNode) {
                ProjectFileTreeNode fileNode = (ProjectFileTreeNode) child;
                // The comparison is exact and case-sensitive, so the caller must pass the same
                // path form the node stores, which is canonical for nodes built from a File.
                if (fileNode.getFilePath().equals(filePath))
                    return fileNode;
            } else if (includingSubFolder && child instanceof ProjectFilesFolderTreeNode) {
                // The search is depth-first, so a match inside an earlier subfolder wins over a
                // later direct child.
                ProjectFileTreeNode fileNode = ((ProjectFilesFolderTreeNode) child).getExistingFileNode(filePath, includingSubFolder);
                if (fileNode != null)
                    return fileNode;
            }
        }

        return null;
    }

    /**
     * Appends to the caller's list instead of returning one, so subfolders add to the same list.
     * For a folder holding a, sub[b], c, the order is a, b, c.
     */
    public void getExistingFileNodes(ArrayList<ProjectFileTreeNode> files, boolean includingSubFolder) {
        for (int i = 0; i < getChildCount(); i++) {
            final ProjectTreeNode child = getChild(i);
            if (child instanceof ProjectFileTreeNode) {
                files.add((ProjectFileTreeNode) child);
            } else if (includingSubFolder && child instanceof ProjectFilesFolderTreeNode) {
                ((ProjectFilesFolderTreeNode) child).getExistingFileNodes(files, includingSubFolder);
            }
        }
    }

    public ProjectFilesFolderTreeNode getExistingFolderNode(String folderName, boolean includingSubFolder) {
        for (int i = 0; i < getChildCount(); i++) {
            final ProjectTreeNode child = getChild(i);
            if (child instanceof ProjectFilesFolderTreeNode) {
                ProjectFilesFolderTreeNode folderNode = (ProjectFilesFolderTreeNode) child;
                // Names are compared case-sensitively, unlike isNameExisted. If an earlier sibling
                // folder contains a matching descendant, that descendant is returned before a
                // later direct child of the same name.
                if (folderNode.getNodeName().equals(folderName))
                    return folderNode;

                if (includingSubFolder) {
                    folderNode = folderNode.getExistingFolderNode(folderName, includingSubFolder);
                    if (folderNode != null)
                        return folderNode;
                }
            }
        }

        return null;
    }

    @Override
    public ImageIcon getNodeIcon() {
        return Icons.getApplicationImageIcon("file_folder.png");
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean isFolder() {
        return true;
    }

    public boolean isNameExisted(String name) {
        // This folder's own name also counts. Subfolders are checked through recursion, which
        // covers both their names and their contents, and files are checked by display name, so
        // "Readme.txt" matches "README.TXT".
        if (getNodeName().equalsIgnoreCase(name))
            return true;

        for (int i = 0; i < getChildCount(); i++) {
            final ProjectTreeNode child = getChild(i);
            if (child instanceof ProjectFilesFolderTreeNode) {
                if (((ProjectFilesFolderTreeNode) child).isNameExisted(name))
                    return true;
            } else {
                if (child.getNodeName().equalsIgnoreCase(name))
                    return true;
            }
        }

        return false;
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected void localMarshal(Element parent) {
        final Element e = XmlUtil.createElement(parent, TAG_NAME);

        // The expanded state is stored so the tree can be reopened as it was left.
        XmlUtil.setAttributeBooleanValue(e, "Expanded", isExpanded());

        XmlUtil.createTextOrCDataElementChild(e, NAME_TAG, getNodeName());

        for (final ProjectTreeNode child : getChildren()) {
            // Each child writes its own element under this one: files as File, and subfolders
            // recurse as Folder.
            child.localMarshal(e);
        }
    }

    @Override
    protected void localUnmarshal(Element element) {
        setExpanded(XmlUtil.getAttributeBooleanValue(element, "Expanded"));

        final NodeList list = element.getChildNodes();

        for (int i = 0; i < list.getLength(); i++) {
            final Node e = list.item(i);

            if (e.getNodeType() == Node.ELEMENT_NODE) {
                ProjectTreeNode child = null;
                final String nodeName = e.getNodeName();
                // The Name child replaces the empty name given to a placeholder by its
                // constructor.
                if (nodeName.equalsIgnoreCase(NAME_TAG)) {
                    setNodeName(XmlUtil.getText(e));
                } else if (nodeName.equalsIgnoreCase(ProjectFilesFolderTreeNode.TAG_NAME)) {
                    // Created with an empty name; the child's own localUnmarshal fills in the name
                    // and, for files, the path.
                    child = new ProjectFilesFolderTreeNode("");
                } else if (nodeName.equalsIgnoreCase(ProjectFileTreeNode.TAG_NAME)) {
                    child = new ProjectFileTreeNode("");
                }

                if (child != null) {
                    // The child is attached before it reads its element. Elements with any other
                    // tag are skipped.
                    addChild(child);
                    child.localUnmarshal((Element) e);
                }
            }
        }
    }
}
