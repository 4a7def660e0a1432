package com.ixrevex.terascribe.view.action.component;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * The extended model class for DragAndDropTable to support drag & drop feature.
 */
public abstract class DragAndDropTableModel extends AbstractTableModel {
    /**
     * Column titles, index-aligned with the column indices passed to the cell methods; null makes
     * the table report zero columns.
     */
    protected String columnNames[];
    /**
     * Row items in display order; stays null until the first insert or setData, and every public
     * accessor treats null as an empty table.
     */
    protected ArrayList tableItems;
    
	private static final long serialVersionUID = 3102934457506454782L;

    public DragAndDropTableModel(String[] cNames) {
        columnNames = cNames;
	}

    /**
     * Adds a new empty table item to the last of the existing table items
     * 
     * @return the row index of the added row.
     */
    public int addNewEmptyTableItem() {
         // The subclass builds the item; canAddTableItem may still refuse it, in which case the
         // returned index is that of the last existing row.
         Object newItem = createNewTableItem();
         addNewTableItem(newItem);
         // The new item is appended, so it sits in the last row, e.g. 3 rows before gives index 3.
         return getRowCount() - 1;
    }

    /**
     * Adds the new table item to the last of the existing table items
     * 
     * @param newItem
     *            the table item that is to be added
     */
    public void addNewTableItem(Object newItem) {
        addNewTableItems(new Object[] { newItem });
    }

    /**
     * Adds the new table item to the specific location of the existing table items
     * 
     * @param index the location where the new item is to be inserted
     * @param newItem
     *            the table item that is to be added
     */
    public void addNewTableItemAt(int index, Object newItem) {
        addNewTableItemsAt(index, new Object[] { newItem });
    }

    /**
     * Adds a collection of table items to the last of the existing table items
     * 
     * @param newItems
     *            the table items that is to be added
     */
    public int[] addNewTableItems(Object[] newItems) {
        // Appending is an insert at the row count, e.g. 4 rows gives index 4.
        return insertNewTableItemsAt(getRowCount(), newItems);
    }

    /**
     * Adds a collection of table items at the specified location of the
     * existing table items
     * 
     * @param index
     *            the location where the items are to be inserted; clamped to
     *            the row count
     * @param newItems
     *            the table items that is to be added
     */
    public void addNewTableItemsAt(int index, Object[] newItems) {
        // Created here so that copy or move into an empty model has a list to insert into.
        if (tableItems == null)
            tableItems = new ArrayList();
        // An index past the end is clamped so that an insert after the last row appends rather
        // than failing in ArrayList.add; a negative index is not clamped.
        if (index > getRowCount()) {
            index = getRowCount();
        }
        insertNewTableItemsAt(index, newItems);
    }

    /**
     * Copy the specified table items and inserts the duplicated items to the
     * specified location of the existing table items
     * 
     * @param insertIndex
     *            the location where the duplicated items are to be inserted
     * @param selectedIndices
     *            the index list indicating which table items are to be copied
     */
    public void doCopyTableItems(int insertIndex, int[] selectedIndices) {
        if (selectedIndices == null || selectedIndices.length == 0) {
            return;
        }
        if (tableItems == null) {
            return;
        }
        // Indices outside the list give null entries, which are passed on to createTableItemCopies
        // unchanged.
        Object[] selectedItems = new Object[selectedIndices.length];
        for (int i = 0; i < selectedIndices.length; i++) {
            selectedItems[i] = getTableItemAt(selectedIndices[i]);
        }
        Object[] copys = createTableItemCopies(selectedItems);
        // A null result means the copies could not be made, and nothing is inserted.
        if (copys == null)
            return;
        // insert each copied item at the location specified by insertIndex
        addNewTableItemsAt(insertIndex, copys);

        // Issued on top of the insert event so that views refresh fully after the copy.
        fireTableDataChanged();
    }

    /**
     * Move the specified table items from the existing table items and inserts
     * the items to the specified location of the existing table items
     * 
     * @param insertIndex
     *            the location where the duplicated items are to be moved
     * @param selectedIndices
     *            the index list indicating which table items are to be moved
     */
    public void doMoveTableItems(int insertIndex, int[] selectedIndices) {
        if (selectedIndices == null) {
            return;
        }
        if (tableItems == null) {
            return;
        }
        // Items are removed from the last selected index backwards so that earlier indices stay
        // valid, assuming the selection is in ascending order.
        ArrayList newItems = new ArrayList(selectedIndices.length);
        for (int i = selectedIndices.length - 1; i >= 0; i--) {
            int oldIndex = selectedIndices[i];
            Object item = getTableItemAt(oldIndex);
            // Each removal above the drop point shifts it up by one, e.g. moving rows 1 and 2 to 5
            // ends with an insert at 3.
            if (oldIndex != -1 && oldIndex < insertIndex) {
                insertIndex--;
            }
            doRemoveTableItemAt(oldIndex);
            // Added at the front so that the list keeps the original order of the rows.
            newItems.add(0, item);
        }
        // The drop point is kept from going below zero after the shifts.
        if (insertIndex < 0)
            insertIndex = 0;
        addNewTableItemsAt(insertIndex, newItems.toArray());

        fireTableDataChanged();
    }

    /**
     * Implements TableModel.
     */
    public int getColumnCount() {
        if (columnNames == null) {
            return 0;
        }
        return columnNames.length;
    }

    /**
     * Implements TableModel.
     */
    public String getColumnName(int col) {
        if (columnNames == null) {
            return null;
        }
        // An out-of-range col throws ArrayIndexOutOfBoundsException.
        return columnNames[col];
    }

