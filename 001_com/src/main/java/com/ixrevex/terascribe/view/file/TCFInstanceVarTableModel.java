package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.view.action.component.DragAndDropTableModel;

import java.util.ArrayList;

/**
 * Table model for a single column of instance variables; new rows start as empty strings.
 */
class TCFInstanceVarTableModel extends DragAndDropTableModel {
  private static final long serialVersionUID = -2922715005443305271L;

  /**
   * Creates the model with the given column names.
   * 
   * @param cNames
   *          the column names
   */
  TCFInstanceVarTableModel(final String[] cNames) {
    super(cNames);
  }

  @Override
  public void setData(final ArrayList data) {
    super.setData(data);
    fireTableDataChanged();
  }

  @Override
  protected Object createNewTableItem() {
    return "";
  }

  @Override
  protected Object[] createTableItemCopies(final Object[] objs) {
    // Copies only the array; both the original and the copy point to the same items.
    Object[] copies = new Object[objs.length];

    try {
      // Copies the references; the items themselves are not cloned
      for (int i = 0; i < objs.length; i++) {
        copies[i] = objs[i];
      }
      return copies;
    }
    catch (Exception e) {
      return null;
    }
  }

  @Override
  protected Object getValueAtColumn(final Object tableItem,
          final int rowIndex, final int columnIndex) {
    // Only column 0 holds data; any other column shows null.
    if (columnIndex == 0)
      return tableItem;

    return null;
  }

  @Override
  protected boolean isColumnEditable(final Object tableItem,
          final int rowIndex, final int columnIndex) {
    return true;
  }

  @Override
  protected void setValueAtColumn(Object tableItem, final int rowIndex,
          final int columnIndex, final Object value) {
    // The items are the values themselves, so the new value replaces the stored item.
    if (columnIndex == 0) {
      tableItems.set(rowIndex, value);
      fireTableCellUpdated(rowIndex, columnIndex);
    }
  }

}
