/*
 * Loads snippet libraries as XML documents and shows them as a Swing tree, with one top folder for
 * each library under a synthetic root node. The static configs list holds one SnippetConfigInfo
 * per library, and its order is the order of the root's children. Edit operations change the DOM
 * through SnippetTreeNode, fire tree model events, keep rows expanded and selected in the
 * SnippetTree, and then write the owning document back to its file. Searches run XPath over the
 * documents and store the matched nodes in the static searchResult list, so later calls can step
 * through them by index.
 */
package com.ixrevex.terascribe.view.snippets;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.query_specification.SearchAction;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;
import com.ixrevex.terascribe.util.XmlUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.tree.TreePath;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class implements the <code>TreeModel</code> for storing the snippets.
 */
public class SnippetTreeModel extends AbstractTeraScribeTreeModel<SnippetTreeNode> {
  private static String lineSeparator = System.getProperty("line.separator");

  /**
   * Template for a library with a single empty folder; the placeholder "xxx" is replaced by the
   * folder name before the XML is parsed or written.
   */
  private static String emptySnippet = "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>" + lineSeparator
      + "<Cache Version=\"0x00000001\" editable=\"true\">" + lineSeparator + "<SnippetFolder>" + lineSeparator
      + "<SnippetFolderName>xxx</SnippetFolderName>" + lineSeparator + "</SnippetFolder></Cache>";

  /**
   * Static and shared by every model instance; index i here is child i of the root, so getChild,
   * getIndexOfChild, getChildCount and getDescendant all rely on this order.
   */
  public static Vector<SnippetConfigInfo> configs;

  /**
   * Static cache filled by the search helpers and read by doSearch for a searchIndex above zero;
   * it is cleared only when a new search starts.
   */
  private static Vector<Node> searchResult;

  /**
   * Needed for expansion state, selection and scrolling, and for the root that getTreePathToRoot
   * prefixes.
   */
  private final SnippetTree tree;

  /**
   * Returns the <code>SnippetConfigInfo</code> whose document owns the given node.
   */
  public static SnippetConfigInfo getConfigInfo(SnippetTreeNode node) {
    // Matches by identity of the owner Document, so a node whose document was replaced by setDom
    // no longer maps to any config and gets null.
    for (int i = 0; i < configs.size(); i++) {
      SnippetConfigInfo info = configs.elementAt(i);
      if (node.getDomNode().getOwnerDocument() == info.getDom()) {
        return info;
      }
    }
    return null;
  }

  /**
   * Constructor
   */
  public SnippetTreeModel(final SnippetTree tree, final String iniFilePath, final Vector<String> scopeList,
      final Vector<String> findList) throws Exception {
    super();
    // Resets the shared list before loading, so libraries from an earlier model do not remain as
    // root children.
    configs = new Vector<SnippetConfigInfo>();
    initalizeSnippetsData(iniFilePath, scopeList, findList);
    // Created after loading, because loading only fills configs and never searches.
    searchResult = new Vector<Node>();
    this.tree = tree;

  }

  /**
   * Constructor for Column snippet
   */
  public SnippetTreeModel(final SnippetTree tree, Vector<String> scopeList, StringBuffer columnSnippet) throws Exception {
    super();
    String name = TeraScribeResourceBundle.getInstance().getString("ColumnSnippet");
    String image = "";
    // A null or empty buffer gets the empty template, so the root still shows one folder named
    // after the column snippet.
    if ((columnSnippet == null) || (columnSnippet.length() <= 0)) {
      addDomToConfigDynamically(name, new StringBuffer(emptySnippet.replaceAll("xxx", name)), image, scopeList);
    } else {
      addDomToConfigDynamically(name, columnSnippet, image, scopeList);
    }
    this.tree = tree;
  }

