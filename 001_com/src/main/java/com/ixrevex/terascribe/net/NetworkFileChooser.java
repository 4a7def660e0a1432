/*
 * Modal dialog for picking one or more paths on an FTP server: a folder tree on the left, a
 * one-column table on the right listing the selected folder's entries, and a name field with Open
 * and Cancel below. Selecting a tree node opens a fresh FtpClient connection, lists that folder
 * into the table and rebuilds the node's child folders. Selecting a table row writes its name into
 * the name field and, when it names a tree folder, selects that folder in the tree. The two focus
 * flags record which view the user last worked in, and the Open button reads its paths from that
 * view. Callers create the dialog and then call getFilePaths, which blocks until Open or Cancel
 * hides it.
 */
package com.ixrevex.terascribe.net;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.StringTokenizer;
import java.util.stream.IntStream;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import org.apache.commons.net.ftp.FTPClient;

/**
 * Serves as its own listener for the buttons, tree and table selection, and focus changes of both
 * views, so all coordination between the views runs through the handlers below.
 */
public class NetworkFileChooser extends JDialog implements ActionListener,
        TreeSelectionListener, ListSelectionListener, FocusListener {

    public static enum FileType {
        FileOnly, DirOnly, Both
    }

    /**
     * Tree whose nodes wrap NetworkFileObject folders. Only child folders already held by the root
     * object are added here; deeper levels appear when a folder is selected and reloaded.
     */
    private class DirectoryTree extends JTree {

        private static final long serialVersionUID = 8611832237339948014L;

        DirectoryTree(final NetworkFileObject root) {
            final DefaultMutableTreeNode treeRoot = new DefaultMutableTreeNode(
                    root);

            createTreeNode(treeRoot, root);
            this.setModel(new DefaultTreeModel(treeRoot));
            DirTreeRenderer treeRender = new DirTreeRenderer();
            this.setCellRenderer(treeRender);
        }

    }

    /**
     * Renderer that greys the tree selection while the table holds focus. It is shared by every
     * row, so both the selection colour and the foreground are set again on each selected call.
     */
    private class DirTreeRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1217891864274484234L;

        public Component getTreeCellRendererComponent(JTree tree, Object value,
                boolean sel, boolean expanded, boolean leaf, int row,
                boolean hasFocus) {
            super.getTreeCellRendererComponent(tree, value, sel, expanded,
                    leaf, row, hasFocus);

            if (sel && tree == dirTree) {
                if (dirTreeHavingFocus) {
                    this.setBackgroundSelectionColor(UIManager
                            .getColor("Tree.selectionBackground"));
                    this.setForeground(getTextSelectionColor());
                } else {
                    this.setBackgroundSelectionColor(Color.lightGray);
                    this.setForeground(getTextNonSelectionColor());
                }
            }

            // Every tree node is a folder, because createTreeNode adds only Dir entries, so the
            // icon is fixed.
            this.setIcon(NetworkFileObject.folderIcon);

            return this;
        }

    }

    /**
     * Renders each NetworkFileObject cell with its own icon. The selected background follows
     * fileTableHavingFocus in the same way as the tree renderer.
     */
    private class FileObjectCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = -2570148195791065404L;

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {

            super.getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);

            if (isSelected && table == fileTable) {
                if (fileTableHavingFocus) {
                    this.setBackground(table.getSelectionBackground());
                    this.setForeground(table.getSelectionForeground());
                } else {
                    this.setBackground(Color.LIGHT_GRAY);
                    this.setForeground(table.getForeground());
                }
            } else {
                // Unselected cells are reset explicitly because this one renderer component is
                // reused for every cell and would otherwise keep the colours of the last selected
                // cell.
                this.setForeground(table.getForeground());
                this.setBackground(table.getBackground());
            }

            NetworkFileObject fo = (NetworkFileObject) value;
            this.setIcon(fo.getIcon());
            return this;
        }

    }

    /**
     * One-column table of the entries in the folder selected in the tree. It owns its model and
     * its own viewport, which createSplitPanel installs in the right-hand scroll pane.
     */
    private class FileTable extends JTable {

        FileTable(final boolean singleSelection) {
            tableModel = new FileTableModel();
            viewPort = new JViewport();

            this.setModel(tableModel);
            viewPort.add(this);
            // Matching the viewport colour to the table makes the empty space below the last row
            // look like part of the list.
            viewPort.setBackground(getBackground());
            this.setDefaultRenderer(NetworkFileObject.class,
                    new FileObjectCellRenderer());
            this.setRowSelectionAllowed(false);
            this.setCellSelectionEnabled(true);
            this.setShowGrid(false);
            this.getSelectionModel().setSelectionMode(
                    singleSelection ? ListSelectionModel.SINGLE_SELECTION
                            : ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
            this.setTableHeader(null);
        }

        /**
         * Rejects clicks that would select an entry the dialog may not return. In DirOnly mode
         * file rows cannot be selected; in FileOnly mode folder rows stay selectable so the user
         * can still move into them.
         */
        @Override
        public void changeSelection(int rowIndex, int columnIndex, boolean toggle,
                boolean extend) {
            if (columnIndex != 0)
                return;
            if (acceptFileType != FileType.Both) {
                NetworkFileObject file = getFileObjAt(rowIndex);
                if (acceptFileType == FileType.DirOnly
                        && file.getType() == NetworkFileObject.FileType.File)
                    return;
            }

            super.changeSelection(rowIndex, columnIndex, toggle, extend);
        }

        /**
         * Cells are never edited, so this always returns false. A double click is only passed on
         * to tableDoubleClicked, deferred with invokeLater so that the click finishes its own
         * selection handling first.
         */
        @Override
        public boolean editCellAt(int row, int column, EventObject e) {
            if (e instanceof MouseEvent
                    && ((MouseEvent) e).getClickCount() == 2) {
                final NetworkFileObject obj = (NetworkFileObject) tableModel
                        .getValueAt(row, 0);

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        tableDoubleClicked(obj);

                    }

                });
            }
            return false;
        }

        @Override
        public Class<?> getColumnClass(int column) {
            if (column == 0)
                return NetworkFileObject.class;
            else
                return String.class;
        }

        public NetworkFileObject getFileObjAt(int row) {
            return (NetworkFileObject) tableModel.getValueAt(row, 0);
        }

        public NetworkFileObject getSelectFileObj() {
            int index = this.getSelectedRow();
            if (index < 0)
                return null;
            return getFileObjAt(index);
        }

        /**
         * Returns one object per selected row in row order; with nothing selected the array is
         * empty.
         */
        public NetworkFileObject[] getSelectFileObjs() {
            int[] index = this.getSelectedRows();

            if (index == null)
                return null;
            NetworkFileObject[] rst = new NetworkFileObject[index.length];
            for (int i = 0; i < index.length; i++) {
                rst[i] = getFileObjAt(index[i]);
            }
            return rst;
        }

        public FileTableModel getTableModel() {
            return tableModel;
        }

        public JViewport getViewport() {
            return viewPort;
        }

        private static final long serialVersionUID = -6402961551277996326L;

        FileTableModel tableModel;
        JViewport viewPort;

    }

    /**
     * Row data is the list handed to setData, kept as given, so the table shows whatever that list
     * holds at paint time. A null list means zero rows.
     */
    private class FileTableModel extends AbstractTableModel {

        ArrayList<NetworkFileObject> files = null;

        public int getColumnCount() {
            return 1;
        }

        public String getColumnName(int column) {
            if (column == 0)
                return "";
            return null;
        }

        public int getRowCount() {
            if (files == null)
                return 0;
            return files.size();
        }

        /**
         * Rows past the end of the list yield null instead of throwing.
         */
        public Object getValueAt(int row, int column) {
            if (files == null || files.size() <= row)
                return null;
            NetworkFileObject file = files.get(row);
            if (column == 0)
                return file;
            else
                return null;
        }

        public void setData(ArrayList<NetworkFileObject> files) {
            this.files = files;

            fireTableDataChanged();
        }

        private static final long serialVersionUID = -8664455698265697055L;
    }

    /**
     * The tree and table are built before initPanel because the panel builders place them.
     * Listeners are attached only after the layout is complete.
     */
    public NetworkFileChooser(final FtpClient client,
            final NetworkFileObject root, final FileType fileType,
            final boolean singleSelection) throws HeadlessException {
        super(Application.getInstance().getFrame(), "Choose FTP Files", true);
        this.client = client;
        this.acceptFileType = fileType;
        dirTree = new DirectoryTree(root);
        fileTable = new FileTable(singleSelection);

        initPanel();

        dirTree.addTreeSelectionListener(this);
        dirTree.addFocusListener(this);
        fileTable.addFocusListener(this);
        fileTable.getSelectionModel().addListSelectionListener(this);
    }

    /**
     * Open takes the tree's selected folder when the tree has focus and folders are accepted;
     * otherwise, if the table has focus, it takes every selected row. If neither branch sets path,
     * path keeps its earlier value, which is null unless an earlier Open set it. Cancel always
     * sets path to null. Both buttons hide and dispose the dialog, which ends the modal wait in
     * getFilePaths.
     */
    public void actionPerformed(ActionEvent e) {
        Object src = e.getSource();

        if (src == OKButton) {
            if (dirTreeHavingFocus && acceptFileType != FileType.FileOnly) {
                final DefaultMutableTreeNode node = (DefaultMutableTreeNode) dirTree
                        .getLastSelectedPathComponent();
                if (node != null) {
                    NetworkFileObject obj = (NetworkFileObject) node
                            .getUserObject();

                    path = new String[] { obj.getPath() };
                }
            } else if (fileTableHavingFocus) {
                NetworkFileObject[] objs = fileTable.getSelectFileObjs();
                if (objs != null && objs.length > 0) {
                    path = new String[objs.length];
                    for (int i = 0; i < objs.length; i++) {
                        path[i] = objs[i].getPath();
                    }
                }
            }
            setVisible(false);
            dispose();
        } else if (src == cancelButton) {
            path = null;
            setVisible(false);
            dispose();
        }

    }

    /**
     * Recursively adds a tree node for each Dir child of fileRoot. Only children that fileRoot
     * already holds are used, so the depth depends on what has been loaded, and a null child list
     * stops the recursion.
     */
    public void createTreeNode(DefaultMutableTreeNode treeRoot,
            NetworkFileObject fileRoot) {

        ArrayList<NetworkFileObject> nodes = fileRoot.getChildren();
        if (nodes == null)
            return;
        for (NetworkFileObject node : nodes) {
            if (node.getType() == NetworkFileObject.FileType.Dir) {
                DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(
                        node);
                createTreeNode(treeNode, node);
                treeRoot.add(treeNode);
            }
        }
    }

    /**
     * Temporary focus changes, such as to a menu, are ignored. Moving from the table back to the
     * tree refreshes the path and name fields from the tree without listing the folder again;
     * moving from the tree to the table fills the name field from the table selection.
     */
    public void focusGained(FocusEvent e) {
        if (!e.isTemporary()) {
            if (e.getSource() == dirTree) {
                dirTreeHavingFocus = true;
                if (e.getOppositeComponent() == fileTable) {
                    treeSelectionSet(false);
                }
            } else if (e.getSource() == fileTable) {
                fileTableHavingFocus = true;
                if (e.getOppositeComponent() == dirTree) {
                    tableSelectionSet();
                }
            }
        }
    }

    /**
     * Leaving the tree for an empty table selection pulls focus back to the tree, so the tree
     * stays the source of Open until a row is actually chosen. Clearing a flag is followed by a
     * repaint so the renderers redraw the selection in grey.
     */
    public void focusLost(FocusEvent e) {
        if (!e.isTemporary()) {
            if (e.getSource() == dirTree
                    && e.getOppositeComponent() == fileTable) {
                if (fileTable.getSelectedRowCount() != 0) {
                    dirTreeHavingFocus = false;
                    if (dirTree.getSelectionCount() > 1)
                        dirTree.repaint();
                } else
                    dirTree.requestFocusInWindow();
            } else if (e.getSource() == fileTable
                    && e.getOppositeComponent() == dirTree) {
                fileTableHavingFocus = false;
                if (fileTable.getSelectedRowCount() >= 0)
                    fileTable.repaint();
            }
        }
    }

    /**
     * setVisible blocks here because the dialog is modal, so path is read only after
     * actionPerformed has hidden it.
     */
    public String[] getFilePaths() {
        pack();
        setVisible(true);
        return path;
    }

    /**
     * Selecting a table entry fills the name field and selects the tree path matching that entry's
     * server path. If no tree node matches, as for a plain file, findByName returns null and the
     * tree selection is left as it is.
     */
    public void valueChanged(ListSelectionEvent e) {

        // When findByName finds the entry in the tree, setSelectionPath below fires
        // valueChanged(TreeSelectionEvent), which clears this table selection and lists that
        // folder. A single click on a folder row therefore moves into it.
        tableSelectionSet();
        if (fileTable.getSelectFileObj() != null) {
            TreePath path = findByName(dirTree,
                    convertFolderPathToTreePath(fileTable.getSelectFileObj()
                            .getPath()));
            dirTree.setExpandsSelectedPaths(true);
            if (path != null)
                dirTree.setSelectionPath(path);
        }
    }

    /**
     * Any tree selection change clears the table selection first, so the rows and name field then
     * describe the newly chosen folder.
     */
    public void valueChanged(TreeSelectionEvent e) {
        fileTable.clearSelection();
        treeSelectionSet(true);
    }

    /**
     * The type combo box only shows the one entry matching acceptFileType; nothing listens to it.
     * Row 0 holds the name label, name field and Open; row 1 holds the type label, combo and
     * Cancel. Column 1 has weight 1.0, so the fields take up any extra width.
     */
    protected JPanel createBottomPanel() {
        if (acceptFileType == FileType.DirOnly) {
            fileTypeComboBox.addItem("Directory Only");
        } else if (acceptFileType == FileType.FileOnly) {
            fileTypeComboBox.addItem("File Only");
        } else {
            fileTypeComboBox.addItem("All Files");
        }

        JPanel bottomPanel = new JPanel();
        OKButton.addActionListener(this);
        cancelButton.addActionListener(this);
        OKButton.setPreferredSize(new Dimension(80, 26));
        cancelButton.setPreferredSize(new Dimension(80, 26));
        bottomPanel.setLayout(new GridBagLayout());

        bottomPanel.add(new JLabel("File name: "),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(15, 10, 5, 5), 0, 0));
        bottomPanel.add(fileNameTextField,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(15, 0, 5, 15), 0, 0));
        bottomPanel.add(OKButton, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(15, 10, 5, 15), 0, 0));

        bottomPanel.add(new JLabel("File of type: "),
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 10, 5, 5), 0, 0));
        bottomPanel.add(fileTypeComboBox,
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                        new Insets(0, 0, 5, 15), 0, 0));
        bottomPanel.add(cancelButton, new GridBagConstraints(2, 1, 1, 1, 0.0,
                0.0, GridBagConstraints.EAST, GridBagConstraints.NONE,
                new Insets(0, 10, 5, 15), 0, 0));
        return bottomPanel;
    }

    protected JSplitPane createSplitPanel() {
        JSplitPane splitPane = new JSplitPane();
        TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
        jScrollPane1.getViewport().add(dirTree);
        // Single selection makes getLastSelectedPathComponent the only selected folder, which
        // treeSelectionSet and performReload rely on.
        dirTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.SINGLE_TREE_SELECTION);
        TeraScribeScrollPane jScrollPane2 = new TeraScribeScrollPane();
        // The table is not added to the scroll pane's default viewport; the pane is given the
        // table's own viewport instead.
        jScrollPane2.setViewport(fileTable.getViewport());
        JLabel folderLabel = new JLabel("Folders");
        folderLabel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        folderLabel.setPreferredSize(new Dimension(80, 20));
        JPanel leftPanel = new JPanel();
        leftPanel.setLayout(new BorderLayout());
        leftPanel.add(folderLabel, BorderLayout.NORTH);
        leftPanel.add(jScrollPane1, BorderLayout.CENTER);
        JPanel rightPanel = new JPanel();
        rightPanel.setLayout(new BorderLayout());
        rightPanel.add(jScrollPane2, BorderLayout.CENTER);
        splitPane.add(leftPanel, JSplitPane.LEFT);
        splitPane.add(rightPanel, JSplitPane.RIGHT);
        splitPane.setDividerLocation(250);
        splitPane
                .setBorder(BorderFactory.createEtchedBorder(Color.white, new Color(
                        165, 163, 151)));
        return splitPane;
    }

    protected JPanel createTopPanel() {
        JPanel topPanel = new JPanel();
        topPanel.setLayout(new GridBagLayout());
        lookinTextField.setEditable(false);
        topPanel.add(new JLabel("Folder Path: "), new GridBagConstraints(0, 0,
                1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(15, 15, 15, 5), 0, 0));
        topPanel.add(lookinTextField, new GridBagConstraints(1, 0, 1, 1, 1.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(15, 5, 15, 15), 0, 0));
        return topPanel;
    }

    /**
     * Joins the names of all selected rows with single spaces, e.g. rows a.txt and b.txt give
     * "a.txt b.txt". With no rows selected, the name field is left unchanged.
     */
    protected void tableSelectionSet() {

        StringBuilder builder;
        NetworkFileObject[] objs = fileTable.getSelectFileObjs();
        builder = new StringBuilder();
        if (objs != null && objs.length > 0) {
            for (int i = 0; i < objs.length; i++) {
                if (i > 0)
                    builder.append(" ");
                builder.append(objs[i].getName());
            }
            fileNameTextField.setText(new String(builder));
        }
    }

    /**
     * Writes the selected folder's path into the look-in field and, unless only files are
     * accepted, its name into the name field. With selectionValueChanged true it also lists the
     * folder over a new connection, shows the entries and rebuilds the tree below it. With no
     * selection the flag is forced to false, so the listing never runs with a null folder.
     */
    protected void treeSelectionSet(boolean selectionValueChanged) {
        NetworkFileObject dir = null;

        FTPClient ftpClient = null;
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) dirTree
                .getLastSelectedPathComponent();
        if (node != null)
            dir = (NetworkFileObject) node.getUserObject();
        else
            selectionValueChanged = false;
        lookinTextField.setText(dir == null ? "" : dir.getPath());
        if (acceptFileType != FileType.FileOnly)
            fileNameTextField.setText(dir == null ? "" : dir.getName());
        if (selectionValueChanged) {
            try {
                // The connection is made per listing and logged out at once. The finally block
                // hands it back to closeFTPClient even when listing fails, and IOExceptions are
                // only printed.
                ftpClient = client.getConnectedFTPClient();
                client.listDirChildren(ftpClient, dir);
                ftpClient.logout();
                fileTable.getTableModel().setData(
                        dir == null ? null : dir.getChildren());
                performReload(dir);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                client.closeFTPClient(ftpClient);
            }
        }
    }

    /**
     * Splits a server path into the names find2 compares level by level, with "/" first for the
     * root. Example: "/pub/docs" gives ["/", "pub", "docs"] and "/" gives ["/"]; empty segments
     * from doubled slashes are dropped by StringTokenizer.
     */
    private String[] convertFolderPathToTreePath(String path) {
        StringTokenizer stok = new StringTokenizer(path, "/");
        ArrayList<String> pathList = new ArrayList<String>();

        pathList.add("/");
        while (stok.hasMoreElements()) {
            pathList.add(stok.nextToken());
        }
        String[] sArray = new String[pathList.size()];

        return pathList.toArray(sArray);
    }

    /**
     * Depth-first search that walks down only while the node at each level equals nodes[depth],
     * using its toString form when byName is set. Example: for ["/", "pub", "docs"] the root must
     * read "/", then a child "pub", then its child "docs". The first full match is returned; null
     * means no branch matched all levels.
     */
    private TreePath find2(JTree tree, TreePath parent, Object[] nodes,
            int depth, boolean byName) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) parent
                .getLastPathComponent();
        Object o = node;

        // If by name, convert node to a string
        if (byName) {
            o = o.toString();
        }

        // If equal, go down the branch
        if (o.equals(nodes[depth])) {
            // If at end, return match
            if (depth == nodes.length - 1) {
                return parent;
            }

            // Traverse children
            if (node.getChildCount() >= 0) {
                for (Enumeration e = node.children(); e.hasMoreElements();) {
                    DefaultMutableTreeNode n = (DefaultMutableTreeNode) e
                            .nextElement();
                    TreePath path = parent.pathByAddingChild(n);
                    TreePath result = find2(tree, path, nodes, depth + 1,
                            byName);
                    // Found a match
                    if (result != null) {
                        return result;
                    }
                }
            }
        }

        // No match at this branch
        return null;
    }

    /**
     * Starts the search at the tree root with depth 0, so names[0] must match the root node
     * itself.
     */
    private TreePath findByName(JTree tree, String[] names) {
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel()
                .getRoot();
        return find2(tree, new TreePath(root), names, 0, true);
    }

    /**
     * The minimum size equals the preferred 700 by 500, so the window cannot be shrunk below its
     * initial layout.
     */
    private void initPanel() {
        this.setPreferredSize(new Dimension(700, 500));
        this.setMinimumSize(this.getPreferredSize());
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(createTopPanel(), BorderLayout.NORTH);
        getContentPane().add(createSplitPanel(), BorderLayout.CENTER);
        getContentPane().add(createBottomPanel(), BorderLayout.SOUTH);

        setResizable(true);
        Application.getInstance().setDialogLocation(this);

    }

    /**
     * Reloads the selected folder on the server and replaces its tree children with Dir nodes
     * built from the reloaded object. It reads the node from the tree selection, so it must run
     * while that folder is still selected. IOExceptions are reported to the user in a message
     * dialog.
     */
    private void performReload(NetworkFileObject dir) {
        DefaultMutableTreeNode node = (DefaultMutableTreeNode) dirTree
                .getLastSelectedPathComponent();
        try {
            client.reloadDirTree(dir);
            // The old children are copied out before removeAllChildren because the removal
            // notification for the root must name the removed nodes and their indices 0 to n-1.
            final Object[] oldChildren = Collections.list(node.children()).toArray();
            node.removeAllChildren();
            createTreeNode(node, dir);
            // nodeStructureChanged is only sent for non-root nodes: on the root it clears the
            // selection, and selecting the root again would list it again. The view of the root is
            // told of its removed and inserted children instead. Reselecting the same path
            // afterwards keeps the node selected and expanded after its children have been
            // replaced.
            if (node.getParent() != null) {
                ((DefaultTreeModel) dirTree.getModel()).nodeStructureChanged(node);
            } else {
                ((DefaultTreeModel) dirTree.getModel()).nodesWereRemoved(node,
                        IntStream.range(0, oldChildren.length).toArray(), oldChildren);
                ((DefaultTreeModel) dirTree.getModel()).nodesWereInserted(node,
                        IntStream.range(0, node.getChildCount()).toArray());
            }
            dirTree.setSelectionPath(new TreePath(node.getPath()));
        } catch (IOException e) {
            JOptionPane.showMessageDialog(this, e.getMessage());
        }
    }

    /**
     * Opens a folder row by selecting its tree node, found among the current folder's children by
     * object identity rather than equals. It therefore works only when the tree node wraps the
     * same instance that the table row shows. Rows that are files, or have no matching node, are
     * ignored.
     */
    private void tableDoubleClicked(NetworkFileObject obj) {
        if (obj == null || obj.getType() != NetworkFileObject.FileType.Dir) {
            return;
        }

        DefaultMutableTreeNode node = (DefaultMutableTreeNode) dirTree
                .getLastSelectedPathComponent();
        if (node == null) {
            return;
        }

        Enumeration<?> e = node.children();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
            if (child.getUserObject() == obj) {
                dirTree.setSelectionPath(new TreePath(child.getPath()));
                fileTable.clearSelection();
                // Focus goes back to the tree so that a following Open returns this folder rather
                // than a table selection.
                dirTree.requestFocusInWindow();
                return;
            }
        }
    }

    /**
     * Default only; the constructor always replaces it with the caller's type.
     */
    FileType acceptFileType = FileType.Both;

    /**
     * Focus flags set and cleared by focusGained and focusLost. They choose the selection colours
     * and which view actionPerformed reads on Open.
     */
    boolean dirTreeHavingFocus;
    boolean fileTableHavingFocus;

    DirectoryTree dirTree;
    /**
     * Result returned by getFilePaths: null until Open finds a selection, and null again after
     * Cancel.
     */
    String[] path;
    FileTable fileTable;

    /**
     * Source of every listing and reload. A new FTPClient is taken from it for each folder
     * selection.
     */
    FtpClient client;

    private final JTextField lookinTextField = new JTextField();
    private final JTextField fileNameTextField = new JTextField();

    private final JComboBox fileTypeComboBox = new JComboBox();
    private final JButton OKButton = new JButton("Open");
    private final JButton cancelButton = new JButton("Cancel");
    private static final long serialVersionUID = 2027626508144913429L;

}
