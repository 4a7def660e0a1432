/*
 * Shows one project as an editable Swing tree with four subtrees (files, which include the
 * presentation pages, then objects, data sources and sites) and runs every user action on it. A
 * right-click builds a popup whose sections depend on the selected nodes. Each menu item carries
 * an action command that actionPerformed maps to one perform method, and a true result from that
 * method makes the model save the project. For drag and drop, isDropOk chooses and stores
 * dropParentNode, which executeDrop and isFileNodeDropAllowed later read, so the check must run
 * before the drop. FTP tasks get this tree as their listener and report back through the get/put
 * callbacks, and a finished download adds the received files to the tree.
 */
package com.ixrevex.terascribe.view.project;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.data_source.DataSource;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.JdbcDataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.project.Project;
import com.ixrevex.terascribe.model.project.ProjectDataSourceTreeNode;
import com.ixrevex.terascribe.model.project.ProjectDataSourcesRootTreeNode;
import com.ixrevex.terascribe.model.project.ProjectDataSourcesTreeNode;
import com.ixrevex.terascribe.model.project.ProjectFileTreeNode;
import com.ixrevex.terascribe.model.project.ProjectFilesFolderTreeNode;
import com.ixrevex.terascribe.model.project.ProjectFilesRootTreeNode;
import com.ixrevex.terascribe.model.project.ProjectFilesTreeNode;
import com.ixrevex.terascribe.model.project.ProjectObjectTreeNode;
import com.ixrevex.terascribe.model.project.ProjectObjectsRootTreeNode;
import com.ixrevex.terascribe.model.project.ProjectObjectsTreeNode;
import com.ixrevex.terascribe.model.project.ProjectSiteTreeNode;
import com.ixrevex.terascribe.model.project.ProjectSitesRootTreeNode;
import com.ixrevex.terascribe.model.project.ProjectSitesTreeNode;
import com.ixrevex.terascribe.model.project.ProjectSortByDateComparator;
import com.ixrevex.terascribe.model.project.ProjectTreeModel;
import com.ixrevex.terascribe.model.project.ProjectTreeNode;
import com.ixrevex.terascribe.model.tree.TeraScribeExpandableTreeNode;
import com.ixrevex.terascribe.net.FtpClient;
import com.ixrevex.terascribe.net.FtpFileTaskListener;
import com.ixrevex.terascribe.net.FtpGetFileTask;
import com.ixrevex.terascribe.net.FtpPutFileTask;
import com.ixrevex.terascribe.net.NetworkFileBrowser;
import com.ixrevex.terascribe.net.NetworkFileObject;
import com.ixrevex.terascribe.net.TransferFileInfo;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.view.component.ExtensionFilter;
import com.ixrevex.terascribe.view.component.LoginDialog;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;
import com.ixrevex.terascribe.view.objects.ObjectObject;
import com.ixrevex.terascribe.view.objects.ObjectsTree;
import com.ixrevex.terascribe.view.tree.DragAndDropTree;

import java.awt.Cursor;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The tree serves as the ActionListener of every popup item it creates and as the
 * FtpFileTaskListener handed to FTP get and put tasks, so results from menus and transfers all
 * come back to this one object.
 */