  /**
   * Adds a new File into the snippet configurations from string buffer. Helper method.
   */
  public void addDomToConfigDynamically(String name, StringBuffer xml, String image, Vector<String> scopeList) {
    try {
      SnippetConfigInfo configInfo = null;
      Document dom = XmlUtil.readDocument(xml);
      if (dom != null) {
        // When the first config is already the column snippet, only its document is swapped;
        // removing and reinserting it keeps it at index 0 without adding a duplicate.
        if (!configs.isEmpty()) {
          configInfo = configs.firstElement();
          if (configInfo != null
              && configInfo.getName().equals(TeraScribeResourceBundle.getInstance().getString("ColumnSnippet"))) {
            configInfo.setDom(dom);
            configs.removeElementAt(0);
            configs.insertElementAt(configInfo, 0);
            return;
          }
        }
        // Otherwise the new config goes in front with no file path or image, so saving it through
        // setSnippetsChanged targets an empty path.
        configs.insertElementAt(new SnippetConfigInfo(name, "", "", dom), 0);
      }
    } catch (Exception ee) {
      // Parse errors are only printed; configs is then left as it was.
      ee.printStackTrace();
    }
  }

  public void clearSearchResult() {
    searchResult.clear();
  }

  public void doCopy(final SnippetTreeNode[] nodes) {

  }

  public void doDeleteChild(final TreePath parentPath, final SnippetTreeNode parent, final SnippetTreeNode child) {
    // Non-editable parents get no removal, no event and no save.
    if (!parent.isEditable(false)) {
      return;
    }
    // The index must be captured at removal time, because the treeNodeRemoved event needs the
    // position the child had before it left.
    int index = parent.removeChild(child, true);
    getListeners().treeNodeRemoved(parentPath, index, child);
    setSnippetsChanged(parent);
  }

  public SnippetTreeNode doNewChild(final TreePath path, final SnippetTreeNode node, final String name,
      final boolean isFolder) {
    SnippetTreeNode child = node.createChild(name, isFolder);
    // Folders are added with false and snippets with true for the second argument; the returned
    // index feeds the insert event.
    int index = node.addChild(child, !isFolder);

    getListeners().treeNodeInserted(path, index, child);
    setSnippetsChanged(node);

    return child;
  }

  public void doPaste(final SnippetTreeNode parent, final Object[] selectedNodes, boolean isMove) {
    // Drops any selected node whose ancestor is also selected, so a subtree is not pasted twice.
    Object[] nodes = filterDescendantTreeNodes(selectedNodes);
    // Copy/Move selected path sequentially
    SnippetTreeNode dragedNode = null;
    SnippetTreeNode newNode = null;
    TreePath newPath = null;

    int len = nodes.length;

    // Setup the expanded paths
    ArrayList<TreePath> expandPathList = new ArrayList();
    TreePath parentPath = getTreePathToRoot(parent);
    if (tree.isExpanded(parentPath)) {
      expandPathList.add(parentPath);
    }
    getExpandPaths(parent, expandPathList);

    for (int i = 0; i < len; i++) {
      dragedNode = (SnippetTreeNode) nodes[i];
      boolean expanded = tree.isExpanded(getTreePathToRoot(dragedNode));

      // Copy snippet information from dragedNode to a children of the parent
      newNode = dragedNode.copy(parent);

      // Figure out an unique name
      String oldName = newNode.getDisplayName();
      // The default name is derived from the copy's name so it does not clash with existing
      // children; the node is renamed only when it differs.
      String name = parent.getChildDefaultName(oldName);
      if (!name.equals(oldName)) {
        newNode.setDisplayName(name);
      }

      // Add the selected node into children list of the parent
      parent.addChild(newNode, true);

      // Reveal the new node
      newPath = getTreePathToRoot(newNode);

      if (expanded) {
        expandPathList.add(newPath);
      }
      // Collect children's expanded states
      getSynchronizedExpandPaths(dragedNode, newNode, expandPathList);

      // The first pasted node replaces the selection and later ones are added to it, so all copies
      // end up selected.
      if (i == 0) {
        tree.setSelectionPath(newPath);
      } else {
        tree.addSelectionPath(newPath);
      }
      tree.scrollPathToVisible(newPath);
    }

    // One structure event for the whole batch, fired after every copy is added and before the
    // saved paths are re-expanded.
    getListeners().treeStructureChanged(parentPath);
    ListIterator<TreePath> iter = expandPathList.listIterator();
    while (iter.hasNext()) {
      tree.expandPath(iter.next());
    }

    // A move is a copy followed by deleting the originals; deletion happens last so the sources
    // can still be read for copying and expansion state.
    if (isMove) {
      doRemoveChildren(nodes);
    }
    setSnippetsChanged(parent);
  }

