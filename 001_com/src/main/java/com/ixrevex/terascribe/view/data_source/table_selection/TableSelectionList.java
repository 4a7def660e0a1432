package com.ixrevex.terascribe.view.data_source.table_selection;

import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.table_selection.TableSelectionListModel;
import com.ixrevex.terascribe.util.DragAndDropList;
import com.ixrevex.terascribe.util.LocalObjectTransfer;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ListSelectionModel;

/**
 * Represents a list of tables. This is a sub class of DragAndDropList, with drag and drop enabled.
 *
 */
public class TableSelectionList extends DragAndDropList implements KeyListener
{
  /**
   * Table selection list.
   *
   * @param model table selection list model holding the list data
   */
    public TableSelectionList(final TableSelectionListModel model) {
        this.model = model;
        // Each list gets its own id from a static counter, so a drop can tell its own list from
        // the other one.
        this.id = "List" +COUNT++; //$NON-NLS-1$
        setModel(this.model);
        // Several tables can be moved in one step by multi-selection.
        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        addKeyListener(this);
    }

  /***
   * Adds the data to the list.
   *
   * @param data list of tables' indices in the model
   */
    public void addListData(final List<Integer> data) {
        if (data == null) return;
        this.model.addListData(data);
        // Selection is cleared because indices shift after the model changes.
        clearSelection();
    }

  /**
   * Gets selected list data, as a list of index of TableName in its model's list which is in fact, list of all TableName's.
   *
   * @return the list of selected table indices
   */
    public List<Integer> getSelectedListData() {
        int listData[] = getSelectedIndices();
        if ( listData == null) return null;

        // Selected view positions are mapped to indices in the full table list.
        return this.model.getListData(listData);
    }

    @Override public void keyPressed(KeyEvent e) {
    }

    @Override public void keyReleased(KeyEvent e) {
    }

    @Override public void keyTyped(KeyEvent e) {
        // Typing a letter scrolls to the first table whose name starts with it, ignoring case.
        // Nameless tables are skipped so charAt never fails.
        char c = Character.toUpperCase(e.getKeyChar());

        List<TableMetaData> tables = this.model.getAllListTables();

        for(int tableI = 0; tableI < tables.size(); tableI++) {
            if (!tables.get(tableI).getTable().isEmpty() && Character.toUpperCase(tables.get(tableI).getTable().charAt(0)) == c) {
                ensureIndexIsVisible(tableI);
                return;
            }
        }
    }

  /**
   * Removes the data in the list.
   *
   * @param data list of indices of data
   */
    public void removeListData(final List<Integer> data)  {
        if (data == null) return;
        this.model.removeListData(data);
        clearSelection();
    }

  /**
   * Remove the selected items of the list.
   *
   * @return the list of indices of data selected
   */
    public List<Integer> removeSelectedListData() {
        List<Integer> rst = getSelectedListData();
        // Removal happens before returning so the caller can add the same indices to the other
        // list.
        removeListData(rst);
        return rst;
    }

    @Override protected Transferable createDragObjects() {
        List<Integer> data = getSelectedListData();
        if (data == null) return null;
        // The payload carries allTables indices plus this list's id, which isDropOk uses to refuse
        // drops onto the source list.
        return new LocalObjectTransfer(getClass(), data.toArray(new Integer[0]), this.id);
    }

    @Override protected void dropCompletedSuccess() {
        // After a successful drop the source removes what is still selected, which is what was
        // dragged.
        List<Integer> data = getSelectedListData();
        removeListData(data);
    }

    @Override protected void executeDrop(final int index, final Transferable transferable, final int action) {
        try {
            // Drops from this same list or of a foreign flavour are ignored, so a drag within one
            // list never duplicates entries.
            if (!isDropOk(transferable, action)) return;

            Integer[] data = (Integer[]) transferable.getTransferData(FLAVOR);
            if (data != null) {
                List<Integer> listData = new ArrayList<Integer>();
                for (Integer element: data) { listData.add(element); }
                addListData(listData);
            }

        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override protected boolean isDropOk(final Transferable transferable, final int action) {
        try {
            if (action != DnDConstants.ACTION_COPY && action != DnDConstants.ACTION_MOVE) return false;

            if (!transferable.isDataFlavorSupported(FLAVOR)) return false;

            // The string flavour gives the source list's id.
            String srcID = (String) transferable.getTransferData(DataFlavor.stringFlavor);
            return !this.id.equals(srcID);

        } catch (Exception e) { return false; }
    }

    private static int COUNT = 0;

    private final String id;

    private final TableSelectionListModel model; // the model that contains the list

    private static final DataFlavor FLAVOR = new DataFlavor(TableSelectionList.class, TableSelectionList.class.getSimpleName());

    private static final long serialVersionUID = -8372508281843086626L;
}
