/*
 * Adapts Variable objects to the three-column DragAndDropTableModel used by AssignActionTable,
 * with each row item being one Variable. Columns 0, 1 and 2 read and write its scope, name and
 * value. Inserted rows start as a new empty Variable, and row copies are made by cloning each
 * Variable.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.Variable;

/**
 * The <code>AbstractTableModel</code> that used strores the <code>Variable</code> and accesses
 * the information of the each <code>Variable</code>.
 * 
 */
class AssignActionTableModel extends DragAndDropTableModel
{
  AssignActionTableModel(final String[] cNames)
  {
    super(cNames);
  }
  
  /* (non-Javadoc)
   * @see DragAndDropTableModel#createNewTableItem()
   */
  protected Object createNewTableItem()
  {
    return new Variable();
  }

  /* (non-Javadoc)
   * @see DragAndDropTableModel#createTableItemCopies(Object [])
   */
  protected Object[] createTableItemCopies(final Object[] objs)
  {
    // The result array has the same length as the input, so an empty input gives an empty array.
    Object[] copies = new Object[objs.length];
    try
    {
      for (int i = 0; i < objs.length; i++)
      {
        copies[i] = ((Variable) objs[i]).clone();
      }
    }
    catch (Exception e)
    {
      // If any clone fails, the whole result becomes null rather than a partly filled array.
      copies = null;
    }
    
    return copies;
  }
  
  /* (non-Javadoc)
   * @see DragAndDropTableModel#getValueAtColumn(java.lang.Object, int, int)
   */
  protected Object getValueAtColumn(final Object tableItem, final int rowIndex, final int columnIndex)
  {
    Variable var = (Variable) tableItem;
    if (columnIndex == 0)
    {
      return var.getScope();
    }
    else if (columnIndex == 1)
    {
      return var.getName();
    }
    else if (columnIndex == 2)
    {
      return var.getValue();
    }
    
    // Column indexes outside 0 to 2 yield null.
    return null;
  }
  
  /* (non-Javadoc)
   * @see DragAndDropTableModel#isColumnEditable(java.lang.Object, int, int)
   */
  protected boolean isColumnEditable(final Object tableItem, final int rowIndex, final int columnIndex)
  {
    // Every column of every row is editable, whatever the item holds.
    return true;
  }
  
  /* (non-Javadoc)
   * @see DragAndDropTableModel#setValueAtColumn(java.lang.Object, int, int, java.lang.Object)
   */
  protected void setValueAtColumn(final Object tableItem, final int rowIndex, final int columnIndex, final Object value)
  {
    // Each value is cast to String, so a value of another type throws ClassCastException; a column
    // index outside 0 to 2 changes nothing.
    Variable var = (Variable) tableItem;
    if (columnIndex == 0)
    {
      var.setScope((String) value);
    }
    if (columnIndex == 1)
    {
      var.setName((String) value);
    }
    if (columnIndex == 2)
    {
      var.setValue((String) value);
    }
  }
  private static final long serialVersionUID = 559624385527258898L;
}