  /**
   * The parent is taken from the node's path rather than from the node, so top folders resolve to
   * the tree's root.
   */
  public void doRemoveChildren(final Object[] nodes) {
    for (int i = 0; i < nodes.length; i++) {
      SnippetTreeNode node = (SnippetTreeNode) nodes[i];

      TreePath path = getTreePathToRoot(node);
      TreePath parentPath = path.getParentPath();
      SnippetTreeNode parent = (SnippetTreeNode) parentPath.getLastPathComponent();

      doDeleteChild(parentPath, parent, node);
    }
  }

  public void doRemoveChildren(final TreePath[] paths) {
    for (int i = 0; i < paths.length; i++) {
      TreePath path = paths[i];
      TreePath parentPath = path.getParentPath();
      SnippetTreeNode parent = (SnippetTreeNode) parentPath.getLastPathComponent();

      doDeleteChild(parentPath, parent, (SnippetTreeNode) path.getLastPathComponent());
    }
  }

  public void doRenameChild(final TreePath parentPath, final SnippetTreeNode parent, final SnippetTreeNode child,
      final String newName) {

    int index;

    // Computed before renaming; the path holds node objects, so it still identifies the child
    // after it is moved.
    TreePath path = getTreePathToRoot(child);
    // When needMove is false the name changes in place; otherwise the child is removed and added
    // again so it takes the position addChild gives it.
    if (!parent.needMove(child, newName)) {
      child.setDisplayName(newName);
    } else {
      // Setup the expanded paths
      ArrayList<TreePath> expandedPath = new ArrayList<TreePath>();

      // Expanded rows in the child's subtree are saved first, because the removal event makes
      // JTree forget them.
      if (tree.isExpanded(path)) {
        expandedPath.add(path);
      }
      getExpandPaths(child, expandedPath);

      index = parent.removeChild(child, false);
      getListeners().treeNodeRemoved(parentPath, index, child);

      child.setDisplayName(newName);
      index = parent.addChild(child, true);
      getListeners().treeNodeInserted(parentPath, index, child);

      ListIterator<TreePath> iter = expandedPath.listIterator();
      while (iter.hasNext()) {
        tree.expandPath(iter.next());
      }
    }
    tree.scrollPathToVisible(path);
    tree.setSelectionPath(path);

    setSnippetsChanged(parent);
  }

  public SnippetTreeNode doSearch(final String searchString, final String scope, final int searchIndex,
      final boolean backup) {

    // An index above zero steps through the cached results without searching again; for example,
    // with three cached nodes, indexes 1 and 2 return nodes and 3 returns null.
    if (searchIndex > 0) {
      if (searchIndex >= searchResult.size()) {
        return null;
      }
      return SnippetTreeNode.getTreeNode(searchResult.elementAt(searchIndex));
    }
    // Index zero (or below) starts a fresh search and returns its first hit.
    clearSearchResult();
    Node node = searchFirstTargetNode(searchString, scope, backup);
    return SnippetTreeNode.getTreeNode(node);
  }

  public void doUpdateSnippetContent(final SnippetTreeNode node, final String newContent) {
    node.setContent(newContent);
    // Editing content saves the whole owning document right away.
    SnippetTreeModel.this.setSnippetsChanged(node);
  }

  @Override
  public SnippetTreeNode getChild(final Object parent, int index) {
    SnippetTreeNode node = (SnippetTreeNode) parent;
    // The root's children are not DOM children; child i is the first SnippetFolder element of
    // configs[i].
    if (node == getRoot()) {

      Document dom = configs.get(index).getDom();
      Node n = getActualElementRoot(dom);
      return SnippetTreeNode.getTreeNode(n);
    } else {
      return node.getChild(index, true);
    }
  }

  @Override
  public int getChildCount(final Object parent) {
    SnippetTreeNode node = (SnippetTreeNode) parent;
    if (node == getRoot()) {
      return configs.size();
    } else {
      return node.getChildCount();
    }
  }

