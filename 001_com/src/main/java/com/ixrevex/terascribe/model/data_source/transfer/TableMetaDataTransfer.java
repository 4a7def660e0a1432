/*
 * An immutable pairing of one table's metadata with the column transfers selected for it; both are
 * required to be non-null. Column lookups scan the list in order and return the first match or
 * null. The join-column choice prefers the first primary-key column, falls back to the first
 * column, and is null only when the list is empty. The text form exists only when exactly one
 * column is present, and it is delegated to that column.
 */
package com.ixrevex.terascribe.model.data_source.transfer;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.terascribe.model.data_source.TableMetaData;

import java.io.Serializable;
import java.util.ArrayList;

import javax.annotation.Nullable;

public final class TableMetaDataTransfer implements Serializable {
    /**
     * May be empty, for instance when the builder recorded a table node that had no children.
     */
    private final ImmutableList<ColumnMetaDataTransfer> columnMetaDataTransfers;

    private final TableMetaData tableMetaData;
    
    public TableMetaDataTransfer(final ImmutableList<ColumnMetaDataTransfer> columnMetaDataTransfers,
            final TableMetaData tableMetaData) {
        this.columnMetaDataTransfers = Preconditions.checkNotNull(columnMetaDataTransfers);
        this.tableMetaData = Preconditions.checkNotNull(tableMetaData);
    }
    
    public ArrayList<String> getAllColumnNames() {
        ArrayList<String> rst = new ArrayList<String>();
        for (ColumnMetaDataTransfer column : columnMetaDataTransfers) {
            rst.add(column.getColumnMetaData().getColumn());
        }
        return rst;
    }
    
    @Nullable
    public ColumnMetaDataTransfer getCandidateJoinColumn() {
        // For example, columns [name, id (primary key), code] give id. With no primary key they
        // give name, and an empty list gives null.
        ColumnMetaDataTransfer info = getPrimaryKeyColumn();
        if (info == null) {
            info = getFirstColumn();
        }
        return info;
    }
    
    @Nullable
    public ColumnMetaDataTransfer getColumnInfo(final String columnName) {
        for (ColumnMetaDataTransfer column : columnMetaDataTransfers) {
            // Exact, case-sensitive name match.
            if (column.getColumnMetaData().getColumn().equals(columnName)) {
                return column;
            }
        }
        return null;
    }
    
    public ImmutableList<ColumnMetaDataTransfer> getColumnMetaDataTransfers() {
        return columnMetaDataTransfers;
    }
    
    @Nullable
    public ColumnMetaDataTransfer getFirstColumn() {
        if (columnMetaDataTransfers.isEmpty()) {
            return null;
        }
        return columnMetaDataTransfers.get(0);
    }
    
    @Nullable
    public ColumnMetaDataTransfer getPrimaryKeyColumn() {
        for (ColumnMetaDataTransfer column : columnMetaDataTransfers) {
            if (column.getColumnMetaData().isPrimaryKey()) {
                return column;
            }
        }
        return null;
    }
    
    public TableMetaData getTableMetaData() {
        return tableMetaData;
    }
    
    public Optional<String> toTransferString(final int dragAction) {
        // Zero or several columns give absent, so a table yields drag text only when it carries
        // exactly one column.
        if (columnMetaDataTransfers.size() != 1) {
            return Optional.absent();
        }
        return columnMetaDataTransfers.get(0).toTransferString(dragAction);
    }
}