    /**
     * Get the ArrayList which contains the table items
     * 
     * @return the ArrayList which contains the table items
     */
    public ArrayList getData() {
        // The live list is returned, so changes made through it bypass listener events.
        return tableItems;
    }

    /**
     * Implements TableModel.
     */
    public int getRowCount() {
        if (tableItems == null) {
            return 0;
        }
        return tableItems.size();
    }

    /**
     * Implements TableModel.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        if (tableItems == null) {
            return null;
        }
        // Rows outside the list give a null item, which the subclass hook receives.
        Object tableItem = getTableItemAt(rowIndex);
        return getValueAtColumn(tableItem, rowIndex, columnIndex);
    }

    /**
     * Implements TableModel.
     */
    public boolean isCellEditable(int row, int col) {
        if (tableItems == null) {
            return false;
        }
        Object tableItem = getTableItemAt(row);
        return isColumnEditable(tableItem, row, col);

    }

    /**
     * Removes the table items specified from the existing items
     * 
     * @param indexList
     *            the index list indicating which table items are to be removed
     */
    public void removeTableItemAt(int[] indexList) {
        if (tableItems == null) {
            return;
        }
        // Removed last-first so that lower indices keep their meaning; the list must be ascending
        // and non-empty, or indexList[0] throws.
        for (int i = indexList.length - 1; i >= 0; i--) {
            doRemoveTableItemAt(indexList[i]);
        }
        // Reports the span from first to last index as one block, gaps included.
        fireTableRowsDeleted(indexList[0], indexList[indexList.length - 1]);

    }

    /**
     * Sets the new column names
     * 
     * @param names
     *            the String array containing the new column names
     */
    public void setColumnNames(String[] names) {
        columnNames = names;
    }

    /**
     * Sets the table items of this model
     * 
     * @param data
     *            the items to be set
     */
    public void setData(ArrayList data) {
        // The list is used as given, not copied, and no change event is fired here.
        tableItems = data;
    }

    /**
     * Implements TableModel.
     */
    public void setValueAt(Object value, int row, int col) {
        if (tableItems == null) {
            return;
        }
        Object tableItem = getTableItemAt(row);
        setValueAtColumn(tableItem, row, col, value);
    }

    /**
     * Determines whether the newly creating item can be added to this model
     * 
     * @param newItem
     *            the newly creating item
     * @return the value specifies whether the creating item can be added to this
     *         model. The default implementation of this function always returns
     *         true, which means that the creating item must be added to this
     *         model.
     */
    protected boolean canAddTableItem(Object newItem) {
        // Hook checked for each item in insertNewTableItemsAt; a false result skips only that
        // item.
        return true;
    }

    /**
     * Creates a new table item
     * 
     * @return the new created table item
     */
    protected abstract Object createNewTableItem();

    /**
     * Creates the array of table items which are deep copies of the specified
     * table items
     * 
     * @param objs
     *            the objects to be copied
     * @return the array of table items which are copies of the specified table
     *         items. Returns null if deep copies cannot be created for some
     *         reason
     */
    protected abstract Object[] createTableItemCopies(Object[] objs);

    /**
     * Add a new item to the collection of table items at the location specified
     * 
     * @param index
     *            the location where the new item is to be inserted
     * @param item
     *            the item is to be inserted
     */
    protected void doAddTableItemAt(int index, Object item) {
        if (tableItems == null) {
            tableItems = new ArrayList();
        }
        // ArrayList.add throws for an index below zero or above the size.
        tableItems.add(index, item);
    }

    /**
     * Remove the item at the location specified
     * 
     * @param index
     *            the location where item is to be removed
     */
    protected void doRemoveTableItemAt(int index) {
        // Callers must check that tableItems is not null first.
        tableItems.remove(index);
    }

    /**
     * Get the item at the specified row
     * 
     * @param row
     *            the row index
     * @return the item at the specified row. Returns null if there is no item
     *         there
     */
    protected Object getTableItemAt(int row) {
        // Out-of-range or missing rows give null instead of throwing.
        if (tableItems != null && row >= 0 && row < tableItems.size()) {
            return tableItems.get(row);
        }
        return null;
    }

    /**
     * Gets the value at the cell specified by the row index and the column
     * index
     * 
     * @param tableItem
     *            the table item which contains the data to be returned
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return the value at the cell specified
     */
    protected abstract Object getValueAtColumn(Object tableItem, int rowIndex, int columnIndex);

    /**
     * Insert the specified items in the specific location of the collection of
     * the table items
     * 
     * @param index
     *            the location where items are to be inserted
     * @param newItems
     *            the items to be inserted
     * @return the array of integer which contains the start row index and the
     *         end row index
     */
    protected int[] insertNewTableItemsAt(int index, Object[] newItems) {
        int count = 0;
        // insert at the same index in reverse order so the items keep their order
        for (int i = newItems.length - 1; i >= 0; i--) {
            if (canAddTableItem(newItems[i])) {
                doAddTableItemAt(index, newItems[i]);
                count++;
            }
        }

        // notify the listeners that rows were inserted
        if (count > 0)
            fireTableRowsInserted(index, index + count - 1);
        return new int[] { index, index + count };
    }

    /**
     * Determines whether the cell specified by the row index and the column
     * index is editable
     * 
     * @param tableItem
     *            the table item which contains the data
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return true if the cell is editable. false otherwise
     */
    protected abstract boolean isColumnEditable(Object tableItem, int rowIndex, int columnIndex);

    /**
     * Sets the value at the cell specified by the row index and the column
     * index
     * 
     * @param tableItem
     *            the table item which contains the data to be set
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @param value
     *            the value to be set
     */
    protected abstract void setValueAtColumn(Object tableItem, int rowIndex,
            int columnIndex, Object value);
}
