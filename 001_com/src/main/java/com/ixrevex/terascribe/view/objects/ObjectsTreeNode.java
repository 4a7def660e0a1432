/*
 * Base node type for the objects tree: by default it allows no drag, add, refresh or remove, and
 * has no icon, insert text or tooltip, with an empty name, so each kind of node overrides only
 * what it supports. The kind of node is an int taken from the Type_ constants. The handler type
 * and the modified flag come from the nearest configuration ancestor, found by walking up the
 * parents. NameComparator orders siblings by name, ignoring case.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeNode;

import java.io.Serializable;
import java.util.Comparator;

import javax.swing.ImageIcon;

public class ObjectsTreeNode extends AbstractTeraScribeTreeNode<ObjectsTreeNode>
{

  /**
   * These capability checks all default to false, so menus offer nothing for a node unless a
   * subclass allows it.
   */
  public boolean canDrag()
  {
    return false;
  }

  public boolean canOperateAddFunction()
  {
    return false;
  }

  public boolean canOperateRefreshFunction()
  {
    return false;
  }

  public boolean canOperateRemoveFunction()
  {
    return false;
  }

  /**
   * Ini and unknown nodes, and nodes with no configuration ancestor, report HANDLER_UNKNOWN.
   */
  public int getHandlerType()
  {
    ObjectsConfiguration config = getConfigurationNode();
    if (config != null)
    {
      return config.getHandlerType();
    }
    return ObjectHandler.HANDLER_UNKNOWN;
  }

  public ImageIcon getIcon()
  {
    return null;
  }

  public String getInsertText()
  {
    return null;
  }

  public String getName()
  {
    return "";
  }

  public NameComparator getNamedComparator()
  {
    return NameComparator.getInstance();
  }

  public int getNodeType()
  {
    return objectType;
  }

  /**
   * Builds a recursive text dump of this node, its parent and every descendant. Each child's text
   * follows "Child i" directly, with no separator.
   */
  public String getStringRep()
  {
    String rst = toString();
    rst += "\n";
    rst += "parent: " + getParent().toString();

    if (getChildCount() > 0)
    {
      rst += "\n*****children**********\n";
      for (int i = 0; i < getChildCount(); i++)
      {
        rst += "Child " + i;
        rst += getChild(i).getStringRep();
      }
    }
    rst += "\n********************\n";
    return rst;
  }

  public String getToolTip()
  {
    return null;
  }

  /**
   * Marks the owning configuration modified so it is known to need saving. Ini and unknown nodes
   * have no configuration, so nothing happens for them.
   */
  public void setNodeModified()
  {
    ObjectsConfiguration config = getConfigurationNode();
    if (config != null)
    {
      config.setModified(true);
    }
  }

  public void setNodeType(final int type)
  {
    objectType = type;
  }

  /**
   * The walk starts at this node, so a configuration node returns itself.
   */
  private ObjectsConfiguration getConfigurationNode()
  {
    if ((getNodeType() == Type_Ini) || (getNodeType() == Type_Unknown))
    {
      return null;
    }

    ObjectsTreeNode node = this;
    do
    {
      if (node.getNodeType() == Type_Configuration)
      {
        return (ObjectsConfiguration) node;
      }
      node = node.getParent();
    }
    while (node != null);

    return null;
  }

  /**
   * Until setNodeType is called, this stays 0, which equals Type_Unknown.
   */
  protected int objectType;
  public static int Type_Unknown = 0;
  public static int Type_Ini = 1;
  public static int Type_Configuration = 2;
  public static int Type_Service = 3;
  public static int Type_Object = 4;
  public static int Type_Method = 5;
  public static int Type_Item = 6;

  /**
   * Stateless shared comparator. Passing anything that is not a tree node throws
   * ClassCastException instead of comparing.
   */
  static final class NameComparator implements Comparator, Serializable
  {
    public static NameComparator getInstance()
    {
      return instance;
    }

    private NameComparator()
    {
    }

    @Override
    public int compare(final Object o1, final Object o2)
    {
      if (!(o1 instanceof ObjectsTreeNode))
      {
        throw new ClassCastException();
      }
      else if (!(o2 instanceof ObjectsTreeNode))
      {
        throw new ClassCastException();
      }
      return ((ObjectsTreeNode) o1).getName().compareToIgnoreCase(((ObjectsTreeNode) o2).getName());
    }

    @Override
    public boolean equals(final Object o)
    {
      // Every NameComparator counts as equal, since all of them order the same way.
      return o instanceof NameComparator;
    }

    @Override
    public int hashCode()
    {
      return super.hashCode();
    }

    private static final NameComparator instance = new NameComparator();
  }
}