  /**
   * The type value is passed on unchanged; the root adds each library's top folder and then
   * recurses into it, so the list is in pre-order.
   */
  public void getDescendant(final SnippetTreeNode parent, int type, final ArrayList<SnippetTreeNode> list) {
    if (parent.getNodeType() == Node.ELEMENT_NODE) {
      return;
    }
    if (parent == getRoot()) {
      SnippetTreeNode tNode;
      for (int index = 0; index < configs.size(); index++) {
        Document dom = configs.get(index).getDom();
        Node n = getActualElementRoot(dom);
        tNode = (SnippetTreeNode.getTreeNode(n));
        list.add(tNode);
        getDescendant(tNode, type, list);
      }
    } else {
      parent.descendant(type, list);
    }
  }

  @Override
  public int getIndexOfChild(final Object parent, final Object child) {
    SnippetTreeNode node = (SnippetTreeNode) parent;
    // Compares DOM nodes by identity against each library's top folder, giving -1 when none
    // matches.
    if (node == getRoot()) {
      for (int index = 0; index < configs.size(); index++) {
        Document dom = configs.get(index).getDom();
        Node n = getActualElementRoot(dom);
        if (n == ((SnippetTreeNode) child).getDomNode()) {
          return index;
        }
      }
      return -1;
    } else {
      return node.getIndexOfChild((SnippetTreeNode) child);
    }
  }

  @Override
  public SnippetTreeNode getParent(final Object child) {
    SnippetTreeNode node = (SnippetTreeNode) child;

    if (node == getRoot()) {
      return null;
    }

    SnippetTreeNode parent = node.getParent();
    // A library top folder has no SnippetTreeNode parent, so the synthetic root stands in for it.
    if (parent == null) {
      return getRoot();
    } else {
      return parent;
    }
  }

  @Override
  public SnippetTreeNode getRoot() {
    // The root is created lazily with no DOM node, which is why root checks in this class compare
    // by identity.
    if (super.getRoot() == null) {
      _setRoot(new SnippetTreeNode(null));
    }
    return super.getRoot();
  }

  /**
   * A library's top folder has no parent node, so the node's path is put under the root the tree
   * shows (a column snippet model may have taken this one's place) to match the tree's rows.
   */
  @Override
  public TreePath getTreePathToRoot(final SnippetTreeNode node) {
    TreePath path = new TreePath(tree.getModel().getRoot());
    for (Object element : node.getTreePathToRoot().getPath()) {
      path = path.pathByAddingChild(element);
    }
    return path;
  }

  public String getSnippetContent(String scope, String folderName, String snippetName) {
    Document dom = null;
    SnippetConfigInfo info;
    // Scope is matched to config names ignoring case, and the first match wins.
    for (int i = 0; i < configs.size(); i++) {
      info = configs.get(i);
      if (info.getName().equalsIgnoreCase(scope)) {
        dom = info.getDom();
        break;
      }
    }
    if (dom != null) {
      // For folder A and snippet B this builds
      // //SnippetFolder[SnippetFolderName="A"]/Snippet[SnippetName="B"]; only the first matching
      // node is used.
      String xPath = "//SnippetFolder[SnippetFolderName=";
      xPath += toXPathLiteral(folderName);
      xPath += "]";
      xPath += "/Snippet[SnippetName=";
      xPath += toXPathLiteral(snippetName);
      xPath += "]";
      try {
        NodeList nodes = searchTargetNodes(xPath, dom.getDocumentElement());
        SnippetTreeNode node = SnippetTreeNode.getTreeNode(nodes.item(0));
        if (node == null) {
          return null;
        }
        return node.getContent();
      } catch (Exception e) {
      }
    }
    return null;
  }

  public String getStringRepresentation(final TreePath path) {
    Object[] nodes = path.getPath();
    StringBuffer buffer = new StringBuffer();
    for (Object node : nodes) {
      String pathName = ((SnippetTreeNode) node).getDisplayName();
      // Nodes with an empty display name, such as the root, are skipped; a path root, Lib, Sel
      // gives "/Lib/Sel".
      if (!pathName.equals("")) {
        buffer.append('/');
        buffer.append(pathName);
      }
    }
    return new String(buffer);
  }

