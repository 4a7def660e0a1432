/*
 * Maintains a Swing tree model whose root is a Project, adding, sorting, renaming and removing
 * project nodes and sending the matching inserted, removed or structure-changed events to
 * listeners after each change. Datasource and object nodes are looked up on the root by name and
 * type or id before creation, so repeated adds return the node already in the tree. Drag rules
 * allow moves within one top-level subtree, and from the files subtree to the presentation subtree
 * for files that can be presentation pages. Renames are checked for name clashes before being
 * applied.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.view.objects.ObjectObject;
import com.ixrevex.terascribe.view.project.ProjectTree;

import java.io.File;
import java.util.Comparator;

import javax.swing.JOptionPane;
import javax.swing.tree.TreePath;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProjectTreeModel extends AbstractTeraScribeTreeModel<ProjectTreeNode> {

    public ProjectTreeModel(final Project project, final ProjectTree tree) {
        root = project;
        this.tree = tree;
    }

    /**
     * Leaves the root null until setProject is called, so the lookup and add methods need a
     * project set first.
     */
    public ProjectTreeModel(final ProjectTree tree){
        this.tree = tree;
    }


    /**
     * The parent chooses the insertion index, and that index goes into the insertion event along
     * with the path to the parent, not to the child.
     */
    public void addChild(final ProjectTreeNode parent, final ProjectTreeNode child) {
        int index = parent.addChild(child);
        getListeners().treeNodeInserted(getTreePathToRoot(parent), index, child);
    }

    public ProjectFileTreeNode addFile(final ProjectFilesFolderTreeNode parent, final File file) {
        ProjectFileTreeNode node = new ProjectFileTreeNode(file);
        // Sorting here only does anything when the node is a folder, in which case it sorts the
        // new node's own children; other node types pass through unchanged.
        this.performSortByNameAction(node);
        addChild(parent, node);
        return node;
    }

    public ProjectDataSourceTreeNode addNewDatasource(final DataSourcePairLazyTreeNode dsTreeNode) {
        // Deduplicates on the develop datasource's name and its type enum name, so a second add
        // for the same pair reuses the existing node.
        ProjectDataSourceTreeNode node = root.getExistingDatasourceNode(dsTreeNode.getDataSourcePair().getDevelopDataSource().getName(),
                dsTreeNode.getDataSourcePair().getDevelopDataSource().getType().name());
        if (node == null) {
            node = new ProjectDataSourceTreeNode(dsTreeNode);
            this.performSortByNameAction(node);
            addChild(root.getDatasourcesRootNode(), node);
        }
        else if (!node.isLoaded()) {
            node.setDatasourceData(dsTreeNode);
            reload(node);
        }
        return node;
    }

    public ProjectDataSourceTreeNode addNewDatasource(final String name, final String type) {
        ProjectDataSourceTreeNode node = root.getExistingDatasourceNode(name, type);
        if (node == null) {
            node = new ProjectDataSourceTreeNode(name, type);
            // DataSourceType.valueOf throws IllegalArgumentException when type is not a constant
            // name. A null lookup result still adds the node, only without datasource data.
            DataSourcePairLazyTreeNode dsNode =
                    Application.getInstance().getDatabaseTree().getModel()
                            .getDataSourceByNameAndType(name, DataSourceType.valueOf(type));
            if (dsNode != null) {
                node.setDatasourceData(dsNode);
            }
            this.performSortByNameAction(node);
            addChild(root.getDatasourcesRootNode(), node);
        }
        return node;
    }

    public ProjectFilesFolderTreeNode addNewFolderWithUniqueName(final ProjectFilesFolderTreeNode parent,
                                                                 final String defaultName) {
        int i = 1;
        String folderName = defaultName;
        // Appends an increasing counter until the name is free under this parent: with "Folder"
        // and "Folder1" taken, it tries "Folder", then "Folder1", and settles on "Folder2".
        while (root.isFolderNameExisted(parent, folderName)) {
            folderName = defaultName + (i++);
        }
        ProjectFilesFolderTreeNode node = new ProjectFilesFolderTreeNode(folderName);
        this.performSortByNameAction(node);
        addChild(parent, node);
        return node;
    }

    public ProjectObjectTreeNode addNewObject(final ObjectObject objectTreeNode) {
        // Objects are matched on name plus identity, so two objects that share a name but have
        // different identities get separate nodes.
        ProjectObjectTreeNode node = root.getExistingObjectNode(objectTreeNode.getName(), objectTreeNode.getIdentity());
        if (node == null) {
            node = new ProjectObjectTreeNode(objectTreeNode);
            this.performSortByNameAction(node);
            addChild(root.getObjectsRootNode(), node);
        }
        else if (!node.isLoaded()) {
            node.setObjectData(objectTreeNode);
            reload(node);
        }
        return node;
    }

    public ProjectObjectTreeNode addNewObject(final String name, final String id) {
        ProjectObjectTreeNode node = root.getExistingObjectNode(name, id);
        if (node == null) {
            node = new ProjectObjectTreeNode(name, id);
            // The data comes from objects the object tree has already loaded; if none matches, the
            // node is still added without object data.
            ObjectObject oNode = Application.getInstance().getObjectTree().getLoadedObject(name, id);
            if (oNode != null) {
                node.setObjectData(oNode);
            }
            this.performSortByNameAction(node);
            addChild(root.getObjectsRootNode(), node);
        }
        return node;
    }

    public TreePath addNewSiteNode(final ProjectSiteTreeNode site) {
        // The first site added when no default exists becomes the default, and later sites keep
        // their own flag.
        if (root.getDefaultSiteNode() == null) {
            site.setDefaultSite(true);
        }
        this.performSortByNameAction(site);
        addChild(root.getSitesRootNode(), site);
        // The returned path lets the caller select or expand the new site.
        return getTreePathToRoot(site);
    }

    /**
     * Rejects drops onto the node itself, onto its own descendants, and onto its current parent,
     * where the move would change nothing.
     */
    public boolean canMoveWithinTree(final ProjectTreeNode parentNode, final ProjectTreeNode draggedNode) {
        if (parentNode == draggedNode) {
            return false;
        }
        if (draggedNode.isDescendant(parentNode)) {
            return false;
        }
        if (parentNode == getParent(draggedNode)) {
            return false;
        }
        ProjectTreeNode parentRoot = parentNode.getSubtreeRoot();
        ProjectTreeNode nodeRoot = draggedNode.getSubtreeRoot();
        // A move that stays inside one top-level subtree, such as one files folder to another, is
        // always allowed after the checks above.
        if (parentRoot == nodeRoot) {
            return true;
        }
        if (parentRoot == root.getPresentationRootNode() && nodeRoot == root.getFilesRootNode()) {
            // Uses an exact class match, so subclasses of the file node type are refused here.
            if (draggedNode.getClass() == ProjectFileTreeNode.class) {
                return ((ProjectFileTreeNode)draggedNode).canBePresentationPage();
            }
            return false;
        }
        return false;
    }

    public ProjectDataSourceTreeNode[] getAllDatasources() {
        return root.getAllDatasources();
    }

    public ProjectFileTreeNode[] getAllFiles() {
        return root.getAllExistingFiles();
    }

    public ProjectObjectTreeNode[] getAllObjects() {
        return root.getAllObjects();
    }

    public ProjectSiteTreeNode[] getAllSites() {
        return root.getAllSites();
    }

    public ProjectDataSourceTreeNode getExistingDatasource(final String name, final String type) {
        return root.getExistingDatasourceNode(name, type);
    }

    public ProjectFileTreeNode getExistingFileNode(final ProjectFilesFolderTreeNode parent, final File file) {
        String path = null;
        try {
            // getCanonicalPath can throw, for example on an I/O error, and the absolute path is
            // the fallback; the root then matches on whichever form was produced.
            path = file.getCanonicalPath();
        }
        catch (Exception e) {
            path = file.getAbsolutePath();
        }
        return root.getExistingFileNode(parent, path);
    }

    public ProjectObjectTreeNode getExistingObject(final String name, final String id) {
        return root.getExistingObjectNode(name, id);
    }

    public ProjectSiteTreeNode getExistingSiteNode(final String name) {
        return root.getExistingSiteNode(name);
    }

    public ProjectFilesFolderTreeNode getOrCreateFolder(final ProjectFilesFolderTreeNode parent, final String name) {
        // A null parent or an empty name yields null rather than a folder.
        if (parent == null || StringUtil.isEmpty(name)) {
            return null;
        }
        ProjectFilesFolderTreeNode node = parent.getExistingFolderNode(name, false);
        // Unlike addNewFolderWithUniqueName, this reuses a folder with the same name and adds a
        // missing one without sorting.
        if (node == null) {
            node = new ProjectFilesFolderTreeNode(name);
            addChild(parent, node);
        }
        return node;
    }

    @Override
    public Project getRoot() {
        return root;
    }

    @Override
    public boolean isLeaf(final Object node) {
        // Decides by child count alone, so an empty folder is drawn as a leaf.
        return ((ProjectTreeNode)node).getChildCount() == 0;
    }

    /**
     * Repeats the subtree-root test from canMoveWithinTree without the per-file check, so callers
     * can tell when a move becomes a presentation-page drop.
     */
    public boolean isMoveFromFilesToPresentationPages(final Object parentNode, final Object draggedNode) {
        ProjectTreeNode parentRoot = ((ProjectTreeNode)parentNode).getSubtreeRoot();
        ProjectTreeNode nodeRoot = ((ProjectTreeNode)draggedNode).getSubtreeRoot();
        return parentRoot == root.getPresentationRootNode() && nodeRoot == root.getFilesRootNode();
    }

    public boolean performSortByNameAction(final Object node) {
        if (node != null && (node instanceof ProjectFilesFolderTreeNode)) {
            // Builds a new name comparator on each call. sortFolder then fires a structure-changed
            // event for the folder.
            Comparator c = new ProjectSortByNameComparator();
            sortFolder((ProjectFilesFolderTreeNode)node, c);
            return true;
        }
        return false;
    }

    public boolean performSortByTypeAction(final Object node) {
        if (node != null && (node instanceof ProjectFilesFolderTreeNode)) {
            // The type comparator is a shared single instance, unlike the name comparator.
            sortFolder((ProjectFilesFolderTreeNode)node, ProjectSortByTypeComparator.getInstance());
            return true;
        }
        return false;
    }

    public void reload() {
        reload(root);
    }

    /**
     * Reports a structure change rooted at the node so views rebuild that subtree; a null node is
     * ignored.
     */
    public void reload(final ProjectTreeNode node) {
        if (node != null) {
            getListeners().treeStructureChanged(getTreePathToRoot(node));
        }
    }

    public void removeChild(final ProjectTreeNode parent, final ProjectTreeNode child) {
        int index = parent.removeChild(child);
        // An index of -1 means the child was not under this parent, and no removal event is sent.
        if (index != -1) {
            getListeners().treeNodeRemoved(getTreePathToRoot(parent), index, child);
        }
    }

    public void saveProject() {
        try {
            // Failures while writing are logged and shown to the user, not rethrown.
            if (root != null) {
                root.writeProject();
            }
        }
        catch (final Exception e) {
            // The user message reads the file path from root, which is non-null at this point only
            // if the exception came from writeProject itself.
            ProjectTreeModel.logger.error("error saving project: ", e);
            Application.getInstance().showErrorMessage(String.format(
                    "Error occurred in saving project file: %s. Detail message: %s.", root.getFilePath(), e.getMessage()));
        }
    }

    public void setProject(final Project project) {
        // Setting a project with the same file path as the current one, ignoring case, is a no-op,
        // so no redundant refresh happens.
        if (root != null && (project != null && project.getFilePath().equalsIgnoreCase(root.getFilePath()))) {
            return;
        }
        root = project;
        // A null project clears the root without notifying listeners.
        if (root != null) {
            getListeners().treeStructureChanged(getTreePathToRoot(root));
        }
    }

    public void sortFolder(final ProjectFilesFolderTreeNode node, final Comparator c) {
        // The whole folder subtree is reported as changed because many child indices may have
        // moved.
        node.sortChildren(c);
        getListeners().treeStructureChanged(getTreePathToRoot(node));
    }

    @Override
    public void valueForPathChanged(final TreePath path, final Object newValue) {
        ProjectTreeNode node = (ProjectTreeNode)path.getLastPathComponent();
        // An identical name leaves the node as it is.
        if (node.getNodeName().equals(newValue)) {
            return;
        }
        // A change that differs only in letter case skips the clash check. Any other new name must
        // pass isNewNameAccepted, otherwise an error dialog appears and editing restarts on the
        // same path so the user can try again.
        if (!node.getNodeName().equalsIgnoreCase((String)newValue) && !node.isNewNameAccepted((String)newValue)) {
            String message = "Cannot rename item to " + newValue + ". The name already exists.";
            JOptionPane.showMessageDialog(null, message, "TeraScribe", JOptionPane.ERROR_MESSAGE);
            tree.startEditingAtPath(path);
        }
        else {
            node.setNodeName((String)newValue);
        }
    }

    /**
     * Every lookup and add method reads this root, which can be null or replaced by setProject.
     */
    private Project root = null;
    /**
     * Kept only so a rejected rename can put the cell back into editing mode.
     */
    private ProjectTree tree = null;

    private static final Logger logger = LoggerFactory.getLogger(ProjectTreeModel.class);

}