public class ProjectTree extends DragAndDropTree<ProjectTreeNode> implements
        ActionListener, FtpFileTaskListener {

    /**
     * Builds the model around this tree, allows in-place editing so that rename and new folder can
     * open an editor, and allows a scattered multi-node selection, which the remove, open and drag
     * actions work on.
     */
    public ProjectTree() {
        model = new ProjectTreeModel(this);
        setModel(model);
        setEditable(true);
        getSelectionModel()
                .setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        setCellRenderer(new ProjectTreeRenderer());
        // The editor receives the renderer through getCellRenderer, so setCellRenderer must run
        // first; otherwise the cast would see the default renderer and fail.
        setCellEditor(new ProjectTreeEditor(this,
                (ProjectTreeRenderer) getCellRenderer()));
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        // Commands are compared with equalsIgnoreCase, so two command constants that differ only
        // in letter case would be treated as the same command.
        String command = e.getActionCommand();
        Object src = e.getSource();
        // Close Project returns before the save check, so closing the view never calls saveProject
        // from here.
        if (command.equalsIgnoreCase(ProjectTree.CLOSEPROJECT_KEY)) {
            performCloseProjectAction();
            return;
        }
        // Only branches that assign a true result cause a save at the end; open, allocate, load
        // data source, select tables, browse site and properties never trigger one here.
        boolean modified = false;
        if (command.equalsIgnoreCase(ProjectTree.ADDFILES_KEY)) {
            modified = performAddFilesAction();
        } else if (command.equalsIgnoreCase(ProjectTree.OPENFILE_KEY)) {
            performOpenFiles();
        } else if (command.equalsIgnoreCase(ProjectTree.PRESENTATION_KEY)) {
            // The new check state is read only when the source's class is exactly
            // JCheckBoxMenuItem; any other source leaves modified false and nothing happens.
            if (src.getClass() == JCheckBoxMenuItem.class) {
                modified = performModifiedPresentationState(((JCheckBoxMenuItem) src)
                        .getState());
            }
        } else if (command.equalsIgnoreCase(ProjectTree.REMOVEFILE_KEY)) {
            modified = performRemoveFileAction();
        } else if (command.equalsIgnoreCase(ProjectTree.NEWFOLDER_KEY)) {
            modified = performNewFolderAction();
        } else if (command.equalsIgnoreCase(ProjectTree.IMPORTFOLDER_KEY)) {
            modified = performImportFolderAction();
        } else if (command.equalsIgnoreCase(ProjectTree.IMPORTSITE_KEY)) {
            modified = performImportFromSiteAction();
        } else if (command.equalsIgnoreCase(ProjectTree.UPLOADSITE_KEY)) {
            modified = performUploadToSiteAction();
        } else if (command.equalsIgnoreCase(ProjectTree.IMPORTDEFAULT_KEY)) {
            modified = performImportFromDefaultSiteAction();
        } else if (command.equalsIgnoreCase(ProjectTree.UPLOADDEFAULT_KEY)) {
            modified = performUploadToDefaultSiteAction();
        } else if (command.equalsIgnoreCase(ProjectTree.RENAME_KEY)) {
            modified = performRenameAction();
        } else if (command.equalsIgnoreCase(ProjectTree.SORTBYNAME_KEY)) {
            modified = performSortByNameAction();
        } else if (command.equalsIgnoreCase(ProjectTree.SORTBYTYPE_KEY)) {
            modified = performSortByTypeAction();
        } else if (command.equalsIgnoreCase(ProjectTree.SORTBYDATE_KEY)) {
            modified = performSortByDateAction();
        } else if (command.equalsIgnoreCase(ProjectTree.ADDOBJECTS_KEY)) {
            modified = performAddObjectsAction();
        } else if (command.equalsIgnoreCase(ProjectTree.REMOVEOBJECTS_KEY)) {
            modified = performRemoveObjectsAction();
        } else if (command.equalsIgnoreCase(ProjectTree.ALLOCATEOBJECTS_KEY)) {
            performAllocateObjectAction();
        } else if (command.equalsIgnoreCase(ProjectTree.ADDDATASOURCE_KEY)) {
            modified = performAddDatasourcesAction();
        } else if (command.equalsIgnoreCase(ProjectTree.REMOVEDATASOURCE_KEY)) {
            modified = performRemoveDatasourcesAction();
        } else if (command.equalsIgnoreCase(ProjectTree.LOADDATASOURCE_KEY)) {
            performLoadDatasourceAction();
        } else if (command.equalsIgnoreCase(ProjectTree.SELECTTABLE_KEY)) {
            performSelectDatasourceTablesAction();
        } else if (command.equalsIgnoreCase(ProjectTree.ADDSITE_KEY)) {
            modified = performAddSiteAction();
        } else if (command.equalsIgnoreCase(ProjectTree.DEFAULTSITE_KEY)) {
            if (src.getClass() == JCheckBoxMenuItem.class) {
                modified = performModifiedDefaultState(((JCheckBoxMenuItem) src)
                        .getState());
            }
        } else if (command.equalsIgnoreCase(ProjectTree.EDITSITE_KEY)) {
            modified = performEditSiteAction();
        } else if (command.equalsIgnoreCase(ProjectTree.BROWSESITE_KEY)) {
            performBrowseSiteAction();
        } else if (command.equalsIgnoreCase(ProjectTree.REMOVESITE_KEY)) {
            modified = performRemoveSiteAction();
        } else if (command.equalsIgnoreCase(ProjectTree.ALLOWDOCKING_KEY)) {
        } else if (command.equalsIgnoreCase(ProjectTree.HIDE_KEY)) {
        } else if (command.equalsIgnoreCase(ProjectTree.PROPERTIES_KEY)) {
            performShowPropertyAction();
        }
        // A single save covers whatever the chosen handler changed, so handlers themselves do not
        // save.
        if (modified) {
            model.saveProject();
        }
    }

    @Override
    public void getFilesFailed(final String reason) {
        // Called by the download task with its failure reason; the tree is left unchanged.
        Application.getInstance().showErrorMessage(
                "Download files failed.\nDetail: " + reason);
    }

    @Override
    public void getFilesSucceed(final ArrayList<TransferFileInfo> fileInfos) {
        // The target folder is read from the selection at the time of the callback, not when the
        // download started, and falls back to the files root when the selection is not a folder.
        ProjectFilesFolderTreeNode parentNode = null;
        Object parent = getSelectedNode();
        if ((null != parent)
                && (parent instanceof ProjectFilesFolderTreeNode)) {
            parentNode = (ProjectFilesFolderTreeNode) parent;
        } else {
            parentNode = model.getRoot().getFilesRootNode();
        }
        // One selection path per top-level TransferFileInfo; the children of a downloaded folder
        // are added recursively but only the folder itself is selected.
        TreePath[] paths = new TreePath[fileInfos.size()];
        for (int i = 0; i < fileInfos.size(); i++) {
            ProjectTreeNode node = addChildFromTransferFileInfo(
                    parentNode, fileInfos.get(i));
            paths[i] = model.getTreePathToRoot(node);
        }
        setSelectionPaths(paths);
        // Saves directly, because this callback does not pass through actionPerformed and its
        // modified flag.
        model.saveProject();
        Application.getInstance().showInformationMessage(
                "Download files succeed");
    }

    @Override
    public void mouseClicked(final MouseEvent e) {
        // Reacts only to double clicks; single clicks are left to the inherited tree handling.
        if (e.getClickCount() != 2) {
            return;
        }
        TreePath path = getPathForLocation(e.getX(), e.getY());
        // A double click on empty space or on an already expanded path does nothing.
        if ((null == path) || isExpanded(path)) {
            return;
        }
        Object node = path.getLastPathComponent();

        // A file node opens in the desktop; a data source node is expanded below, filling its
        // children first if needed.
        if (node instanceof ProjectFileTreeNode) {
            Application.getInstance().getDesktop()
                    .loadFile(((ProjectFileTreeNode) node).getFilePath());
        }
        if (node instanceof ProjectDataSourceTreeNode) {
            ProjectDataSourceTreeNode pNode = (ProjectDataSourceTreeNode) node;
            // Children are filled only while the project node is still empty and wraps a JDBC lazy
            // node, so repeated double clicks do not add the same children twice.
            if ((pNode.getChildCount() == 0)
                    && (pNode.getDatasourceData() != null)
                    && (pNode.getDatasourceData() instanceof JdbcDataSourcePairLazyTreeNode)) {
                Cursor savedCursor = getCursor();
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                DataSourcePairLazyTreeNode dsNode = (DataSourcePairLazyTreeNode) pNode
                        .getDatasourceData();
                // When the lazy node is already loaded its children are copied at once, one
                // project node per child; otherwise the copy waits for the asynchronous reload.
                if (dsNode.isLoaded()) {
                    for (int i = 0; i < dsNode.getChildCount(); i++) {
                        pNode.addChild(new ProjectDataSourcesTreeNode(
                                dsNode.getChild(i)));
                    }
                } else {
                    // The consumer runs once the database tree has reloaded the data source, and
                    // only then adds the children, so they may appear after expandPath below has
                    // already run.
                    Application
                            .getInstance()
                            .getDatabaseTree()
                            .reloadDataSourceAsync(
                                    Optional
                                            .of((Consumer<Void>) result -> {
                                                for (int i = 0; i < dsNode
                                                                .getChildCount(); i++) {
                                                    pNode.addChild(new ProjectDataSourcesTreeNode(
                                                            dsNode.getChild(i)));
                                                }
                                            }),
                                    (JdbcDataSourcePairLazyTreeNode) dsNode);
                }
                // The wait cursor is restored right after the reload is requested, not when it
                // completes.
                setCursor(savedCursor);
            }
            expandPath(path);
        }
    }

    @Override
    public void putFilesFailed(final String reason) {
        Application.getInstance().showErrorMessage(
                "Upload files failed.\nDetail: " + reason);

    }

    @Override
    public void putFilesSucceed() {
        Application.getInstance().showInformationMessage(
                "Upload files succeed");
    }

    /**
     * Saves only when expandableInfoChanged has set the flag, so closing without expanding or
     * collapsing anything leaves the project file alone.
     */
    public void saveBeforeExit() {
        if (expandInfoChanged) {
            model.saveProject();
        }
    }

    public void setProject(final Project project) {
        // The project must be in the model before expandExpandableTreeNode runs, since that step
        // walks the model's nodes to restore their expanded state.
        model.setProject(project);
        expandExpandableTreeNode();
    }

    @Override
    public void showPopup(final MouseEvent e) {
        // Builds a fresh popup for every request from the current selection.
        Object[] nodes = getSelectedNodesArray();
        JPopupMenu popup = new JPopupMenu();
        // A section specific to a subtree is added only for one non-root node, or for several
        // nodes under the same subtree root; for example, a file plus a site gives just the common
        // items.
        if ((null != nodes) && (nodes.length > 0) &&
                ((nodes.length == 1 && nodes[0] != model.getRoot())
                         || nodes.length > 1 && isSameSubTree(nodes))) {
            // The first selected node's type picks the section; the same-subtree check above makes
            // it stand for the whole selection.
            if (nodes[0] instanceof ProjectFilesTreeNode) {
                // The flag is true when the selection lies under the presentation pages root,
                // which hides adding and site transfer items and disables Remove.
                addFiesSubTreePopupMenus(popup, nodes,
                        ((ProjectFilesTreeNode) nodes[0]).getSubtreeRoot()
                        == model.getRoot().getPresentationRootNode());
            } else if (nodes[0] instanceof ProjectObjectsTreeNode) {
                addObjectsSubTreePopupMenus(popup, nodes);
            } else if (nodes[0] instanceof ProjectDataSourcesTreeNode) {
                addDatasourcesSubTreePopupMenus(popup, nodes);
            } else if (nodes[0] instanceof ProjectSitesTreeNode) {
                addSitesSubTreePopupMenu(popup, nodes);
            }
        }
        addProjectCommonPopup(popup);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    @Override
    protected Transferable createDragObjects(final int dragAction) {
        // Descendants of other selected nodes are dropped so that a folder and its own files are
        // not dragged twice; a null result means no drag starts.
        Object[] nodes = model
                .filterDescendantTreeNodes(getSelectedNodesArray());
        if ((null == nodes) || (nodes.length == 0)) {
            return null;
        }
        if (!isBelongToSameRoot(nodes)) {
            return null;
        }
        // File nodes can be dragged only when the files root allows removing them, since a drop on
        // a folder moves them; objects and data sources build their own transfer, and any other
        // case returns null.
        if (nodes[0] instanceof ProjectFilesTreeNode) {
            if (ProjectFilesRootTreeNode.canRemove(nodes)) {
                return new LocalObjectTransfer(
                        TeraScribeDataFlavors.PROJECTTREE_NODE_TRANSFERABLE,
                        nodes);
            }
        } else if (nodes[0] instanceof ProjectObjectsTreeNode) {
            return ProjectObjectsRootTreeNode.createTransfer(nodes);
        } else if (nodes[0] instanceof ProjectDataSourcesTreeNode) {
            return ProjectDataSourcesRootTreeNode.createTransfer(dragAction,
                    nodes);
        }
        return null;
    }

    @Override
    protected void executeDrop(final Object parent, final Transferable tr,
            final int action) {
        // The parent argument is not used; the target is the dropParentNode stored by the
        // preceding isDropOk call.
        if (!isDataFlavorSupported(tr)) {
            return;
        }
        if (!(dropParentNode instanceof ProjectFilesFolderTreeNode)) {
            return;
        }
        try {
            // A file list from the system adds those files on disk to the target folder, with the
            // duplicate message enabled.
            if (tr.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                @SuppressWarnings("unchecked")
                List<File> fileList = (List<File>) tr
                        .getTransferData(DataFlavor.javaFileListFlavor);
                addFiles((ProjectFilesFolderTreeNode) dropParentNode,
                        fileList.toArray(new File[0]));
            } else if (tr
                    .isDataFlavorSupported(TeraScribeDataFlavors.PROJECTTREE_NODE_TRANSFERABLE)) {
                // Node transfers come from this tree's own createDragObjects.
                Object[] nodeList = (Object[]) tr
                        .getTransferData(TeraScribeDataFlavors.PROJECTTREE_NODE_TRANSFERABLE);
                if (null == nodeList) {
                    return;
                }
                // Whether the drop copies into presentation pages or moves is decided by the first
                // dragged node alone.
                if (model.isMoveFromFilesToPresentationPages(dropParentNode,
                        nodeList[0])) {
                    performSetPresentationPages(
                            (ProjectFilesFolderTreeNode) dropParentNode,
                            nodeList);
                } else {
                    // Nodes are detached from their old parents before being attached to the
                    // target, so no node has two parents at the same moment.
                    doRemoveNodes(nodeList);
                    doAddNodes((ProjectFilesFolderTreeNode) dropParentNode,
                            nodeList);
                }
            }
            // Saves after either kind of drop; any exception while reading the transfer is printed
            // and skips the save.
            model.saveProject();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void expandableInfoChanged(
            final TeraScribeExpandableTreeNode node) {
        // Marks the expansion state as changed so that saveBeforeExit writes the project.
        expandInfoChanged = true;
    }

    @Override
    protected boolean isDropOk(final Object parent,
            final Transferable transferable, final int action) {
        // On success the drop target is selected as feedback while dragging; on failure both the
        // stored target and the selection are cleared, so a later executeDrop returns early.
        if (isDropOk((ProjectTreeNode) parent, transferable)
                    && (null != dropParentNode)) {
            setSelectionPath(model.getTreePathToRoot(dropParentNode));
            return true;
        } else {
            dropParentNode = null;
            setSelectionPath(null);
        }
        return false;
    }

    /**
     * Compares subtree roots by identity against the first node; a single node always passes
     * without being cast.
     */
    boolean isBelongToSameRoot(final Object[] nodes) {
        if (nodes.length == 1) {
            return true;
        }
        ProjectTreeNode rootNode = ((ProjectTreeNode) nodes[0])
                .getSubtreeRoot();
        for (int i = 1; i < nodes.length; i++) {
            if (((ProjectTreeNode) nodes[i]).getSubtreeRoot() != rootNode) {
                return false;
            }
        }
        return true;
    }

    private ProjectTreeNode addChildFromTransferFileInfo(
            final ProjectFilesFolderTreeNode parent,
            final TransferFileInfo info) {
        // Folders reuse an existing folder with the same name, so downloading into the same place
        // twice merges the contents instead of making a second folder.
        if (info.isFolder()) {
            ProjectFilesFolderTreeNode folder = model.getOrCreateFolder(
                    parent, info.getName());
            for (TransferFileInfo childInfo : info.getChildren()) {
                addChildFromTransferFileInfo(folder, childInfo);
            }
            return folder;
        } else {
            // Files are added with the duplicate message off, and a file already in the folder
            // returns its existing node.
            return addFile(parent, new File(info.getPath()), false);
        }
    }

    private void addDatasourceNodeToList(
            final ArrayList<ProjectDataSourceTreeNode> list,
            final ProjectDataSourceTreeNode node) {
        /* no deletion if a datasource is used by files in the project */
        if (node.havingFileRef()) {
            // A data source still referenced by project files is left in place, and the user is
            // told why, one message per referenced node.
            String message = "Cannot remove " + node.getDatasourceType()
                    + " datasource \"" + node.getDatasourceName()
                    + "\" from the project. "
                    + "The datasource is used by file(s) in this project";
            Application.getInstance().showInformationMessage(message);
        } else {
            // The contains check stops a data source from being listed twice when both its root
            // and the data source itself are selected.
            if (!list.contains(node)) {
                list.add(node);
            }
        }
    }

    private void addDatasourcesSubTreePopupMenus(final JPopupMenu popup,
            final Object[] nodes) {
        JMenuItem item = null;
        // Add Datasources is always enabled; load, table selection and removal are enabled by
        // checks on the data sources root for the selected nodes.
        createMenuItem("Add Datasources", ProjectTree.ADDDATASOURCE_KEY,
                popup);
        item = createMenuItem("Load Datasource",
                ProjectTree.LOADDATASOURCE_KEY, popup);
        item.setEnabled(ProjectDataSourcesRootTreeNode.canLoad(nodes));
        item = createMenuItem("Select Tables", ProjectTree.SELECTTABLE_KEY,
                popup);
        item.setEnabled(ProjectDataSourcesRootTreeNode.canSelectTable(nodes));
        item = createMenuItem("Remove Datasources",
                ProjectTree.REMOVEDATASOURCE_KEY, popup);
        item.setEnabled(ProjectDataSourcesRootTreeNode.canRemove(nodes));
        popup.addSeparator();
    }

    private ProjectFilesFolderTreeNode addDiskFolder(
            final ProjectFilesFolderTreeNode parent, final File dir) {
        // Returns null for a missing path or a plain file, which performImportFolderAction treats
        // as nothing imported.
        if ((dir == null) || !dir.isDirectory()) {
            return null;
        }
        // The folder node is created or reused under the parent, then each entry is added: files
        // directly, subdirectories by recursion.
        ProjectFilesFolderTreeNode folder = model.getOrCreateFolder(
                parent, dir.getName());
        try {
            for (File f : dir.listFiles()) {
                if (f.isFile()) {
                    addFile(folder, f, false);
                } else if (f.isDirectory()) {
                    addDiskFolder(folder, f);
                }
            }
        } catch (Exception e) {
            Application.getInstance().showErrorMessage(
                    "Import Directory Error. Detail: "
                            + e.getMessage());
        }
        return folder;
    }

    private void addFiesSubTreePopupMenus(final JPopupMenu popup,
            final Object[] nodes, final boolean presentationPages) {
        // Adding is allowed or not by one check on the files root, shared by several items below.
        boolean canAdd = ProjectFilesRootTreeNode.canAdd(nodes);
        JMenuItem item = null;
        // Presentation pages take no files from disk and no folder imports; only New Folder is
        // offered there.
        if (!presentationPages && canAdd) {
            createMenuItem("Add Files to Folder...",
                    ProjectTree.ADDFILES_KEY, popup);
            createMenuItem("Import Folder",
                    ProjectTree.IMPORTFOLDER_KEY, popup);
        }
        if (canAdd) {
            createMenuItem("New Folder", ProjectTree.NEWFOLDER_KEY, popup);
        }
        if (ProjectFilesRootTreeNode.canOpen(nodes)) {
            createMenuItem("Open", ProjectTree.OPENFILE_KEY, popup);
        }
        if (ProjectFilesRootTreeNode.canBePresentation(nodes)) {
            // A check box, as actionPerformed takes the new state only from a JCheckBoxMenuItem.
            item = new JCheckBoxMenuItem("Presentation Page");
            popup.add(item);
            item.addActionListener(this);
            item.setActionCommand(ProjectTree.PRESENTATION_KEY);
            if (item.isEnabled()) {
                item.setSelected(ProjectFilesRootTreeNode
                        .getPresentationState(nodes));
            }
        }
        item = createMenuItem("Remove", ProjectTree.REMOVEFILE_KEY, popup);
        // Remove is always disabled inside presentation pages; pages are taken off there through
        // the Presentation Page check box instead.
        item.setEnabled(presentationPages ? false : ProjectFilesRootTreeNode
                .canRemove(nodes));
        item = createMenuItem("Rename", ProjectTree.RENAME_KEY, popup);
        item.setEnabled(ProjectFilesRootTreeNode.canRename(nodes));
        if (!presentationPages && canAdd) {
            popup.addSeparator();
            // Site transfers need at least one site for the choosing items and a default site for
            // the default items; the items are shown but disabled otherwise.
            boolean havingSite = model.getAllSites().length != 0;
            boolean havingDefault = model.getRoot().getDefaultSiteNode() != null;
            item = createMenuItem("Download From Default Site",
                    ProjectTree.IMPORTDEFAULT_KEY, popup);
            item.setEnabled(havingDefault);
            item = createMenuItem("Download From Site...",
                    ProjectTree.IMPORTSITE_KEY, popup);
            item.setEnabled(havingSite);
            item = createMenuItem("Deploy To Default Site",
                    ProjectTree.UPLOADDEFAULT_KEY, popup);
            item.setEnabled(havingDefault);
            item = createMenuItem("Deploy To Site...",
                    ProjectTree.UPLOADSITE_KEY, popup);
            item.setEnabled(havingSite);
        }
        popup.addSeparator();
        // The Sort By submenu is enabled or disabled as a whole; its three items are always
        // present.
        JMenu m = new JMenu("Sort By");
        popup.add(m);
        m.setEnabled(ProjectFilesRootTreeNode.canOrder(nodes));
        item = new JMenuItem("Name");
        m.add(item);
        item.addActionListener(this);
        item.setActionCommand(ProjectTree.SORTBYNAME_KEY);

        item = new JMenuItem("Type");
        m.add(item);
        item.addActionListener(this);
        item.setActionCommand(ProjectTree.SORTBYTYPE_KEY);

        item = new JMenuItem("Modification Date");
        m.add(item);
        item.addActionListener(this);
        item.setActionCommand(ProjectTree.SORTBYDATE_KEY);

        popup.addSeparator();
    }

    private ProjectFileTreeNode addFile(
            final ProjectFilesFolderTreeNode parent, final File file,
            final boolean showInfoIfExits) {
        // An existing node for the same file in this folder is returned instead of a duplicate
        // being created.
        ProjectFileTreeNode node = model.getExistingFileNode(parent, file);
        if (node == null) {
            node = model.addFile(parent, file);
            // Dependencies are registered with the project root only for newly created nodes; the
            // model may also return null, and then nothing is registered.
            if (node != null) {
                model.getRoot().addDependencies(node);
            }
        } else if (showInfoIfExits) {
            Application.getInstance().showInformationMessage(
                    "The File \"" + file.getAbsolutePath()
                            + "\" is already added into current project.");
        }
        return node;
    }

    private void addFiles(final ProjectFilesFolderTreeNode parent,
            final File[] files) {
        // A null target folder ignores the call entirely.
        if (parent == null) {
            return;
        }
        ArrayList<ProjectFileTreeNode> nodes = new ArrayList<>(files.length);
        // Files are processed from last to first, so for chosen files a, b and c the nodes are
        // handled and selected in the order c, b, a.
        for (int i = files.length - 1; i >= 0; --i) {
            ProjectFileTreeNode node = addFile(parent, files[i], true);
            if (node != null) {
                nodes.add(node);
            }
        }
        // The target folder is expanded so the new or existing nodes are visible before being
        // selected.
        expandPath(model.getTreePathToRoot(parent));
        TreePath[] paths = new TreePath[nodes.size()];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = model.getTreePathToRoot(nodes.get(i));
        }
        setSelectionPaths(paths);
    }

    private void addObjectNodeToList(final ArrayList<ProjectObjectTreeNode> list,
            final ProjectObjectTreeNode node) {
        /* no deletion if an object is used by files in the project */
        if (node.havingFileRef()) {
            String message = "Cannot remove object \"" + node.getObjectName()
                    + "\" from the project. "
                    + "The object is used by file(s) in this project";
            Application.getInstance().showInformationMessage(message);
        } else {
            // Duplicates from selecting both the objects root and its children are ignored.
            if (!list.contains(node)) {
                list.add(node);
            }
        }
    }

    private void addObjectsSubTreePopupMenus(final JPopupMenu popup,
            final Object[] nodes) {
        JMenuItem item = null;
        // Add Objects is always enabled; allocate and remove depend on the selection.
        createMenuItem("Add Objects", ProjectTree.ADDOBJECTS_KEY, popup);
        item = createMenuItem("Allocate Object",
                ProjectTree.ALLOCATEOBJECTS_KEY, popup);
        item.setEnabled(ProjectObjectsRootTreeNode.canAllocate(nodes));
        item = createMenuItem("Remove Objects", ProjectTree.REMOVEOBJECTS_KEY,
                popup);
        item.setEnabled(ProjectObjectsRootTreeNode.canRemove(nodes));
        popup.addSeparator();
    }

    private void addProjectCommonPopup(final JPopupMenu popup) {
        // These items are added for every popup, even when no subtree section applies.
        createMenuItem("Close Project", ProjectTree.CLOSEPROJECT_KEY,
                popup);
        popup.addSeparator();
        createMenuItem("Allow Docking", ProjectTree.ALLOWDOCKING_KEY, popup);
        createMenuItem("Hide", ProjectTree.HIDE_KEY, popup);
        popup.addSeparator();
        createMenuItem("Properties", ProjectTree.PROPERTIES_KEY, popup);
    }

    private void addSitesSubTreePopupMenu(final JPopupMenu popup,
            final Object[] nodes) {
        JMenuItem item = null;
        createMenuItem("Add Site", ProjectTree.ADDSITE_KEY, popup);
        item = createMenuItem("Edit Site", ProjectTree.EDITSITE_KEY, popup);
        // Edit, Default Site and Browse all share the canEdit check.
        item.setEnabled(ProjectSitesRootTreeNode.canEdit(nodes));
        item = new JCheckBoxMenuItem("Default Site");
        popup.add(item);
        item.addActionListener(this);
        item.setActionCommand(ProjectTree.DEFAULTSITE_KEY);
        item.setEnabled(ProjectSitesRootTreeNode.canEdit(nodes));
        // A new item starts enabled, so the check state is read only when canEdit allowed it.
        if (item.isEnabled()) {
            item.setSelected(ProjectSitesRootTreeNode.isDefaultSite(nodes));
        }
        item = createMenuItem("Browse Site", ProjectTree.BROWSESITE_KEY,
                popup);
        item.setEnabled(ProjectSitesRootTreeNode.canEdit(nodes));
        item = createMenuItem("Remove Site", ProjectTree.REMOVESITE_KEY, popup);
        item.setEnabled(ProjectSitesRootTreeNode.canRemove(nodes));
        popup.addSeparator();
    }

    private JMenuItem createMenuItem(final String menuName,
            final String actionCommand, final JPopupMenu popupMenu) {
        // Each item routes its click back to actionPerformed through the command string set here.
        JMenuItem item = new JMenuItem(menuName);
        popupMenu.add(item);
        item.addActionListener(this);
        item.setActionCommand(actionCommand);
        return item;
    }

    private TransferFileInfo[] createTransferFileInfo() {
        // Nested selections are filtered first so that a folder and its contents are not uploaded
        // twice.
        Object[] nodes = model
                .filterDescendantTreeNodes(getSelectedNodesArray());
        // With no selection, or only the files root selected, every top-level item of the files
        // root is uploaded.
        if ((nodes == null)
                    || (nodes.length == 1 && nodes[0] == model.getRoot()
                                        .getFilesRootNode())) {
            nodes = model.getRoot().getFilesRootNode().getChildren().toArray();
        }
        // Returns null when there is nothing to send; a selection without file nodes gives an
        // empty array instead.
        if ((null == nodes) || (nodes.length == 0)) {
            return null;
        }
        ArrayList<TransferFileInfo> toBeTransfer = new ArrayList<>();
        for (Object node : nodes) {
            if (node instanceof ProjectFilesTreeNode) {
                TransferFileInfo info = ((ProjectFilesTreeNode) node)
                        .createTransferInfo();
                if (null != info) {
                    toBeTransfer.add(info);
                }
            }
        }
        return toBeTransfer.toArray(new TransferFileInfo[0]);
    }

    private void doAddNodes(final ProjectFilesFolderTreeNode parent,
            final Object[] nodes) {
        TreePath[] paths = new TreePath[nodes.length];
        // Nodes are added last to first, but each path goes to its original index, so the
        // selection array keeps the input order.
        for (int i = nodes.length - 1; i >= 0; --i) {
            ProjectTreeNode node = (ProjectTreeNode) nodes[i];
            model.addChild(parent, node);
            paths[i] = model.getTreePathToRoot(node);
        }
        setSelectionPaths(paths);
    }

    private boolean doDownloadFromSite(final ProjectSiteTreeNode site) {
        String host = site.getAddress();
        // The array lets doLogin hand back the name and password it may replace.
        String[] credentials = { site.getUserName(), site.getPassword() };
        String path = site.getDirPath();
        if (!doLogin(host, credentials, path, site)) {
            return false;
        }
        String user = credentials[0];
        String password = credentials[1];
        // The project file path is stored as the last opened path before the directory chooser
        // opens.
        UserPreference.getInstance().setLastOpenedPath(
                model.getRoot().getFilePath());
        String localDir = Application.getInstance().getFileChooser()
                .getFileDirectoryPath("Select local directory");
        // A cancelled chooser or a refused confirmation ends the download without any change.
        if (localDir != null) {
            String message = String
                    .format("You have chosen download \"%s\" on server %s to local path %s and add these files to current project.\n ",
                            path, host, localDir);
            message = message
                              + "Files with the same name will be replaced. Do you want to continue?";
            if (Application.getInstance().showConfirmMessage(message)) {
                // The task receives this tree as its listener; the files are added and saved later
                // in getFilesSucceed.
                new FtpGetFileTask(user, password, host,
                        "", localDir, path, this);
            }
        }
        // Returns false on every path, so actionPerformed never saves here; saving follows a
        // successful download.
        return false;
    }

    /* asks for a login unless the password is saved; entered values are written back into credentials */
    private boolean doLogin(final String host, final String[] credentials,
            final String path, final ProjectSiteTreeNode site) {
        // With a saved password the stored name and password in the array are used as they are;
        // with Remember checked, the entered values are stored on the site and the dialog is
        // skipped next time.
        if (!site.isSavePassword()) {
            LoginDialog loginDialog = new LoginDialog("Log into ",
                    site.isSavePassword());
            if (!loginDialog.showDialog()) {
                return false;
            }
            credentials[0] = loginDialog.getUserName();
            credentials[1] = loginDialog.getPassword();
            if (loginDialog.getRemember()) {
                site.setUserName(credentials[0]);
                site.setPassword(credentials[1]);
                site.setSavePassword(true);
            }
        }
        return true;
    }

    private void doRemoveNodes(final Object[] nodes) {
        for (Object element : nodes) {
            ProjectTreeNode node = (ProjectTreeNode) element;
            // Nodes without a parent, such as a subtree root passed in, are skipped instead of
            // being removed.
            if (node.getParent() != null) {
                model.removeChild(node.getParent(), node);
            }
        }
    }

    private boolean doUploadToSite(final TransferFileInfo[] transferable,
            final ProjectSiteTreeNode site) {
        String host = site.getAddress();
        String[] credentials = { site.getUserName(), site.getPassword() };
        String path = site.getDirPath();
        // A cancelled login ends the upload before any confirmation is shown.
        if (!doLogin(host, credentials, path, site)) {
            return false;
        }
        String user = credentials[0];
        String password = credentials[1];
        String message = String
                .format("You have chosen to upload selected items in current project onto server %s.\n ",
                        host);
        message = message
                          + "Files with the same name will be replaced. Do you want to continue?";
        if (Application.getInstance().showConfirmMessage(message)) {
            // Results come back through putFilesSucceed or putFilesFailed.
            new FtpPutFileTask(user, password, host, "", transferable,
                    path, this);
        }
        // Always false, so a confirmed upload does not save the project.
        return false;
    }

    private File[] getFiles(final boolean presentationFilesOnly) {
        ExtensionFilter[] filters;
        // Presentation folders offer text and graphic filters only; other folders also offer the
        // project's own file filters.
        if (presentationFilesOnly) {
            filters = new ExtensionFilter[] {
                    new ExtensionFilter(
                            "Text Files(*.txt;*.html;*.xml;*.dtd;*.java;*.inc;*.cfm)",
                            new String[] { ".txt", ".html", ".xml",
                                    ".dtd", ".java", ".inc", ".cfm" }),
                    new ExtensionFilter("Graphic Files(*.gif;*.jpg;)",
                            new String[] { ".gif", ".jpg" }) };
        }
        else {
            filters = new ExtensionFilter[] {
                    ExtensionFilter.TAF_FILE_FILTER,
                    ExtensionFilter.TCF_FILE_FILTER,
                    ExtensionFilter.TEXT_FILE_FILTER,
                    ExtensionFilter.GRAPHIC_FILE_FILTER };
        }
        // Returns null when the chooser is cancelled, which performAddFilesAction checks.
        return Application.getInstance().getFileChooser()
                .getFiles("Add Files into Project", filters, true, true);
    }

    private File getFolder() {
        return Application.getInstance().getFileChooser()
                .getFileDirectory("Import Folder into Project");
    }

    private boolean isDataFlavorSupported(final Transferable transferable) {
        // Only two flavors are accepted: a file list from the system or nodes dragged within this
        // tree.
        return transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
                || transferable
                        .isDataFlavorSupported(TeraScribeDataFlavors.PROJECTTREE_NODE_TRANSFERABLE);
    }

    private boolean isDropOk(final ProjectTreeNode parent,
            final Transferable transferable) {
        // Drops are possible only in the files subtree.
        if (!(parent instanceof ProjectFilesTreeNode)) {
            return false;
        }
        boolean isNodes;
        if (isFileDragged(transferable)) {
            isNodes = false;
        } else if (isFileNodeDragged(transferable)) {
            isNodes = true;
        } else {
            return false;
        }
        // Dropping on a file node targets that file's parent folder; for example, dropping on a
        // page inside folder pages stores pages as the drop parent.
        if (parent instanceof ProjectFilesFolderTreeNode) {
            dropParentNode = parent;
        } else {
            dropParentNode = parent.getParent();
        }
        // Files from disk may always go into a files folder; dragged nodes must also pass the
        // model's move check.
        if (isNodes) {
            return isFileNodeDropAllowed(transferable);
        }
        return true;
    }

    private boolean isFileDragged(final Transferable transferable) {
        return transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor);
    }

    private boolean isFileNodeDragged(final Transferable transferable) {
        return transferable
                .isDataFlavorSupported(TeraScribeDataFlavors.PROJECTTREE_NODE_TRANSFERABLE);
    }

    private boolean isFileNodeDropAllowed(final Transferable transferable) {
        try {
            // Every dragged node must be movable into the stored drop parent, and one refusal
            // rejects the whole drop.
            Object[] nodeList = (Object[]) transferable
                    .getTransferData(TeraScribeDataFlavors.PROJECTTREE_NODE_TRANSFERABLE);
            for (Object element : nodeList) {
                ProjectTreeNode draggedNode = (ProjectTreeNode) element;
                if (!model.canMoveWithinTree(dropParentNode, draggedNode)) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Expects a non-empty array, checked by showPopup before calling.
     */
    private boolean isSameSubTree(final Object[] nodes) {
        ProjectTreeNode rootNode = ((ProjectTreeNode) nodes[0]).getSubtreeRoot();
        for (int i = 1; i < nodes.length; i++) {
            if (rootNode != ((ProjectTreeNode) nodes[i]).getSubtreeRoot()) {
                return false;
            }
        }
        return true;
    }

    private boolean performAddDatasourcesAction() {
        ProjectDataSourceSelectionDialog selectionDlg = new ProjectDataSourceSelectionDialog();
        // A null result means the dialog was cancelled.
        DataSourcePairLazyTreeNode[] nodes = selectionDlg
                .showSelectionDialog();
        if (nodes != null) {
            ArrayList<TreePath> paths = new ArrayList<>();
            for (DataSourcePairLazyTreeNode node : nodes) {
                // Each selected data source is added to the project; the model returns null for
                // one it does not add, which is then left out of the selection.
                ProjectDataSourceTreeNode newNode = model.addNewDatasource(node);
                if (newNode != null) {
                    paths.add(model.getTreePathToRoot(newNode));
                }
            }
            setSelectionPaths(paths.toArray(new TreePath[0]));
            // Returns true whenever the dialog was confirmed, even if no new node was added.
            return true;
        }
        return false;
    }

    private boolean performAddFilesAction() {
        Object parent = getSelectedNode();
        if ((null != parent)
                    && (parent instanceof ProjectFilesFolderTreeNode)) {
            ProjectFilesFolderTreeNode folder = (ProjectFilesFolderTreeNode) parent;
            // The file filters depend on whether the folder lies under the presentation pages
            // root.
            File[] files = getFiles(folder.getSubtreeRoot() == model
                    .getRoot().getPresentationRootNode());
            if (files == null) {
                return false;
            }
            addFiles((ProjectFilesFolderTreeNode) parent, files);
            return true;
        }
        return false;
    }

    private boolean performAddObjectsAction() {
        ProjectObjectSelectionDialog selectionDlg = new ProjectObjectSelectionDialog();
        ObjectObject[] nodes = selectionDlg.showSelectionDialog();
        if (nodes != null) {
            ArrayList<TreePath> paths = new ArrayList<>();
            for (ObjectObject node : nodes) {
                // Null from the model means the object was not added, so no path is selected for
                // it.
                ProjectObjectTreeNode newNode = model.addNewObject(node);
                if (newNode != null) {
                    paths.add(model.getTreePathToRoot(newNode));
                }
            }
            setSelectionPaths(paths.toArray(new TreePath[0]));
            return true;
        }
        return false;
    }

    private boolean performAddSiteAction() {
        ProjectSiteTreeNode node = new ProjectSiteTreeNode();
        // The dialog fills the new site node; it is added to the model only if the window is
        // confirmed.
        ProjectNewSiteDialog window = new ProjectNewSiteDialog(model, node);
        if (window.showWindow()) {
            setSelectionPath(model.addNewSiteNode(node));
            return true;
        }
        return false;
    }

    private void performAllocateObjectAction() {
        Object node = getSelectedNode();
        if (node instanceof ProjectObjectTreeNode) {
            ProjectObjectTreeNode obj = (ProjectObjectTreeNode) node;
            ObjectsTree objTree = Application.getInstance().getObjectTree();
            // A new object is created in the objects tree with the type taken from the node's
            // identity, then looked up again by name and identity.
            objTree.addNewObject(ObjectsTree.getObjectType(obj
                    .getObjectIdentity()));
            ObjectObject loadedObj = objTree.getLoadedObject(
                    obj.getObjectName(), obj.getObjectIdentity());
            // When the lookup finds the object, the project node is linked to it and reloaded;
            // otherwise it stays as it was.
            if (loadedObj != null) {
                obj.setObjectData(loadedObj);
                model.reload(obj);
            }
        }
    }

    private void performBrowseSiteAction() {
        Object obj = getSelectedNode();
        if (obj instanceof ProjectSiteTreeNode) {
            ProjectSiteTreeNode site = (ProjectSiteTreeNode) obj;
            String host = site.getAddress();
            String user = site.getUserName();
            String password = site.getPassword();
            String path = site.getDirPath();
            // Repeats the login step of doLogin with locals, storing the entered values on the
            // site only when Remember is checked.
            if (!site.isSavePassword()) {
                LoginDialog loginDialog = new LoginDialog("Log into ",
                        site.isSavePassword());
                if (!loginDialog.showDialog()) {
                    return;
                }
                user = loginDialog.getUserName();
                password = loginDialog.getPassword();
                if (loginDialog.getRemember()) {
                    site.setUserName(user);
                    site.setPassword(password);
                    site.setSavePassword(true);
                }
            }
            FtpClient client = new FtpClient(user, password, host);
            try {
                // The remote directory tree is built before the browser window opens; an
                // IOException is shown in a message box.
                NetworkFileObject dir = client.createDirTree(path);
                new NetworkFileBrowser(client, dir);
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e.getMessage());
            }
        }
    }

    private void performCloseProjectAction() {
        Application.getInstance().getFrame().getWorkSpace().removeProjectView();
    }

    private boolean performEditSiteAction() {
        Object obj = getSelectedNode();
        if (obj instanceof ProjectSiteTreeNode) {
            // The same dialog as for a new site edits the existing node in place; it is reloaded
            // only when the edit is confirmed.
            boolean edited = new ProjectNewSiteDialog(model,
                    (ProjectSiteTreeNode) obj).showWindow();
            if (edited) {
                model.reload((ProjectSiteTreeNode) obj);
            }
            return edited;
        }
        return false;
    }

    private boolean performImportFolderAction() {
        // Without a selected folder the import goes into the files root.
        ProjectFilesFolderTreeNode parentNode = null;
        Object parent = getSelectedNode();
        if ((null != parent)
                    && (parent instanceof ProjectFilesFolderTreeNode)) {
            parentNode = (ProjectFilesFolderTreeNode) parent;
        } else {
            parentNode = model.getRoot().getFilesRootNode();
        }
        File dir = getFolder();
        if (null == dir) {
            return false;
        }
        // The imported folder is selected and expanded; a null result, for a path that is not a
        // directory, counts as no change.
        ProjectFilesFolderTreeNode child = addDiskFolder(parentNode, dir);
        if (child != null) {
            TreePath path = model.getTreePathToRoot(child);
            setSelectionPath(path);
            expandPath(path);
            return true;
        }
        return false;
    }

    private boolean performImportFromDefaultSiteAction() {
        // Without a default site nothing happens and no save follows.
        ProjectSiteTreeNode site = model.getRoot().getDefaultSiteNode();
        if (site == null) {
            return false;
        }
        return doDownloadFromSite(site);

    }

    private boolean performImportFromSiteAction() {
        // A null site means the user chose none.
        ProjectChooseSiteDialog dialog = new ProjectChooseSiteDialog(
                model.getAllSites());
        ProjectSiteTreeNode site = dialog.getSite();
        if (site == null) {
            return false;
        }
        return doDownloadFromSite(site);
    }

    private void performLoadDatasourceAction() {
        Object node = getSelectedNode();
        if (node instanceof ProjectDataSourceTreeNode) {
            ProjectDataSourceTreeNode ds = (ProjectDataSourceTreeNode) node;
            DataSourceTree dsTree = Application.getInstance().getDatabaseTree();
            // Registers a new pair in the database tree's model from this node's name and type,
            // with the develop data source flag; valueOf throws if the stored type string matches
            // no enum constant.
            dsTree.getModel().addDataSourcePair(
                    DataSourcePairLazyTreeNode.create(new DataSourcePair<>(
                            Optional.absent(), DataSource.create(
                                    ds.getDatasourceName(), DataSourceType
                                            .valueOf(ds.getDatasourceType())),
                            ImmutableSet
                                    .of(DataSourcePair.Flag.USE_DEVELOP_DATA_SOURCE))));
            // The pair is then fetched by name and type, and the project node is linked to it and
            // reloaded only if found.
            DataSourcePairLazyTreeNode loadedDs = dsTree
                    .getModel()
                    .getDataSourceByNameAndType(
                            ds.getDatasourceName(),
                            DataSourceType.valueOf(ds.getDatasourceType()));
            if (loadedDs != null) {
                ds.setDatasourceData(loadedDs);
                model.reload(ds);
            }
        }
    }

    private boolean performModifiedDefaultState(final boolean isOn) {
        // Unchecking does nothing and returns false; a site stops being the default only when
        // another site is checked.
        if (!isOn) {
            return false;
        }
        Object node = getSelectedNode();
        if ((null != node) && (node instanceof ProjectSiteTreeNode)) {
            // The old default is cleared before the chosen site is marked, so these two calls
            // leave one default in place.
            ProjectSiteTreeNode site = model.getRoot().getDefaultSiteNode();
            if (null != site) {
                site.setDefaultSite(false);
            }
            ((ProjectSiteTreeNode) node).setDefaultSite(true);
            return true;
        }
        return false;
    }

    private boolean performModifiedPresentationState(final boolean isOn) {
        // The whole selection is used; checking copies the files into the presentation root, and
        // unchecking removes them there.
        Object[] nodes = getSelectedNodesArray();
        if (isOn) {
            performSetPresentationPages(model.getRoot()
                    .getPresentationRootNode(), nodes);
        } else {
            performUnsetPresentationPages(nodes);
        }
        return true;
    }

    private boolean performNewFolderAction() {
        Object parent = getSelectedNode();
        if (!(parent instanceof ProjectFilesFolderTreeNode)) {
            return false;
        }
        // The model picks a unique name based on the untitled name from the resource bundle.
        ProjectFilesFolderTreeNode child = model
                .addNewFolderWithUniqueName(
                        (ProjectFilesFolderTreeNode) parent,
                        ProjectTree.DEFAULT_FOLDER_NAME);
        // An editor opens on the new folder at once, so the user can type its name.
        startEditingAtPath(model.getTreePathToRoot(child));
        return true;
    }

    private void performOpenFiles() {
        Object[] nodes = getSelectedNodesArray();
        // Only file nodes open; folders and other selected nodes are ignored.
        for (Object element : nodes) {
            if (element instanceof ProjectFileTreeNode) {
                ProjectFileTreeNode node = (ProjectFileTreeNode) element;
                Application.getInstance().getDesktop()
                        .loadFile(node.getFilePath());
            }
        }
    }

    private boolean performRemoveDatasourcesAction() {
        // A null result means no selection, so no confirmation is asked.
        Object[] nodes = model
                .filterDescendantTreeNodes(getSelectedNodesArray());
        if (nodes == null) {
            return false;
        }
        if (showRemoveConfirmMessage()) {
            ArrayList<ProjectDataSourceTreeNode> list = new ArrayList<>();
            for (int i = 0; i < nodes.length; i++) {
                Object node = nodes[i];
                // A selected data sources root stands for all its children, each checked for file
                // references.
                if (node instanceof ProjectDataSourcesRootTreeNode) {
                    ImmutableList<? extends ProjectTreeNode> children = ((ProjectDataSourcesRootTreeNode) node)
                            .getChildren();
                    for (ProjectTreeNode element : children) {
                        addDatasourceNodeToList(list,
                                (ProjectDataSourceTreeNode) element);
                    }
                } else if (node instanceof ProjectDataSourceTreeNode) {
                    addDatasourceNodeToList(list,
                            (ProjectDataSourceTreeNode) node);
                }
            }
            // Returns true only when something was removed; if every candidate was refused, no
            // save follows.
            if (list.size() > 0) {
                doRemoveNodes(list.toArray());
                return true;
            }
        }
        return false;
    }

    private boolean performRemoveFileAction() {
        Object[] nodes = model
                .filterDescendantTreeNodes(getSelectedNodesArray());
        if (nodes == null) {
            return false;
        }
        if (showRemoveConfirmMessage()) {
            // Dependencies are removed first, while the nodes are still in the tree, so every
            // object and data source drops its references to these files.
            removeDependencies(nodes);
            performRemoveFileNodes(nodes);
            return true;
        }
        return false;
    }

    private void performRemoveFileNodes(final Object[] nodes) {
        ArrayList needRemoveNodes = new ArrayList<>();
        for (Object element : nodes) {
            if (element instanceof ProjectFileTreeNode) {
                ProjectFileTreeNode node = (ProjectFileTreeNode) element;
                // Removing a presentation copy clears the mark on the original under the files
                // root, found by the same file path.
                if (node.getSubtreeRoot() == model.getRoot()
                                                     .getPresentationRootNode()) {
                    needRemoveNodes.add(node);
                    ProjectFileTreeNode fileNode = model
                            .getExistingFileNode(
                                    model.getRoot().getFilesRootNode(),
                                    new File(node.getFilePath()));
                    if (fileNode != null) {
                        fileNode.setPresentationPage(false);
                    }
                } else if (node.getSubtreeRoot() == model.getRoot()
                                                           .getFilesRootNode()) {
                    needRemoveNodes.add(node);
                    ProjectFileTreeNode fileNode = model
                            .getExistingFileNode(
                                    model.getRoot()
                                            .getPresentationRootNode(),
                                    new File(node.getFilePath()));
                    if (fileNode != null) {
                        needRemoveNodes.add(fileNode);
                    }
                }
            } else if (element instanceof ProjectFilesFolderTreeNode) {
                // A folder is removed with its whole subtree in one step.
                needRemoveNodes.add(element);
            }
        }
        if (needRemoveNodes.size() > 0) {
            doRemoveNodes(needRemoveNodes.toArray());
        }
    }

    private boolean performRemoveObjectsAction() {
        Object[] nodes = model
                .filterDescendantTreeNodes(getSelectedNodesArray());
        if (nodes == null) {
            return false;
        }
        if (showRemoveConfirmMessage()) {
            ArrayList<ProjectObjectTreeNode> list = new ArrayList<>();
            for (int i = 0; i < nodes.length; i++) {
                Object node = nodes[i];
                // A selected objects root stands for all its objects, each checked for references.
                if (node instanceof ProjectObjectsRootTreeNode) {
                    ImmutableList<? extends ProjectTreeNode> children = ((ProjectObjectsRootTreeNode) node)
                            .getChildren();
                    for (ProjectTreeNode element : children) {
                        addObjectNodeToList(list,
                                (ProjectObjectTreeNode) element);
                    }
                } else if (node instanceof ProjectObjectTreeNode) {
                    addObjectNodeToList(list,
                            (ProjectObjectTreeNode) node);
                }
            }
            if (list.size() > 0) {
                doRemoveNodes(list.toArray());
                return true;
            }
        }
        return false;
    }

    private boolean performRemoveSiteAction() {
        if (showRemoveConfirmMessage()) {
            // Every selected node is removed; this item is only built when the selection lies in
            // the sites subtree.
            Object[] obj = getSelectedNodesArray();
            doRemoveNodes(obj);
            return true;
        }
        return false;
    }

    private boolean performRenameAction() {
        ProjectTreeNode node = getSelectedNode();
        if (null == node) {
            return false;
        }
        // Opens the cell editor; the rename itself is done by the editor, and this return only
        // marks the project as modified.
        startEditingAtPath(model.getTreePathToRoot(node));
        return true;
    }

    private void performSelectDatasourceTablesAction() {
        Object obj = getSelectedNode();
        if ((obj != null) && (obj instanceof ProjectDataSourceTreeNode)) {
            ProjectDataSourceTreeNode pNode = (ProjectDataSourceTreeNode) obj;
            // Nothing happens when the data source is not present in the database tree.
            DataSourcePairLazyTreeNode dsNode = ProjectDataSourcesRootTreeNode
                    .getDatabaseTreeDatasourceNode(pNode);
            if (dsNode == null) {
                return;
            }
            // The tables already shown under the project node are passed as the preselection for
            // the chooser.
            ArrayList<TableMetaDataLazyTreeNode> existingTables = ProjectDataSourcesRootTreeNode
                    .getDatabaseTreeTableNodeChildren(pNode);
            ArrayList<TableMetaData> existingTableMetaData = new ArrayList<>(
                    existingTables.size());
            for (TableMetaDataLazyTreeNode existingTable : existingTables) {
                existingTableMetaData.add(existingTable.getTableMetaData());
            }
            Application
                    .getInstance()
                    .getDatabaseTree()
                    .selectTablesAsync(
                            Optional
                                    .of((Consumer<Void>) x -> {
                                        // Once the choice is made the children are rebuilt from
                                        // scratch, one per table node found anywhere below the
                                        // data source, then reloaded and expanded.
                                        pNode.removeChildren();
                                        for (TableMetaDataLazyTreeNode table : dsNode
                                                .getChildrenRecursive(TableMetaDataLazyTreeNode.class)) {
                                            pNode.addChild(new ProjectDataSourcesTreeNode(
                                                    table));
                                        }
                                        ((ProjectTreeModel) getModel()).reload(pNode);
                                        expandPath(((ProjectTreeModel) getModel())
                                                .getTreePathToRoot(pNode));
                                    }), dsNode,
                                    ImmutableList.copyOf(existingTableMetaData));
        }
    }

    private void performSetPresentationPages(
            final ProjectFilesFolderTreeNode parent, final Object[] nodes) {
        TreePath[] paths = new TreePath[nodes.length];
        // Each file node is marked as a presentation page and copied under the target by file
        // path; any other node is skipped and leaves a null slot in the paths array.
        for (int i = 0; i < nodes.length; ++i) {
            if (nodes[i] instanceof ProjectFileTreeNode) {
                ProjectFileTreeNode node = (ProjectFileTreeNode) nodes[i];
                node.setPresentationPage(true);
                ProjectFileTreeNode newNode = model.getExistingFileNode(
                        parent, new File(node.getFilePath()));
                // A copy that already exists under the target is not duplicated; the user is told,
                // and the existing copy is selected.
                if (newNode != null) {
                    Application.getInstance().showInformationMessage(
                            "The File \"" + node.getFilePath()
                                    + "\" is already a presentation page.");
                } else {
                    // The copy shares only name and path with the original, so the two nodes are
                    // separate and later changes to one are made by file path, as in the remove
                    // and unset methods.
                    newNode = new ProjectFileTreeNode("");
                    newNode.setNodeName(node.getNodeName());
                    newNode.setFilePath(node.getFilePath());
                    newNode.setPresentationPage(true);
                    model.addChild(parent, newNode);
                }
                paths[i] = model.getTreePathToRoot(newNode);
            }
        }
        setSelectionPaths(paths);
    }

    private void performShowPropertyAction() {
        Object[] nodes = getSelectedNodesArray();
        if ((null == nodes) || (nodes.length == 0)) {
            return;
        }
        if (nodes.length == 1) {
        }
    }

    private boolean performSortByDateAction() {
        Object node = getSelectedNode();
        // Only folders are sorted; any other selection does nothing and is not saved.
        if ((null != node) && (node instanceof ProjectFilesFolderTreeNode)) {
            model.sortFolder((ProjectFilesFolderTreeNode) node,
                    ProjectSortByDateComparator.getInstance());
            return true;
        }
        return false;
    }

    private boolean performSortByNameAction() {
        Object node = getSelectedNode();
        // The model decides whether the node can be sorted and reports whether anything changed.
        return model.performSortByNameAction(node);
    }

    private boolean performSortByTypeAction() {
        Object node = getSelectedNode();
        return model.performSortByTypeAction(node);
    }

    private void performUnsetPresentationPages(final Object[] nodes) {
        ArrayList needRemoveNodes = new ArrayList<>();
        for (Object element : nodes) {
            // Only file nodes count; folders in the selection are ignored when unsetting.
            if (element instanceof ProjectFileTreeNode) {
                ProjectFileTreeNode node = (ProjectFileTreeNode) element;
                // Unchecking a presentation copy removes the copy and clears the mark on the
                // original found by path.
                if (node.getSubtreeRoot() == model.getRoot()
                                                     .getPresentationRootNode()) {
                    needRemoveNodes.add(node);
                    ProjectFileTreeNode fileNode = model.getExistingFileNode(
                            model.getRoot().getFilesRootNode(), new File(node
                                    .getFilePath()));
                    if (fileNode != null) {
                        fileNode.setPresentationPage(false);
                    }
                } else if (node.getSubtreeRoot() == model.getRoot()
                                                           .getFilesRootNode()) {
                    node.setPresentationPage(false);
                    ProjectFileTreeNode fileNode = model.getExistingFileNode(
                            model.getRoot().getPresentationRootNode(),
                            new File(node.getFilePath()));
                    if (fileNode != null) {
                        needRemoveNodes.add(fileNode);
                    }
                }
            }
        }
        if (needRemoveNodes.size() > 0) {
            doRemoveNodes(needRemoveNodes.toArray());
        }
    }

    private boolean performUploadToDefaultSiteAction() {
        // The selection is read before a site is chosen; nothing to send ends the action.
        TransferFileInfo[] transferable = createTransferFileInfo();
        if (transferable == null) {
            return false;
        }
        ProjectSiteTreeNode site = model.getRoot().getDefaultSiteNode();
        if (site == null) {
            return false;
        }
        // The result is always false, so no save follows an upload.
        return doUploadToSite(transferable, site);
    }

    private boolean performUploadToSiteAction() {
        TransferFileInfo[] transferable = createTransferFileInfo();
        if (transferable == null) {
            return false;
        }
        // The dialog lists every site in the project; choosing none cancels.
        ProjectChooseSiteDialog dialog = new ProjectChooseSiteDialog(
                model.getAllSites());
        ProjectSiteTreeNode site = dialog.getSite();
        if (site == null) {
            return false;
        }
        return doUploadToSite(transferable, site);
    }

    private void removeDependencies(final Object[] nodes) {
        // For a folder the method recurses into its children, so every file below it gets its
        // references removed.
        for (Object node : nodes) {
            if (node instanceof ProjectFileTreeNode) {
                ProjectFileTreeNode fileNode = (ProjectFileTreeNode) node;

                // Each file path is removed from every object and every data source, whether or
                // not they referenced it.
                ProjectObjectTreeNode[] objects = model.getAllObjects();
                for (ProjectObjectTreeNode object : objects) {
                    object.removeFileRef(fileNode.getFilePath());
                }

                ProjectDataSourceTreeNode[] datasources = model
                        .getAllDatasources();
                for (int j = 0; j < datasources.length; ++j) {
                    datasources[j].removeFileRef(fileNode.getFilePath());
                }
            } else if (node instanceof ProjectFilesFolderTreeNode) {
                removeDependencies(((ProjectFilesFolderTreeNode) node)
                        .getChildren().toArray());
            }
        }
    }

    private boolean showRemoveConfirmMessage() {
        // One confirmation is shared by removing files, objects, data sources and sites.
        return Application
                .getInstance()
                .showConfirmMessage(
                        "Are you sure you want to remove the selected item(s) from this project?");
    }

    /**
     * Created once in the constructor and shared by every handler; all tree changes go through it.
     */
    private final ProjectTreeModel model;
    /**
     * Set by isDropOk during a drag and read by isFileNodeDropAllowed and executeDrop; null after
     * a rejected drop.
     */
    private ProjectTreeNode dropParentNode;

    /**
     * Set by expandableInfoChanged and read by saveBeforeExit.
     */
    private boolean expandInfoChanged = false;

    private static final long serialVersionUID = 2288220251443727158L;
    /**
     * Action command strings set on the popup items and matched case-insensitively in
     * actionPerformed, so each must stay unique regardless of case.
     */
    public static final String ADDFILES_KEY = "AddFile";
    public static final String OPENFILE_KEY = "OpenFile";
    public static final String REMOVEFILE_KEY = "RemoveFile";
    public static final String IMPORTFOLDER_KEY = "ImportFolder";
    public static final String IMPORTSITE_KEY = "ImportFromSite";
    public static final String UPLOADSITE_KEY = "UploadToSite";
    public static final String IMPORTDEFAULT_KEY = "ImportDefault";
    public static final String UPLOADDEFAULT_KEY = "UploadDefault";
    public static final String NEWFOLDER_KEY = "NewFolder";
    public static final String RENAME_KEY = "Rename";
    public static final String PRESENTATION_KEY = "Presentation";
    public static final String ADDSITE_KEY = "AddSite";
    public static final String EDITSITE_KEY = "EditSite";
    public static final String DEFAULTSITE_KEY = "DefaultSite";
    public static final String REMOVESITE_KEY = "RemoveSite";
    public static final String BROWSESITE_KEY = "BrowseSite";
    public static final String ALLOWDOCKING_KEY = "AllowDocking";
    public static final String HIDE_KEY = "Hide";
    public static final String PROPERTIES_KEY = "Properties";
    public static final String CLOSEPROJECT_KEY = "Close Project";
    public static final String ADDOBJECTS_KEY = "AddObjects";
    public static final String REMOVEOBJECTS_KEY = "RemoveObjects";
    public static final String ALLOCATEOBJECTS_KEY = "AllocateObject";
    public static final String ADDDATASOURCE_KEY = "AddDatasources";
    public static final String REMOVEDATASOURCE_KEY = "RemoveDatasources";
    public static final String LOADDATASOURCE_KEY = "LoadDatasource";
    public static final String SELECTTABLE_KEY = "SelectTable";
    public static final String SORTBYNAME_KEY = "SortName";
    public static final String SORTBYTYPE_KEY = "SortType";
    public static final String SORTBYDATE_KEY = "SortDate";

    /**
     * Read from the resource bundle when the class is loaded and used as the base name for new
     * folders.
     */
    private static final String DEFAULT_FOLDER_NAME = TeraScribeResourceBundle
            .getInstance().getString("Untitled");
}