  @Override
  public boolean isLeaf(final Object aNode) {
    SnippetTreeNode node = (SnippetTreeNode) aNode;
    if (node == getRoot()) {
      // The root is a leaf only when no library is loaded.
      return configs.size() == 0;
    } else {
      if (node.getChildCount() > 0) {
        return false;
      } else {
        return true;
      }
    }
  }

  public void setSnippetsChanged(final SnippetTreeNode changedNode) {
    // Writes the whole owning document to that library's config file; nodes that belong to no
    // config are not saved.
    SnippetConfigInfo info = getConfigInfo(changedNode);
    if (info != null) {
      saveToIniFile(info.getDom(), info.getConfigFile());
    }
  }

  @Override
  public void valueForPathChanged(final TreePath path, final Object newValue) {
    SnippetTreeNode node = (SnippetTreeNode) path.getLastPathComponent();

    TreePath parentPath = path.getParentPath();
    SnippetTreeNode parent = (SnippetTreeNode) parentPath.getLastPathComponent();

    // A new name that parent.IsIllegalName rejects shows the in-use message and reopens the
    // editor, leaving the name unchanged.
    if (!node.getDisplayName().equals(newValue)) {
      if (parent.IsIllegalName((String) newValue)) {
        SnippetTree.showNameInUsedMessage();
        tree.startEditingAtPath(path);
        return;
      }
    } else {
      // An unchanged name on an element-type node ends here without a rename, event or save.
      if (node.getNodeType() == Node.ELEMENT_NODE) {
        return;
      }
    }
    doRenameChild(parentPath, parent, node, (String) newValue);
  }

  /**
   * Reads one library file and registers it under name, also adding name to the scope list.
   */
  private void addDomToConfig(String name, String path, String image, Vector<String> scopeList) throws Exception {
    try {
      Document dom = XmlUtil.readDocument(path);
      // A null document is kept only for the column snippet name; any other library without a
      // document is skipped and gets no scope entry.
      if (dom != null || name.equals(TeraScribeResourceBundle.getInstance().getString("ColumnSnippet"))) {
        configs.add(new SnippetConfigInfo(name, path, image, dom));
        scopeList.add(name);
      }
    } catch (Exception ee) {
      // On a read failure the file is recreated from the template, and then this method calls
      // itself to load the new file.
      File snippetsCacheXmlFile = new File(path);

      // Create a file if does not exist
      if (!snippetsCacheXmlFile.createNewFile()) {
        // Failed to create the file, now try to create a back up file if does
        // not exist.
        File backUpFile = createBackup(path);
        if (backUpFile.createNewFile()) {
          try (FileInputStream fis = new FileInputStream(snippetsCacheXmlFile);
              FileOutputStream fos = new FileOutputStream(backUpFile);) {
            copyFile(fis, fos);
          }
        }
      }
      // Set the default Empty snippet folder configurations to the cache file
      try (FileOutputStream fos = new FileOutputStream(snippetsCacheXmlFile);) {
        // The name is escaped for & and < so it can sit inside the SnippetFolderName element.
        fos.write(emptySnippet.replace("xxx", name.replace("&", "&amp;").replace("<", "&lt;")).getBytes());
      }
      addDomToConfig(name, path, image, scopeList);
    }
  }

  private void copyFile(FileInputStream fis, FileOutputStream fos) throws Exception {
    // Copies line by line with the platform's default charset, writing the system line separator
    // after every line, including the last.
    BufferedReader bis = new BufferedReader(new InputStreamReader(fis));
    String line = null;
    while ((line = bis.readLine()) != null) {
      fos.write((line + System.getProperty("line.separator")).getBytes());
    }
  }

  /**
   * Splits the path on File.separator into a directory part and a last token; for
   * "/data/snips.xml" these are "/data/" and "snips.xml", and the backup is named "old-snips.xml"
   * in that directory.
   */
  private File createBackup(final String path) {
    String fileName = null;
    String filePath = path.startsWith(File.separator) ? File.separator : "";
    StringTokenizer stok = new StringTokenizer(path, File.separator);
    int tokCount = stok.countTokens();
    int count = 1;
    while (stok.hasMoreTokens()) {
      if (count == tokCount) {
        fileName = stok.nextToken();
      } else {
        filePath += stok.nextToken();
        filePath += File.separator;
      }
      count = count + 1;
    }
    return new File(filePath + File.separator + "old-" + fileName);
  }

