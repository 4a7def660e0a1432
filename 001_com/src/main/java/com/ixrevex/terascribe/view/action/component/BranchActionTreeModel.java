package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;

import javax.swing.tree.TreePath;

/**
 *  The <code>TreeModels</code> for <code>BranchActionTree</code>. It will notify the tree
 *  when the model's content has been changed, in order for the tree to retrieve new data
 *  for user to browse.
 * 
 */
final class BranchActionTreeModel extends AbstractTeraScribeTreeModel<QuerySpecification>
{  
  /**
   * Gets the <code>TreePath</code> to the <code>QuerySpecification</code> which its name is the same 
   * as the parameter. 
   * @param specName the name of the <code>QuerySpecification</code> to be found
   * @return the <code>TreePath</code> to the <code>QuerySpecification</code>, or 
   *   <code>null</code> if failed to find such a <code>QuerySpecification</code>.
   */
  public TreePath getSpecificaitonTreePath(final String specName)
  {
    // With no root set there is nothing to search, so the result is null.
    if (getRoot() == null)
    {
      return null;
    }  
    
    // Only the lookup made by the root's getChildActionByName is used to find the name.
    QuerySpecification spec = getRoot().getChildActionByName(specName);
    if (spec != null)
    {
      return getTreePathToRoot(spec);
    }
    
    return null;
  }
  
  /**
   * Notifies the listeners that the structure of the whole tree has changed.
   */
  public void reload()
  {
    reload(getRoot());
  }
  
  /**
   * Notifies the listeners that the structure below the given node has changed.
   * @param node the node whose subtree has changed
   */
  public void reload(final QuerySpecification node)
  {
    // A null node is ignored, so reload with no root set sends no event.
    if (node != null)
    {
      getListeners().treeStructureChanged(getTreePathToRoot(node));
    }
  }
  
  /**
   * Sets the <code>QuerySpecification</code> to be the root of the tree.
   * @param spec the root of the tree
   */
  public void setRootSpecification(final QuerySpecification spec)
  {
    // Setting the root must be followed by the reload notice, or the tree keeps showing the old
    // structure.
    _setRoot(spec);
    reload();
  }
}
