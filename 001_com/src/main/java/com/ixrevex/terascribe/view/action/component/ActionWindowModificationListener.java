package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.view.action.ActionWindow;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.text.JTextComponent;

/**
 * A <code>ActionWindowModificationListener</code> listens to changes that can be made to the 
 * user interface element in the <code>ActionWindow</code>. One 
 * such a <code>ActionWindowModificationListener</code> is assigned to one <code>ActionWindow</code>.
 * Changes can be detected and the <code>ActionWindow</code>'s modification property can be set
 * appropriately. 
 * <p>
 * Whenever an user interface object that can be modified is needed to be monitored by this
 * listener, it should be added by <code>addComponentToListen</code> method.
 * 
 */
public class ActionWindowModificationListener
  implements DocumentListener, ActionListener, ListDataListener, TableModelListener, TreeModelListener
{
  /** Constructor */
  public ActionWindowModificationListener(final ActionWindow window)
  {
    // A null window is tolerated; events are then ignored in windowModified.
    this.actionwindow = window;
  }

  /* (non-Javadoc)
   * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(final ActionEvent e)
  {
    windowModified();
  }
  
  /**
   * Whenever a new <code>JComponent</code> is added to <code>ActionWindow</code>, now, this 
   * listener can detect the modification on it, this method should be called on that 
   * <code>JComponent</code>.
   */
  public void addComponentToListen(final Component c)
  {
    // Each component type is hooked at the source of its changes: combo boxes and buttons through
    // action events, text through the document, and tables, trees and lists through their models.
    // Unlisted types are ignored silently.
    if (c instanceof JComboBox )
    {
      JComboBox cb = (JComboBox) c;
      cb.addActionListener(this);
      // An editable combo box can also be typed into, so its editor document is watched as well.
      // This assumes the editor component is a JTextComponent.
      if (cb.isEditable())
      {
        ((JTextComponent) cb.getEditor().getEditorComponent()).getDocument().addDocumentListener(this);
      }
    }
    else if (c instanceof JRadioButton)
    {
      ((JRadioButton) c).addActionListener(this);
    }
    else if (c instanceof JCheckBox)
    {
      ((JCheckBox) c).addActionListener(this);
    }
    else if (c instanceof JTextComponent)
    {
      JTextComponent tc = (JTextComponent) c;
      // Read-only text components are not watched.
      if (tc.isEditable())
      {
        tc.getDocument().addDocumentListener(this);
      }
    }
    else if (c instanceof JTable)
    {
      ((JTable) c).getModel().addTableModelListener(this);
    }
    else if (c instanceof JTree)
    {
      ((JTree) c).getModel().addTreeModelListener(this);
    }
    else if (c instanceof JList)
    {
      ((JList) c).getModel().addListDataListener(this);
    }
  }

  /* (non-Javadoc)
   * @see DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
   */
  public void changedUpdate(final DocumentEvent e) 
  {
    windowModified();
  }
  
  /* (non-Javadoc)
   * @see ListDataListener#contentsChanged(javax.swing.event.ListDataEvent)
   */
  public void contentsChanged(final ListDataEvent e) 
  {
    windowModified();
  }
  
  /* (non-Javadoc)
   * @see DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
   */
  public void insertUpdate(final DocumentEvent e) 
  {
    windowModified();
  }
  
  /* (non-Javadoc)
   * @see ListDataListener#intervalAdded(javax.swing.event.ListDataEvent)
   */
  public void intervalAdded(final ListDataEvent e) 
  {
    windowModified();
  }
  
  /* (non-Javadoc)
   * @see ListDataListener#intervalRemoved(javax.swing.event.ListDataEvent)
   */
  public void intervalRemoved(final ListDataEvent e) 
  {
    windowModified();
  }
  
  /**
   * Sometimes, no further listen is necessary to a user interface element, this
   * method should be called to stop listening to that <code>JComponent</code>.
   */
  public void removeComponentToListen(final Component c)
  {
    // Mirrors addComponentToListen and must be kept in step with it, or listeners stay attached.
    if (c instanceof JComboBox )
    {
      JComboBox cb = (JComboBox) c;
      cb.removeActionListener(this);
      if (cb.isEditable())
      {
        ((JTextComponent) cb.getEditor().getEditorComponent()).getDocument().removeDocumentListener(this);
      }
    }
    else if (c instanceof JRadioButton)
    {
      ((JRadioButton) c).removeActionListener(this);
    }
    else if (c instanceof JCheckBox)
    {
      ((JCheckBox) c).removeActionListener(this);
    }
    else if (c instanceof JTextComponent)
    {
      JTextComponent tc = (JTextComponent) c;
      // Unlike addComponentToListen, this removes without checking the editable flag; removing a
      // listener that was never added has no effect.
      tc.getDocument().removeDocumentListener(this);
    }
    else if (c instanceof JTable)
    {
      ((JTable) c).getModel().removeTableModelListener(this);
    }
    else if (c instanceof JTree)
    {
      ((JTree) c).getModel().removeTreeModelListener(this);
    }
    else if (c instanceof JList)
    {
      ((JList) c).getModel().removeListDataListener(this);
    }
  }
  
  /* (non-Javadoc)
   * @see DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
   */
  public void removeUpdate(final DocumentEvent e) 
  {
    windowModified();
  }
  
  /* (non-Javadoc)
   * @see TableModelListener#tableChanged(javax.swing.event.TableModelEvent)
   */
  public void tableChanged(final TableModelEvent e) 
  {
    windowModified();
  }
	
  /* (non-Javadoc)
   * @see TreeModelListener#treeNodesChanged(javax.swing.event.TreeModelEvent)
   */
  public void treeNodesChanged(final TreeModelEvent e)
  {
    windowModified();
  }
  
  /* (non-Javadoc)
   * @see TreeModelListener#treeNodesInserted(javax.swing.event.TreeModelEvent)
   */
  public void treeNodesInserted(final TreeModelEvent e)
  {
    windowModified();
  }
  
  /* (non-Javadoc)
   * @see TreeModelListener#treeNodesRemoved(javax.swing.event.TreeModelEvent)
   */
  public void treeNodesRemoved(final TreeModelEvent e)
  {
    windowModified();
  }
  
  /* (non-Javadoc)
   * @see TreeModelListener#treeStructureChanged(javax.swing.event.TreeModelEvent)
   */
  public void treeStructureChanged(final TreeModelEvent e)
  {
    windowModified();
  }
  
  private void windowModified()
  {
    // Every event, whatever its kind, only marks the window as modified; no event details are
    // used.
    if (this.actionwindow != null)
    {
      this.actionwindow.windowModified();
    }
  }
  
  /** The <code>ActionWindow</code> that this listen associates to. */
  ActionWindow actionwindow;
}