  /**
   * Returns the first direct child element of the document element named SnippetFolder, ignoring
   * case, or null when there is none.
   */
  private Element getActualElementRoot(final Document dom) {
    Node n = null;
    for (int i = 0; i < dom.getDocumentElement().getChildNodes().getLength(); i++) {
      n = dom.getDocumentElement().getChildNodes().item(i);
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        if (n.getNodeName().equalsIgnoreCase("SnippetFolder")) {
          return (Element) n;
        }
      }
    }
    return null;
  }

  private void getExpandPaths(final SnippetTreeNode subTreeRoot, final ArrayList<TreePath> rstList) {
    ArrayList<SnippetTreeNode> descendant = new ArrayList();
    // Collects every descendant of the subtree root and keeps the paths of those the tree
    // currently shows expanded.
    getDescendant(subTreeRoot, 0, descendant);
    SnippetTreeNode tNode;
    TreePath path;
    ListIterator<SnippetTreeNode> iter = descendant.listIterator();
    while (iter.hasNext()) {
      tNode = iter.next();
      path = getTreePathToRoot(tNode);
      if (tree.isExpanded(path)) {
        rstList.add(path);
      }
    }
  }

  /**
   * Carries expansion state from an original subtree to its copy by matching display names, so
   * every same-named node in the copy is expanded.
   */
  private void getSynchronizedExpandPaths(final SnippetTreeNode original, final SnippetTreeNode mirror,
      final ArrayList<TreePath> rstList) {
    ArrayList<SnippetTreeNode> descendant = new ArrayList();
    ArrayList<String> expandedDescendantName = new ArrayList();
    getDescendant(original, 0, descendant);
    SnippetTreeNode tNode;
    ListIterator<SnippetTreeNode> iter = descendant.listIterator();
    while (iter.hasNext()) {
      tNode = iter.next();
      if (tree.isExpanded(getTreePathToRoot(tNode))) {
        expandedDescendantName.add(tNode.getDisplayName());
      }
    }
    // Nothing is expanded in the original, so the copy's descendants are not traversed.
    if (expandedDescendantName.isEmpty()) {
      return;
    }

    descendant.clear();
    getDescendant(mirror, 0, descendant);
    iter = descendant.listIterator();
    while (iter.hasNext()) {
      tNode = iter.next();
      if (expandedDescendantName.contains(tNode.getDisplayName())) {
        rstList.add(getTreePathToRoot(tNode));
      }
    }
  }

  private void initalizeSnippetsData(final String iniFilePath, Vector<String> scopeList, final Vector<String> findList)
      throws Exception {
    String name, path, image;

    // "All" comes first in the scope list; searchFirstTargetNode treats it as meaning every
    // library.
    scopeList.add("All");
    Document iniDom = XmlUtil.readDocument(iniFilePath);

    // The column snippet configuration always comes first
    addDomToConfigDynamically(TeraScribeResourceBundle.getInstance().getString("ColumnSnippet"),
        new StringBuffer(SearchAction.snippetHeader + "</SnippetFolder></Cache>"), "", scopeList);

    Node node;
    // Each element child of the ini root describes one library through its name, Path and Image
    // children; the path is passed through checkFilePath before loading.
    for (int i = 0; i < iniDom.getDocumentElement().getChildNodes().getLength(); i++) {
      node = iniDom.getDocumentElement().getChildNodes().item(i);

      if (node.getNodeType() == Node.ELEMENT_NODE) {
        name = XmlUtil.getText(XmlUtil.findElementChildWithName("name", (Element) node));

        path = XmlUtil.getText(XmlUtil.findElementChildWithName("Path", (Element) node));
        path = UserPreference.getInstance().checkFilePath(path);

        image = XmlUtil.getText(XmlUtil.findElementChildWithName("Image", (Element) node));
        addDomToConfig(name, path, image, scopeList);
      }
    }
  }

  private void saveToIniFile(final Document dom, final String filePath) {
    // Save failures only print the message; the in-memory document keeps the edits.
    try {
      XmlUtil.writeDocument(dom, filePath);
    } catch (Exception e) {
      String m = e.getMessage();
      System.out.println(m);
    }

  }

  /**
   * With backup, every match in every library is cached in configs order; without it, only the
   * first match of the first library that has one is cached.
   */
  private void searchAllDocuments(final String xPath, final boolean backup) throws Exception {
    for (int i = 0; i < configs.size(); i++) {
      NodeList results = searchTargetNodes(xPath, configs.get(i).getDom().getDocumentElement());
      if (backup) {
        for (int t = 0; t < results.getLength(); t++) {
          searchResult.add(results.item(t));
        }
      } else if (results.getLength() > 0) {
        searchResult.add(results.item(0));
        return;
      }
    }
  }

  private Node searchFirstTargetNode(final String searchString, String scope, boolean backup) {
    // XPath 1.0 has no case folding, so both the Snippet text and the search string are
    // lower-cased with translate; only the ASCII letters A to Z are folded.
    String uperCaseString = "\"ABCDEFGHIJKLMNOPQRSTUVWXYZ\"";
    String lowerCaseString = "\"abcdefghijklmnopqrstuvwxyz\"";
    // The dot is the Snippet's whole string value, so a match anywhere in its descendant text
    // selects the Snippet element.
    String xPath = "//Snippet[contains(translate(.,\"ABCDEFGHIJKLMNOPQRSTUVWXYZ\",\"abcdefghijklmnopqrstuvwxyz\"), translate("
        + toXPathLiteral(searchString)
        + ","
        + uperCaseString
        + ","
        + lowerCaseString
        + "))]";
    try {
      if (!scope.equalsIgnoreCase("all")) {
        Document dom = null;
        SnippetConfigInfo info;
        for (int i = 0; i < configs.size(); i++) {
          info = configs.get(i);
          if (info.getName().equalsIgnoreCase(scope)) {
            dom = info.getDom();
            break;
          }
        }
        // A scope that names no library falls back to searching all libraries.
        if (dom == null) {
          searchAllDocuments(xPath, backup);
        } else {
          searchOneDocument(xPath, backup, dom);
        }
      } else {
        searchAllDocuments(xPath, backup);
      }
      if (searchResult.size() == 0) {
        return null;
      } else {
        return searchResult.elementAt(0);
      }
    } catch (Exception e) {
      return null;
    }
  }

  private void searchOneDocument(final String xPath, final boolean backup, final Document doc) throws Exception {
    // Searches a single library document; with backup every match is cached, and otherwise only
    // the first item of the result.
    NodeList results = searchTargetNodes(xPath, doc.getDocumentElement());
    if (backup) {
      for (int t = 0; t < results.getLength(); t++) {
        searchResult.add(results.item(t));
      }
    } else {
      searchResult.add(results.item(0));
    }
  }

  private NodeList searchTargetNodes(final String expression, final Node searchContext) throws Exception {

    // A new XPath object is made for each evaluation, and the result is read as a node set.
    XPathFactory xpathfact = XPathFactory.newInstance();
    XPath xpath = xpathfact.newXPath();
    return (NodeList) xpath.evaluate(expression, searchContext, XPathConstants.NODESET);
  }

  /**
   * Quotes a value as an XPath string literal, using concat() when it holds both quote kinds.
   */
  private static String toXPathLiteral(final String value) {
    // String.valueOf turns a null value into the text "null" instead of throwing.
    String text = String.valueOf(value);
    if (text.indexOf('"') < 0) {
      return "\"" + text + "\"";
    }
    if (text.indexOf('\'') < 0) {
      return "'" + text + "'";
    }
    // With both quote kinds, the text is split at each double quote and rejoined with concat;
    // a"b'c becomes concat("a", '"', "b'c").
    StringBuilder literal = new StringBuilder("concat(");
    String[] parts = text.split("\"", -1);
    for (int i = 0; i < parts.length; i++) {
      if (i > 0) {
        literal.append(", '\"', ");
      }
      literal.append('"').append(parts[i]).append('"');
    }
    literal.append(')');
    return literal.toString();
  }
}
