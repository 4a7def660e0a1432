/*
 * Shows snippet folders and snippets in a Swing tree backed by SnippetTreeModel, and lets the user
 * copy, paste, drag, drop, rename, create, edit and delete them, or insert a snippet into the
 * current editor by double-clicking it. Popup menu commands are sent to the perform methods, and
 * each of them reads the current selection and calls a matching model method. Selecting a node
 * fills a tag attribute table and a read-only description area; the tree creates both, and other
 * components reach them through getters. Dragging packs the draggable nodes and their text into a
 * LocalObjectTransfer, isDropOk checks the target, and executeDrop hands the nodes to the model.
 */
package com.ixrevex.terascribe.view.snippets;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.text.PlainTextArea;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;
import com.ixrevex.terascribe.view.tree.DragAndDropTree;
import com.ixrevex.terascribe.view.tree.TeraScribeTreeCellDefaultRenderer;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SnippetTree extends DragAndDropTree<SnippetTreeNode>
{
  /**
   * Built in the constructor with a reference back to this tree; every structural change (new
   * child, paste, remove, search) is delegated to it.
   */
  private final SnippetTreeModel model;

  /**
   * Filled by the selection listener with the selected node's tag description; it is made
   * read-only in the constructor.
   */
  private final JTextArea tagDescriptionTextArea;

  /**
   * Receives the selected node from the selection listener and is consulted first by
   * getDisplayString for the text a snippet inserts.
   */
  private final SnippetTagTable tagAttributeTable;

  /**
   * Created lazily on the first showPopup call and then reused, with its item states recomputed
   * before each showing.
   */
  private SnippetTreePopup       popup;
  private static final long serialVersionUID = 8015529206223964735L;

  /**
   * Cell editor that starts only when editing is requested explicitly, and shows the node's own
   * image while its name is being edited.
   */
  private class SnippetTreeEditor extends DefaultTreeCellEditor
  {
    public SnippetTreeEditor(final JTree tree, final DefaultTreeCellRenderer renderer)
    {
      super(tree, renderer);
    }

    @Override
    public Component getTreeCellEditorComponent(final JTree tree, 
                                                final Object  value,
                                                final boolean isSelected, 
                                                final boolean expanded, 
                                                final boolean leaf, 
                                                final int     row)
    {
      Component component = super.getTreeCellEditorComponent(tree, 
                                                             value,
                                                             isSelected, 
                                                             expanded, 
                                                             leaf, 
                                                             row);
      SnippetTreeNode node = (SnippetTreeNode) value;

      // Assigned after the super call because DefaultTreeCellEditor sets editingIcon there from
      // the renderer's leaf, open or closed icon; this replaces that choice with the node's image.
      editingIcon = new ImageIcon(node.getImageInfo());
      return component;
    }

    @Override
    public boolean isCellEditable(final EventObject event)
    {
      // Only an explicit start (no event) edits; a click or a pause after one never does.
      return (event == null) && super.isCellEditable(event);
    }
  }

  /**
   * Context menu whose items carry action commands; actionPerformed routes them to the enclosing
   * tree's perform methods.
   */
  private class SnippetTreePopup extends JPopupMenu implements ActionListener
  {
    SnippetTreePopup()
    {
      newFolderItem.addActionListener(this);
      newFolderItem.setActionCommand("NewFolder");

      newSnippetItem.addActionListener(this);
      newSnippetItem.setActionCommand("NewSnippet");

      editItem.addActionListener(this);
      editItem.setActionCommand("Edit");

      copyItem.addActionListener(this);
      copyItem.setActionCommand("Copy");

      pasteItem.addActionListener(this);
      pasteItem.setActionCommand("Paste");

      deleteItem.addActionListener(this);
      deleteItem.setActionCommand("Delete");

      renameItem.addActionListener(this);
      renameItem.setActionCommand("Rename");

      dockingItem.addActionListener(this);
      dockingItem.setActionCommand("Docking");

      hideItem.addActionListener(this);
      hideItem.setActionCommand("Hide");

      propertiesItem.addActionListener(this);
      propertiesItem.setActionCommand("Properties");

      add(newFolderItem);
      add(newSnippetItem);
      add(editItem);
      addSeparator();

      add(copyItem);
      add(pasteItem);
      add(deleteItem);
      addSeparator();

      add(renameItem);
      addSeparator();

      add(dockingItem);
      add(hideItem);
      addSeparator();

      add(propertiesItem);
    }

    public void actionPerformed(final ActionEvent e)
    {
      String command = e.getActionCommand();
      // With nothing selected no command runs, because every action works on the selected paths.
      TreePath[] selectedPaths = getSelectionPaths();

      if (selectedPaths == null)
      {
        return;
      }

      if (command.equals("NewFolder"))
      {
        performNewFolder();
      }
      else if (command.equals("NewSnippet"))
      {
        performNewSnippet();
      }
      else if (command.equals("Rename"))
      {
        performRename();
      }
      else if (command.equals("Delete"))
      {
        performDelete();
      }
      else if (command.equals("Copy"))
      {
        performCopy();
      }
      else if (command.equals("Paste"))
      {
        performPaste();
      }
      else if (command.equals("Edit"))
      {
        performEdit();
      }
    }

    /**
     * A null or empty selection returns early and leaves the items as they were set for the
     * previous selection.
     */
    public void setMenuItemState(final TreePath[] paths)
    {
      if ((paths == null) || (paths.length == 0))
      {
        return;
      }

      if (paths.length > 1)
      {
        setMenuItemStateForMultipleSelection(paths);
      }
      else
      {
        setMenuItemStateForSingleSelection(paths[0]);
      }
    }

    /**
     * Paste is offered only while the system clipboard holds content in the snippet-node flavor,
     * for example after performCopy.
     */
    private boolean canPerformPasteAction()
    {
      Transferable transfer = Toolkit.getDefaultToolkit().getSystemClipboard()
          .getContents(this);
      return ((transfer != null) && (transfer
          .isDataFlavorSupported(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE)));
    }

    /**
     * Delete is enabled only if every selected node passes isEditable(true), Copy only if none has
     * node type 0, and all actions that work on a single target are disabled.
     */
    private void setMenuItemStateForMultipleSelection(final TreePath[] paths)
    {
      boolean editable = true;
      boolean havingFolder = false;

      for (TreePath path : paths)
      {
        SnippetTreeNode node = (SnippetTreeNode) path.getLastPathComponent();

        editable &= node.isEditable(true);
        // Node type 0 is the type this code treats as a folder; it is the only type that can
        // receive new children or pasted and dropped nodes.
        havingFolder |= (node.getNodeType() == 0);
      }

      newFolderItem.setEnabled(false);
      newSnippetItem.setEnabled(false);
      deleteItem.setEnabled(editable);
      editItem.setEnabled(false);
      copyItem.setEnabled(!havingFolder);
      pasteItem.setEnabled(false);
      renameItem.setEnabled(false);
    }

    /**
     * For example, an editable folder that is not a scope node enables New Folder, New Snippet,
     * Copy, Delete, Rename and, when the clipboard allows it, Paste, but not Edit; a non-editable
     * snippet enables only Copy.
     */
    private void setMenuItemStateForSingleSelection(final TreePath path)
    {
      SnippetTreeNode node = (SnippetTreeNode) path.getLastPathComponent();
      boolean editable = node.isEditable(false);
      boolean scopeNode = node.isScopeNode();

      boolean isFolder = (node.getNodeType() == 0);

      newFolderItem.setEnabled(editable && isFolder);
      newSnippetItem.setEnabled(editable && isFolder);
      editItem.setEnabled(editable && !isFolder);
      // An editable node can be copied unless it is a scope node; a non-editable node can be
      // copied only if it is not a folder.
      copyItem.setEnabled(editable ? !scopeNode : !isFolder);
      pasteItem.setEnabled(editable && isFolder && canPerformPasteAction());
      deleteItem.setEnabled(editable && !scopeNode);
      renameItem.setEnabled(editable && !scopeNode);
    }

    JMenuItem newFolderItem     = new JMenuItem("New Folder...");
    JMenuItem newSnippetItem    = new JMenuItem("New Snippet...");
    JMenuItem deleteItem        = new JMenuItem("Delete");
    JMenuItem renameItem        = new JMenuItem("Rename");
    JMenuItem editItem          = new JMenuItem("Edit");
    JMenuItem copyItem          = new JMenuItem("Copy");
    JMenuItem pasteItem         = new JMenuItem("Paste");
    JMenuItem dockingItem       = new JMenuItem("Allowing Docking");
    JMenuItem hideItem          = new JMenuItem("Hide");
    JMenuItem propertiesItem    = new JMenuItem("Properties");
    private static final long serialVersionUID = -8166396754941614846L;
  };

  /**
   * Renderer that draws each node with the image named by getImageInfo and shows the node's
   * content as its tooltip.
   */
  private class SnippetTreeRender extends TeraScribeTreeCellDefaultRenderer
  {
    public SnippetTreeRender()
    {
    }

    @Override
    public Component getTreeCellRendererComponent(final JTree tree, 
                                                  final Object value, 
                                                  final boolean sel,
                                                  final boolean expanded, 
                                                  final boolean leaf, 
                                                  final int row, 
                                                  final boolean hasFocus)
    {
      super.getTreeCellRendererComponent(tree, 
                                         value, 
                                         sel,
                                         expanded, 
                                         leaf, 
                                         row, 
                                         hasFocus);

      SnippetTreeNode node = (SnippetTreeNode) value;
      String image = node.getImageInfo();
      setIcon(new ImageIcon(image));

      String tip = node.getContent();

      // Empty content sets the tooltip to null, so no tooltip appears for that row instead of an
      // empty one.
      if (tip.length() > 0)
      {
        setToolTipText(tip);
      }
      else
      {
        setToolTipText(null);
      }

      return this;
    }
    private static final long serialVersionUID = -5170984613116653224L;
  }

  /**
   * Mirrors the selection into the tag table and description area; JTree.getSelectionPath gives
   * the first selected path, so with several nodes selected only that one is shown.
   */
  private class SnippetTreeSelectionListener implements TreeSelectionListener
  {
    private final SnippetTree tree;

    public SnippetTreeSelectionListener(final SnippetTree tree)
    {
      this.tree = tree;
    }

    public void valueChanged(final TreeSelectionEvent e)
    {
      TreePath p = tree.getSelectionPath();

      // When the selection is cleared, p is null and the table and description keep their last
      // content.
      if (p != null)
      {
        SnippetTreeNode treeNode = (SnippetTreeNode) p
            .getLastPathComponent();
        tree.scrollPathToVisible(p);
        tagAttributeTable.setDisplayContent(treeNode);
        tagDescriptionTextArea.setText(treeNode.getTagDescription());
      }
    }
  }

  // ******************** ******************** ********************
  // *** Public Static Methods
  // ******************** ******************** ********************
  public static void showNameInUsedMessage()
  {
    // Uses the application frame as parent so the dialog is centered on it; performNewSnippet
    // shows it when a name is rejected.
    JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
        "The name is already in Use.\nPlease choose a unique name");
  }

  // ******************** ******************** ********************
  // *** Public
  // ******************** ******************** ********************
  public SnippetTree(final String iniFilePath, 
                     final Vector<String> scopeList, 
                     final Vector<String> findList) throws Exception
  {
    // The model is created before the renderer, editor and listeners are set, since they all read
    // nodes from it.
    model = new SnippetTreeModel(this,
                                 iniFilePath,
                                 scopeList,
                                 findList);
    setModel(model);

    // The hidden root's children show as top-level rows, and the root handles let those rows be
    // expanded.
    setRootVisible(false);
    setShowsRootHandles(true);
    // Editing is on, but the editor takes no mouse clicks (see SnippetTreeEditor). Rename and new
    // folder start editing explicitly, and isPathEditable still limits which nodes can be edited.
    setEditable(true);
    setAutoscrolls(true);
    setCellRenderer(new SnippetTreeRender());
    // The editor gets the same renderer instance so editing rows look like displayed rows; the
    // cast holds because setCellRenderer installed a SnippetTreeRender just above.
    setCellEditor(new SnippetTreeEditor(this,
                                        (SnippetTreeRender) getCellRenderer()));
    // Discontiguous selection permits the multiple selection that the popup, copy, delete and drag
    // logic handle.
    getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
    // Registration is needed for the ToolTipManager to show the per-row tooltips that the renderer
    // sets.
    ToolTipManager.sharedInstance().registerComponent(this);

    // The description area and tag table are created here but not added to the tree; callers place
    // them through the getters.
    tagDescriptionTextArea = new PlainTextArea();
    tagDescriptionTextArea.setLineWrap(true);
    tagDescriptionTextArea.setWrapStyleWord(true);
    tagDescriptionTextArea.setEditable(false);
    UserPreference.getInstance().setTextComponentTabSize(tagDescriptionTextArea);

    tagAttributeTable = new SnippetTagTable();
    // The listener is added last, after the table and description area exist, because it writes to
    // both on every selection change.
    addTreeSelectionListener(new SnippetTreeSelectionListener(this));
  }

  public void clearSearchResult()
  {
    model.clearSearchResult();
  }

  public String getSnippetContent(final String scope, 
                                  final String folderName, 
                                  final String snippetName)
  {
    return model.getSnippetContent(scope, folderName, snippetName);
  }

  public SnippetTreeModel getSnippetTreeModel()
  {
    return model;
  }

  public SnippetTagTable getTagAttributeTable()
  {
    return tagAttributeTable;
  }

  public JTextArea getTagDescriptionTextArea()
  {
    return tagDescriptionTextArea;
  }

  /**
   * JTree consults this before starting to edit, so startEditingAtPath in rename and new-folder
   * does nothing for nodes that fail isEditable(true).
   */
  @Override
  public boolean isPathEditable(final TreePath path)
  {
    SnippetTreeNode node = (SnippetTreeNode) path.getLastPathComponent();
    return node.isEditable(true);
  }

  @Override
  public void mouseClicked(final MouseEvent e)
  {
    // Only a double-click acts: the node under the pointer has its display string inserted into
    // the current edit pane. Nothing happens if no edit pane is open or the click falls outside
    // every row.
    if (e.getClickCount() == 2)
    {
      final ApplicationFrame frame = Application.getInstance().getFrame();
      final TmlTextArea textPane = frame.getCurrentEditPane();

      if (textPane != null)
      {
        TreePath path = getPathForLocation(e.getX(), e.getY());

        if (path != null)
        {
          SnippetTreeNode node = (SnippetTreeNode) path.getLastPathComponent();
          String content = getDisplayString(node);
          textPane.insertTextWithPlaceholder(content);
        }
      }
    }
  }

  /**
   * Search work is delegated to the model; on a hit the found node is scrolled into view and
   * becomes the only selection, and on a miss the selection stays unchanged and false is returned.
   */
  public boolean searchTree(final String searchString, 
                            final String scope,
                            final int    searchIndex, 
                            final boolean backup)
  {
    boolean found = false;
    SnippetTreeNode node = model.doSearch(searchString, scope, searchIndex, backup);

    if (node != null)
    {
      TreePath path = model.getTreePathToRoot(node);
      found = true;
      scrollPathToVisible(path);
      setSelectionPath(path);
    }

    return (found);
  }

  public void showPopup(final MouseEvent e)
  {
    TreePath[] path = getSelectionPaths();

    if (path == null)
    {
      return;
    }

    // Item states are recomputed on every showing because the selection and the clipboard can
    // change between showings.
    if (popup == null)
    {
      popup = new SnippetTreePopup();
    }

    popup.setMenuItemState(path);
    popup.show(e.getComponent(), e.getX(), e.getY());
  }

  public void showSnippetEditWindow(final TreePath path)
  {
    // The model's string form of the path goes with the node to SnippetEditWindow.openIt, which
    // also receives this tree.
    String pathName = model.getStringRepresentation(path);
    SnippetEditWindow.openIt(pathName, 
                             (SnippetTreeNode) path.getLastPathComponent(),
                             this);
  }

  // ******************** ******************** ********************
  // *** Protected
  // ******************** ******************** ********************
  @Override
  protected Transferable createDragObjects(final int dragAction)
  {
    // Returning null when nothing is selected, or when no selected node passes canDrag, gives the
    // drag nothing to carry.
    TreePath[] paths = getSelectionPaths();

    if (paths == null)
    {
      return (null);
    }

    ArrayList<SnippetTreeNode> list = null;
    String stringData = null;

    for (TreePath path : paths)
    {
      SnippetTreeNode node = (SnippetTreeNode) path.getLastPathComponent();

      if (node.canDrag())
      {
        if (list == null)
        {
          list = new ArrayList<SnippetTreeNode>();
        }

        list.add(node);

        // Only nodes of type 1 add text; their display strings are joined in selection order with
        // no separator.
        if (node.getNodeType() == 1)
        {
          if (stringData == null)
          {
            stringData = new String();
          }

          stringData += getDisplayString(node);
        }
      }
    }

    LocalObjectTransfer transferable = null;

    if (list != null)
    {
      if (stringData != null)
      {
        // Makes sure the dragged text holds TmlTextArea.PLACEHOLDER at least once: two snippets
        // with text "a" and "b" and no placeholder give "ab" followed by the placeholder.
        if (stringData.indexOf(TmlTextArea.PLACEHOLDER) == -1)
        {
          stringData += TmlTextArea.PLACEHOLDER;
        }

        transferable = new LocalObjectTransfer(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE,
            list.toArray(), stringData);
      }
      else
      {
        transferable = new LocalObjectTransfer(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE,
            list.toArray());
      }
    }

    return (transferable);
  }

  @Override
  protected void executeDrop(final Object parent, 
                             final Transferable transferable, 
                             final int action)
  {
    // The action decides between move and copy in the model; any failure is printed and the drop
    // leaves the tree unchanged.
    try
    {
      Object[] nodeList = (Object[]) transferable
          .getTransferData(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE);

      if (nodeList != null)
      {
        model.doPaste((SnippetTreeNode) parent, nodeList, (action == DnDConstants.ACTION_MOVE));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  protected boolean isDropOk(final Object parent, 
                             final Transferable transferable, 
                             final int action)
  {
    try
    {
      // Only move and copy drops are accepted, and only for transfers in the snippet-node flavor.
      if ((action != DnDConstants.ACTION_MOVE) && (action != DnDConstants.ACTION_COPY))
      {
        return (false);
      }

      if (!transferable
          .isDataFlavorSupported(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE))
      {
        return (false);
      }

      Object[] nodeList = (Object[]) transferable
          .getTransferData(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE);

      if (nodeList == null)
      {
        return (false);
      }

      SnippetTreeNode targetParent = (SnippetTreeNode) parent;

      // The drop target must be an editable folder (node type 0) as checked by isEditable(false).
      if ((targetParent.getNodeType() != 0)
          || (!targetParent.isEditable(false)))
      {
        return (false);
      }

      for (Object element : nodeList)
      {
        SnippetTreeNode draggedNode = (SnippetTreeNode) element;

        // A move of an editable node is refused onto that node itself, onto its current parent,
        // where nothing would change, and onto one of its own descendants, which would put the
        // node inside itself. Non-editable dragged nodes skip this check.
        if ((action == DnDConstants.ACTION_MOVE)
            && draggedNode.isEditable(false)
            && ((targetParent == draggedNode)
                || (targetParent == model.getParent(draggedNode)) 
                || (draggedNode.isDescendant(targetParent))))
        {
          return (false);
        }
      }

      // As a side effect of a passing check, the dragged nodes and the target are selected
      // together.
      ResetTreePaths(targetParent, nodeList);
      return (true);
    }
    catch (Exception e)
    {
      // Any exception while reading the transfer, including a failed cast, rejects the drop and
      // prints only the message.
      System.out.println(e.getMessage());
      return (false);
    }
  }

  // ******************** ******************** ********************
  // *** Private
  // ******************** ******************** ********************
  private String getDisplayString(final SnippetTreeNode node)
  {
    // The tag table's rendering of the node takes priority; only when it returns null is the
    // node's raw content used.
    String rst = tagAttributeTable.getDisplayContent(node);
    if (rst == null)
    {
      rst = node.getContent();
    }
    
    return (rst);
  }

  private void performCopy()
  {
    TreePath[] selectedPaths = getSelectionPaths();

    if (selectedPaths == null)
    {
      return;
    }

    // Every selected node is copied, including ones that would fail canDrag; the clipboard has no
    // owner to notify when its content is replaced.
    LocalObjectTransfer transferable = null;
    SnippetTreeNode[] nodes = new SnippetTreeNode[selectedPaths.length];

    for (int i = 0; i < selectedPaths.length; i++)
    {
      nodes[i] = (SnippetTreeNode) selectedPaths[i].getLastPathComponent();
    }

    transferable = new LocalObjectTransfer(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE,
        nodes);

    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transferable, null);
  }

  private void performDelete()
  {
    TreePath[] selectedPaths = getSelectionPaths();

    if (selectedPaths == null)
    {
      return;
    }

    // Nothing is removed unless the user confirms; all selected paths go to the model in one call.
    if (Application.getInstance().showConfirmMessage("Are you sure you want to delete the selected snippet(s)"))
    {
      model.doRemoveChildren(selectedPaths);
    }
  }

  private void performEdit()
  {
    TreePath[] selectedPaths = getSelectionPaths();

    if (selectedPaths == null)
    {
      return;
    }

    // One edit window is opened for each selected path.
    for (TreePath selectedPath : selectedPaths)
    {
      showSnippetEditWindow(selectedPath);
    }
  }

  private void performNewFolder()
  {
    TreePath[] selectedPaths = getSelectionPaths();

    if (selectedPaths == null)
    {
      return;
    }

    // The new folder goes under the first selected node; the popup enables this only for a single
    // editable folder.
    SnippetTreeNode node = (SnippetTreeNode) selectedPaths[0].getLastPathComponent();

    // getChildDefaultName starts from the localized "Untitled" string and is given the job of
    // producing a default name for the child.
    String defaultName = node.getChildDefaultName(TeraScribeResourceBundle.getInstance().getString("Untitled"));
    SnippetTreeNode newChild = model.doNewChild(selectedPaths[0],
        node,
        defaultName,
        true);

    TreePath newPath = selectedPaths[0].pathByAddingChild(newChild);
    scrollPathToVisible(newPath);
    setSelectionPath(newPath);
    // Editing starts right away so the user can replace the default name; startEditingAtPath
    // passes no event, which is the one case the editor's isCellEditable accepts.
    startEditingAtPath(newPath);
  }

  private void performNewSnippet()
  {
    TreePath[] selectedPaths = getSelectionPaths();

    if (selectedPaths == null)
    {
      return;
    }

    SnippetTreeNode node = (SnippetTreeNode) selectedPaths[0].getLastPathComponent();
    String name = null;

    // The prompt repeats until a name passes IsIllegalName; each retry is prefilled with the
    // rejected name, and cancelling or entering an empty name returns with no change.
    while (true)
    {
      name = (String) JOptionPane.showInputDialog(Application.getInstance().getFrame(),
                                                  "New snippet name:",
                                                  "New Snippet",
                                                  JOptionPane.PLAIN_MESSAGE,
                                                  null,
                                                  null,
                                                  name);

      if ((name != null) && (name.length() > 0))
      {
        if (!node.IsIllegalName(name))
        {
          break;
        }

        showNameInUsedMessage();
      }
      else
      {
        return;
      }
    }

    SnippetTreeNode newChild = model.doNewChild(selectedPaths[0],
        node,
        name,
        false);

    TreePath newPath = selectedPaths[0].pathByAddingChild(newChild);
    scrollPathToVisible(newPath);
    setSelectionPath(newPath);
    // After the node is created and selected, its edit window opens so the snippet content can be
    // entered.
    showSnippetEditWindow(newPath);
  }

  private void performPaste()
  {
    TreePath[] selectedPaths = getSelectionPaths();

    if (selectedPaths == null)
    {
      return;
    }

    // Pasted nodes go under the first selected node and are always copied, never moved, since
    // doPaste gets false.
    SnippetTreeNode parent = (SnippetTreeNode) selectedPaths[0].getLastPathComponent();

    try
    {
      Transferable transferable = Toolkit.getDefaultToolkit()
          .getSystemClipboard().getContents(this);


      if ((transferable != null) && transferable
          .isDataFlavorSupported(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE))
      {
        Object[] nodeList = (Object[]) transferable
            .getTransferData(TeraScribeDataFlavors.SNIPPETSTREE_NODE_TRANSFERABLE);

        if (nodeList != null)
        {
          model.doPaste(parent, nodeList, false);
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void performRename()
  {
    TreePath[] selectedPaths = getSelectionPaths();

    if (selectedPaths == null)
    {
      return;
    }

    // Only the first selected path is edited; isPathEditable and the cell editor decide whether
    // editing actually starts.
    startEditingAtPath(selectedPaths[0]);
  }

  /**
   * Selects every transferred node plus the target in one call; with two nodes, slots 0 and 1 hold
   * their paths and slot 2 holds the target's path.
   */
  private void ResetTreePaths(final SnippetTreeNode targetParent, 
                              final Object[] transferNodes)
  {
    int len = transferNodes.length;

    TreePath[] paths = new TreePath[len + 1];
    for (int i = 0; i < len; i++)
    {
      SnippetTreeNode node = (SnippetTreeNode) transferNodes[i];
      paths[i] = model.getTreePathToRoot(node);
    }

    paths[len] = model.getTreePathToRoot(targetParent);

    setSelectionPaths(paths);
  }
}
