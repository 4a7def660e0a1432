/*
 * Scroll pane that hosts the objects tree and exposes it to the rest of the window. The tree is
 * built once during construction. Each change of selection tells the objects menu to recompute
 * itself. It also holds the shared icons that object-tree nodes display.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.view.action.component.TeraScribeScrollPane;

import javax.swing.ImageIcon;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

public class ObjectsView extends TeraScribeScrollPane
{

  /**
   * A failure while building is only printed, so the view is still created, possibly without a
   * tree.
   */
  public ObjectsView()
  {
    try
    {
      jbInit();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public ObjectsTree getTree()
  {
    return tree;
  }

  /**
   * If creating the tree fails, the message is printed and the viewport is given whatever tree
   * holds, which stays null when the ObjectsTree constructor throws.
   */
  private void jbInit() throws Exception
  {
    try
    {
      tree = new ObjectsTree();
      tree.addTreeSelectionListener(new ObjectTreeSelectionListener());
    }
    catch (Exception e)
    {
      System.out.println(e.getMessage());
    }
    this.setViewportView(tree);
  }

  /**
   * Package-visible and null until jbInit succeeds.
   */
  ObjectsTree tree = null;

  private static final long serialVersionUID = -4453295511158153532L;
  public static final ImageIcon TCF_OBJECT_ICON = Icons.getObjectViewImageIcon("tcf_icon.png");
  public static final ImageIcon JAVABEAN_OBJECT_ICON = Icons.getObjectViewImageIcon("javabeanObject.png");
  public static final ImageIcon OBJECT_METHOD_ICON = Icons.getObjectViewImageIcon("callMethod.png");
  public static final ImageIcon OBJECT_METHOD_HTML_ICON = Icons.getObjectViewImageIcon("method_value.png");
  public static final ImageIcon OBJECT_METHOD_VAR_ICON = Icons.getObjectViewImageIcon("method_var.png");
  public static final ImageIcon OBJECT_INPARAMETER_ICON = Icons.getObjectViewImageIcon("inParameter.png");
  public static final ImageIcon OBJECT_OUTPARAMETER_ICON = Icons.getObjectViewImageIcon("outParameter.png");
  public static final ImageIcon OBJECT_INOUTPARAMETER_ICON = Icons.getObjectViewImageIcon("inoutParameter.png");

  /**
   * Any change of selection re-fires the objects menu so its items match the node that is now
   * selected.
   */
  private class ObjectTreeSelectionListener implements TreeSelectionListener
  {
    @Override
    public void valueChanged(final TreeSelectionEvent e)
    {
      Application
        .getInstance()
        .getFrame()
        .getObjectsMenu()
        .fireMenuSelected();
    }
  }
}
