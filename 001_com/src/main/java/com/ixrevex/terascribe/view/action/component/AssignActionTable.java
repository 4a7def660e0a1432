/*
 * Edits a list of variable assignments on top of DragAndDropTable, one row per assignment with
 * Scope, Name and Value columns, backed by an AssignActionTableModel built from the three column
 * names. Each popup menu item sends its action command back to this table's actionPerformed, which
 * turns it into an insert, a delete or a property call. Which items are enabled depends on how
 * many rows are selected at the moment the popup is built.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.Variable;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * The component used within the <code>AssignAction</code> action window.
 * 
 */
public class AssignActionTable extends DragAndDropTable
{
  public AssignActionTable()
  {
    // The column names array is static, so it already exists when it is handed to the super
    // constructor.
    super(new AssignActionTableModel(columnNames));
    // Multiple-interval selection lets Delete remove several separate rows in one command, while
    // Property acts only on the first selected row.
    setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    setTableEditors();
  }
  
  /* (non-Javadoc)
   * @see ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  public void actionPerformed(final ActionEvent e)
  {
    String command = e.getActionCommand();
    // The selection is read before dispatch, but only the Delete branch uses it.
    int[] selectedIndex = getSelectedRows();
    if (command.equals("Insert"))
    {
      insertEmptyRow();
    }
    else if (command.equals("Delete"))
    {
      deleteRows(selectedIndex);
    }
    else if (command.equals("Property"))
    {
      showProperty(getSelectedRow());
    }
  }
  
  /**
   * Creates a <code>JPopupMenu</code> to be associated to the this table.
   * @return a <code>JPopupMenu</code> for this table.
   */
  protected JPopupMenu createPopupMenu()
  {
    JPopupMenu popup = new JPopupMenu();   
    JMenuItem addItem = new JMenuItem("Insert Assignment");
    addItem.addActionListener(this);
    addItem.setActionCommand("Insert");
    addItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_INSERT, 0));
    popup.add(addItem);
    JMenuItem deleteItem = new JMenuItem("Delete Assignment");
    deleteItem.addActionListener(this);
    deleteItem.setActionCommand("Delete");
    deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    popup.add(deleteItem);
    popup.addSeparator();
    JMenuItem propertyItem = new JMenuItem("Cookie Property");
    propertyItem.addActionListener(this);
    propertyItem.setActionCommand("Property");
    popup.add(propertyItem);
    
    // With no rows selected, Delete and Property are disabled; with two or more, only Property is
    // disabled because it shows a single row. Insert stays enabled in every case.
    int selectedRows = getSelectedRowCount();
    if (selectedRows == 0)
    {
      if (propertyItem.isEnabled())
      {
        propertyItem.setEnabled(false);
      }
      if (deleteItem.isEnabled())
      {
        deleteItem.setEnabled(false);
      }
    }
    else if (selectedRows >= 2)
    {
      if (propertyItem.isEnabled())
      {
        propertyItem.setEnabled(false);
      }
    }
    else
    {
      if (this.getColumnModel().getColumn(0).getCellEditor() != null && 
          !getModel().getValueAt(getSelectedRow(), 0).equals("Cookie"))
      {
        if (propertyItem.isEnabled())
        {
        }
      }
    }
    
    return popup;
  }
  
  /**
   * Sets the table editors for all the columns.
   */
  private void setTableEditors()
  {
    TableCompoundTextEditor popupEditor = new TableCompoundTextEditor(300, 200);
    registeredTableCellEditor(popupEditor);
    
    // Column 0 edits through a combo box filled from Variable.getAllScopes(), column 1 through a
    // text field, and column 2 through the compound text popup editor.
    getColumnModel().getColumn(0).setCellEditor(createComboBoxCellEditor(Variable.getAllScopes(), true));
    getColumnModel().getColumn(1).setCellEditor(createTextFieldCellEditor());
    getColumnModel().getColumn(2).setCellEditor(popupEditor);

    // Integer math multiplies by 1 and then divides by 4, so a width of 75 gives 18. The preferred
    // widths then become 18, 72 and 126, in the ratio 1:4:7.
    int defaultWidth = getColumnModel().getColumn(0).getWidth() * 1/4;
    getColumnModel().getColumn(0).setPreferredWidth(defaultWidth);
    getColumnModel().getColumn(1).setPreferredWidth(defaultWidth * 4 );
    getColumnModel().getColumn(2).setPreferredWidth(defaultWidth * 7);
  }
  
  private static final String[] columnNames = {"Scope", "Name", "Value"};
	private static final long serialVersionUID = 24749492810415072L;
}
