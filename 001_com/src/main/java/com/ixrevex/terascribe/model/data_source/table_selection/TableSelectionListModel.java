/*
 * A Swing list model that shows a chosen subset of a shared table buffer. It stores the subset as
 * a list of indices into that buffer, and each row displays the qualified identifier of the entry
 * its index points at. Callers add, remove or replace indices. After each change the model fires a
 * contents-changed event so attached lists repaint. The two lists given to the constructor are
 * used directly, so outside changes to them also show up in the model.
 */
package com.ixrevex.terascribe.model.data_source.table_selection;

import com.ixrevex.terascribe.model.data_source.TableMetaData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.DefaultListModel;

public class TableSelectionListModel extends AbstractListModel<Object> {

    
    private final List<TableMetaData> buffer;
    /**
     * Indices into buffer, one per visible row. They are sorted after an add or a reset, but the
     * initial list is kept in the order it was given.
     */
    private final List<Integer> listData;
    DefaultListModel model;
    private static final long serialVersionUID = -3124138369201420702L;

    public TableSelectionListModel(final List<TableMetaData> dataBuffer, final List<Integer> iniData) {
        buffer = dataBuffer;
        listData = iniData;
    }

    public void addListData(final List<Integer> data) {
        listData.addAll(data);
        Collections.sort(listData);
        // The event range runs to the new size, so it covers the rows that were just appended and
        // re-sorted.
        fireContentsChanged(this, 0, getSize());
    }

    public List<TableMetaData> getAllListTables() {
        List<TableMetaData> rstTables = new ArrayList<TableMetaData>();
        for (int i = 0; i < listData.size(); i++) {
            rstTables.add(buffer.get(listData.get(i)));
        }
        return rstTables;
    }

    @Override
    public Object getElementAt(final int index) {
        return buffer.get(listData.get(index)).getQualifiedIdentifier();
    }

    /**
     * Maps row positions, such as a list's selected indices, back to buffer indices. For example,
     * with listData [3, 7, 9], positions [0, 2] give [3, 9].
     */
    public List<Integer> getListData(final int[] itemIndices) {
        List<Integer> rst = new ArrayList<Integer>();
        for (int itemIndice : itemIndices) {
            rst.add(listData.get(itemIndice));
        }
        return rst;
    }

    @Override
    public int getSize() {
        return listData.size();
    }

    public void removeListData(final List<Integer> data) {
        // The size is captured before removal so the event also covers rows that no longer exist.
        int len = getSize();
        listData.removeAll(data);
        fireContentsChanged(this, 0, len);
    }

    public void resetListData(final List<Integer> newData) {
        int oldLen = getSize();
        listData.clear();
        listData.addAll(newData);
        Collections.sort(listData);
        int newLen = getSize();
        // Taking the larger of the old and new sizes covers both a shrinking and a growing list.
        fireContentsChanged(this, 0, Math.max(oldLen, newLen));
    }

}
