package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.QuerySpecification;

import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreePath;

/**
 * A branch action display and selection tree.
 * 
 */
public final class BranchActionTree extends JTree
{
  public BranchActionTree()
  {
    super(new BranchActionTreeModel());
    this.setEditable(false);
    DefaultTreeCellRenderer render = new DefaultTreeCellRenderer()
    {
			private static final long serialVersionUID = 3803915146460753844L;

			/* (non-Javadoc)
       * @see DefaultTreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, Object, boolean, boolean, boolean, int, boolean)
       */
      public Component getTreeCellRendererComponent(
        JTree tree,
        Object value,
        boolean sel,
        boolean expanded,
        boolean leaf,
        int row,
        boolean hasFocus)
      {
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every node is assumed to be a QuerySpecification; any other value fails the cast.
        setIcon(((QuerySpecification)value).getSpecificationIcon());
        // The owner is drawn disabled, which marks it as something the user should not pick in
        // this tree.
        if (owner != null && owner == value)
        {
          setEnabled(false);
        }
        else
        {
          setEnabled(true);
        }
        return this;
      }
    };
    setCellRenderer(render);
  }
  
  /**
   * Gets the <code>QuerySpecificaiton</code> (page) that owns this <code>ActionSpecification</code>.
   */
  public QuerySpecification getOwnerSpecification()
  {
    return owner;
  }

  /**
   * Sets the owner <code>ActionSpecification</code> for this tree.
   * @param spec the owner <code>ActionSpecification</code>
   */
  public void setOwnerSpecification(final QuerySpecification spec)
  {
    this.owner = spec;
  }
  
  /**
   * Sets the <code>QuerySpecification</code> to be the root of the tree.
   * @param spec the root of the tree
   */
  public void setRootSpecification(final QuerySpecification spec)
  {
    ((BranchActionTreeModel) getModel()).setRootSpecification(spec);
  }
  
  /**
   * Shows the <code>QuerySpecification</code> with the name equals to the parameter and
   * set the this model in selection state. 
   * @param specName the name of the <code>QuerySpecification</code> to be selected
   */
  public void setSelectedSpecification(final String specName)
  {
    TreePath tPath = 
      ((BranchActionTreeModel) getModel()).getSpecificaitonTreePath(specName);
    // An unknown name leaves the current selection unchanged.
    if (tPath != null)
    {
      setSelectionPath(tPath);
      scrollPathToVisible(tPath);
    }
  }
  
  QuerySpecification owner;
	private static final long serialVersionUID = -2029053722021288076L;
}
