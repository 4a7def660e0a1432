/*
 * Serves as the Swing tree model for the objects panel, whose root is read from an INI file and
 * whose configuration nodes hold service nodes built by an ObjectHandler picked by each node's
 * handler type. Adding, refreshing and removing services go through that handler, then the parent
 * node is marked modified and listeners are notified. The ObjectsTree passed at construction
 * receives the matching selection and expansion changes. saveCacheFile writes the root back out.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.file.TcfFile;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;
import com.ixrevex.terascribe.view.component.ExtensionFilter;

import javax.swing.tree.TreePath;

public class ObjectsTreeModel extends AbstractTeraScribeTreeModel<ObjectsTreeNode>
{

  /**
   * The root is read from iniFilePath before the tree is stored; any read failure propagates, so
   * no model is built.
   */
  public ObjectsTreeModel(final String iniFilePath, final ObjectsTree tree) throws Exception
  {
    _setRoot(ObjectsIni.readFile(iniFilePath));
    this.tree = tree;
  }

  /**
   * Only configuration nodes accept new services. The user picks a file; a path already present
   * under the node leads to a refresh prompt instead of a duplicate, otherwise the handler builds
   * a fresh service.
   */
  public void doNewNode(final ObjectsTreeNode tNode)
  {
    if (tNode.getNodeType() != ObjectsTreeNode.Type_Configuration)
    {
      return;
    }

    ObjectHandler handler = getHandler(tNode);
    if (handler != null)
    {
      ExtensionFilter[] filters = new ExtensionFilter[]
      { new ExtensionFilter(handler.getFileDialogMessage(), handler.getFileExtensions()) };

      String objectsFile = Application.getInstance().getFileChooser().getFilePath(handler.getFileDialogTitle(), filters,
          true);

      if (objectsFile != null)
      {
        ObjectsTreeNode child = null;
        ObjectsConfiguration parent = (ObjectsConfiguration) tNode;

        // Lookup by full path is what detects a file that was already added.
        ObjectService service = parent.getServiceChildByPath(objectsFile);
        if (service != null)
        {
          if (Application
              .getInstance()
              .showConfirmMessage(
                  "The selected file has already been added to the Object Panel. Do you want to refresh it"))
          {
            child = doRefreshObjectService(service);
          }
        }
        else
        {
          String serviceName = parent.getServiceChildName(objectsFile);
          child = handler.newObjectService(serviceName, objectsFile);
          if (child != null)
          {
            // The service's own children are sorted before insertion, and the parent is re-sorted
            // after adding, so the insertion index must be read after that sort rather than before
            // it.
            child.sortChildren(child.getNamedComparator());
            parent.addChild(child);
            parent.sortChildren(parent.getNamedComparator());
            int index = parent.getIndexOfChild(child);
            parent.setNodeModified();
            getListeners().treeNodeInserted(getTreePathToRoot(parent), index, child);
          }
          else
          {
            String message = "Cannot load objects from " + objectsFile + ". Please check the file has correct objects defined. ";
            Application.getInstance().showErrorMessage(message);
          }
        }
        // child stays null when the user declines the refresh or loading fails, and then selection
        // is left untouched.
        if (child != null)
        {
          TreePath newPath = getTreePathToRoot(child);
          tree.setSelectionPath(newPath);
          tree.expandPath(newPath);
        }
      }
    }
  }

  /**
   * Adds an already loaded TcfFile under the TCF configuration node without a dialog. It returns
   * silently when there is no such node, no handler, or the file name is already present; unlike
   * the dialog path, nothing is sorted and the index comes from addChild.
   */
  public void doNewNode(final TcfFile tcfFile)
  {
    ObjectsConfiguration parent = (ObjectsConfiguration) getConfigurationNode(ObjectHandler.HANDLER_TCF);
    if (parent == null)
    {
      return;
    }

    TcfHandler handler = TcfHandler.getHandler();
    if (handler == null)
    {
      return;
    }

    String fileName = tcfFile.getFileName();

    ObjectService service = parent.getServiceChildByPath(fileName);
    if (service != null)
    {
      return;
    }

    ObjectsTreeNode child = null;
    String serviceName = parent.getServiceChildName(fileName);
    child = handler.newObjectService(serviceName, tcfFile);
    if (child != null)
    {
      int index = parent.addChild(child);
      parent.setNodeModified();
      getListeners().treeNodeInserted(getTreePathToRoot(parent), index, child);

      TreePath newPath = getTreePathToRoot(child);
      tree.setSelectionPath(newPath);
      tree.expandPath(newPath);
    }
  }

  /**
   * A configuration refreshes each of its service children, a service refreshes itself, and an
   * object refreshes its enclosing service, so every refresh ends in doRefreshObjectService.
   */
  public void doRefreshNode(final ObjectsTreeNode tNode)
  {
    ObjectHandler handler = getHandler(tNode);
    if (handler == null)
    {
      return;
    }

    int type = tNode.getNodeType();
    if (type == ObjectsTreeNode.Type_Configuration)
    {
      for (ObjectsTreeNode element : tNode.getChildren())
      {
        if (element.getNodeType() == ObjectsTreeNode.Type_Service)
        {
          doRefreshObjectService((ObjectService) element);
        }
      }
    }
    else if (type == ObjectsTreeNode.Type_Service)
    {
      // Expansion is read before the refresh because the service is replaced by a new node, and
      // the old path no longer leads to a node in the tree.
      boolean expanded = tree.isExpanded(getTreePathToRoot(tNode));
      ObjectsTreeNode newNode = doRefreshObjectService((ObjectService) tNode);
      if (newNode != null)
      {
        TreePath newPath = getTreePathToRoot(newNode);
        if (expanded)
        {
          tree.expandPath(newPath);
        }
        // addSelectionPath keeps any existing selection and adds the new node to it.
        tree.addSelectionPath(newPath);
      }
    }
    else if (type == ObjectsTreeNode.Type_Object)
    {
      ObjectsTreeNode parent = tNode.getParent();
      if (parent.getNodeType() == ObjectsTreeNode.Type_Service)
      {
        doRefreshObjectService((ObjectService) parent);
      }
    }
  }

  public void doRemoveNode(ObjectsTreeNode child)
  {
    ObjectsTreeNode parent = child.getParent();

    // removing the only object of a parent node removes that parent node too
    if (child.getNodeType() == ObjectsTreeNode.Type_Object)
    {
      if ((getIndexOfChild(parent, child) != -1) && (getChildCount(parent) == 1))
      {
        child = parent;
        parent = child.getParent();
      }
    }

    // An index of -1 means the node is not in the tree, and then nothing is removed; removeChild
    // announces the removal itself.
    int index = getIndexOfChild(parent, child);
    if (index != -1)
    {
      parent.removeChild(index);
      parent.setNodeModified();
    }
  }

  /**
   * Scans only the root's direct children and returns the first one whose handler type matches, or
   * null if none does.
   */
  public ObjectsTreeNode getConfigurationNode(final int type)
  {
    for (int i = 0; i < getRoot().getChildCount(); i++)
    {
      ObjectsTreeNode child = getRoot().getChild(i);
      if (child.getHandlerType() == type)
      {
        return child;
      }
    }

    return null;
  }

  public ObjectObject getLoadedObject(final int type, final String objName, final String objIdentity)
  {
    // Checking super.getRoot() avoids the lazy empty root that getRoot() would create.
    if (super.getRoot() == null)
    {
      return null;
    }

    ObjectsTreeNode node = getConfigurationNode(type);
    if ((node == null) || (node.getNodeType() != ObjectsTreeNode.Type_Configuration))
    {
      return null;
    }

    return ((ObjectsConfiguration) node).getLoadedObject(objName, objIdentity);
  }

  /**
   * Lazily installs an empty ObjectsIni, so callers of this method never get a null root.
   */
  @Override
  public ObjectsIni getRoot()
  {
    if (super.getRoot() == null)
    {
      _setRoot(new ObjectsIni());
    }
    return (ObjectsIni) super.getRoot();
  }

  @Override
  public boolean isLeaf(final Object node)
  {
    // A leaf is any node with no children, so an empty configuration or service also shows as a
    // leaf.
    return ((ObjectsTreeNode) node).getChildCount() == 0;
  }

  public void saveCacheFile() throws Exception
  {
    // Writes the root held by the superclass, bypassing the lazy creation done in getRoot().
    ObjectsIni.writeFile((ObjectsIni) super.getRoot());
  }

  @Override
  public void valueForPathChanged(final TreePath path, final Object newValue)
  {
    // Currently in place editing not allowed.
  }

  /**
   * Rebuilds the service from its own name and path and swaps it in at the same position; on
   * failure it shows an error, leaves the old node in place and returns null.
   */
  private ObjectsTreeNode doRefreshObjectService(final ObjectService service)
  {
    ObjectHandler handler = getHandler(service);
    if (handler != null)
    {
      ObjectsTreeNode newService = handler.newObjectService(service.getName(), service.getPath());
      if (newService != null)
      {
        doReplaceObject(service.getParent(), service, newService);
        return newService;
      }
      else
      {
        String message = "Cannot load objects from " + service.getPath()
            + ". Please check the file has correct objects defined. ";
        Application.getInstance().showErrorMessage(message);
      }
    }
    return null;
  }

  /**
   * Listeners hear of the removal only if the old child was found, and of the insertion only if
   * insertChild reports a valid index.
   */
  private void doReplaceObject(final ObjectsTreeNode parent, final ObjectsTreeNode oldChild, final ObjectsTreeNode newChild)
  {
    TreePath parentPath = getTreePathToRoot(parent);
    int oldIndex = parent.removeChild(oldChild);
    if (oldIndex != -1)
    {
      getListeners().treeNodeRemoved(parentPath, oldIndex, oldChild);
    }
    int newIndex = parent.insertChild(newChild, oldIndex);
    if (newIndex != -1)
    {
      getListeners().treeNodeInserted(parentPath, newIndex, newChild);
    }
    parent.setNodeModified();
  }

  private ObjectHandler getHandler(final ObjectsTreeNode tNode)
  {
    return ObjectHandler.getHandler(tNode.getHandlerType());
  }

  /**
   * Receives the selection and expansion changes that follow inserts and refreshes.
   */
  private final ObjectsTree tree;
}
