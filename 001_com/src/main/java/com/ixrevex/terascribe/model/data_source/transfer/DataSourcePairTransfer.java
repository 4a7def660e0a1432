/*
 * An immutable payload that holds a data source pair and a non-empty list of table transfers, each
 * carrying the columns chosen for it. The lookup methods scan that list in order, compare table
 * names with equals, and return the first match or null. Only a single-table payload has a text
 * form: it is delegated to that table, which in turn delegates to its single column.
 */
package com.ixrevex.terascribe.model.data_source.transfer;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;

import java.io.Serializable;
import java.util.ArrayList;

import javax.annotation.Nullable;

public final class DataSourcePairTransfer implements Serializable {
    
    private final DataSourcePair<?> dataSourcePair;
    private final ImmutableList<TableMetaDataTransfer> tableMetaDataTransfers;
    private static final long serialVersionUID = -1409061889753554502L;
    
    public DataSourcePairTransfer(final DataSourcePair<?> dataSourcePair,
            final ImmutableList<TableMetaDataTransfer> tableMetaDataTransfers) {
        this.dataSourcePair = Preconditions.checkNotNull(dataSourcePair);
        this.tableMetaDataTransfers = Preconditions.checkNotNull(tableMetaDataTransfers);
        // An empty list is rejected with IllegalArgumentException, so every instance has at least
        // one table.
        Preconditions.checkArgument(!tableMetaDataTransfers.isEmpty());
    }
    
    /**
     * Names come out in list order. Two tables from different schemas with the same name both
     * appear.
     */
    public ArrayList<String> getAllTableNames() {
        ArrayList<String> rst = new ArrayList<String>();
        for (TableMetaDataTransfer table : tableMetaDataTransfers) {
            rst.add(table.getTableMetaData().getTable());
        }
        return rst;
    }
    
    /**
     * Candidate join table is any table other than the specified table, or the same table if none others are present.
     * 
     * @param tableName
     *            the name of the specified table
     * @return the candidate join table
     */
    @Nullable
    public TableMetaDataTransfer getCandidateJoinTableFor(final String tableName) {
        // Returns the first table whose name differs. With tables [A, B], asking for A gives B and
        // asking for C gives A. With only [A], asking for A falls through to the name lookup and
        // returns A itself.
        for (TableMetaDataTransfer table : tableMetaDataTransfers) {
            if (!table.getTableMetaData().getTable().equals(tableName)) {
                return table;
            }
        }
        return getTableInfo(tableName);
    }
    
    @Nullable
    public ArrayList<ColumnMetaDataTransfer> getColumns(final String tableName) {
        for (TableMetaDataTransfer table : tableMetaDataTransfers) {
            if (table.getTableMetaData().getTable().equals(tableName)) {
                // Returns a fresh ArrayList, so the caller can change it without touching the
                // immutable list. It returns null when no table has that name.
                return new ArrayList<ColumnMetaDataTransfer>(table.getColumnMetaDataTransfers());
            }
        }
        return null;
    }
    
    public DataSourcePair<?> getDataSourcePair() {
        return dataSourcePair;
    }
    
    @Nullable
    public TableMetaDataTransfer getFirstTable() {
        if (tableMetaDataTransfers.size() == 0) {
            return null;
        }
        return tableMetaDataTransfers.get(0);
    }
    
    @Nullable
    public TableMetaDataTransfer getTableInfo(final String tableName) {
        // Matches on table name alone, so when two schemas share a name the earlier entry wins.
        // Use the schema-and-name overload to tell them apart.
        for (TableMetaDataTransfer table : tableMetaDataTransfers) {
            if (table.getTableMetaData().getTable().equals(tableName)) {
                return table;
            }
        }
        return null;
    }
    
    @Nullable
    public TableMetaDataTransfer getTableInfo(final String tableOwner, final String tableName) {
        for (TableMetaDataTransfer table : tableMetaDataTransfers) {
            if (table.getTableMetaData().getSchema().equals(tableOwner)
                    && table.getTableMetaData().getTable().equals(tableName)) {
                return table;
            }
        }
        return null;
    }
    
    public ImmutableList<TableMetaDataTransfer> getTableMetaDataTransfers() {
        return tableMetaDataTransfers;
    }
    
    public Optional<String> toTransferString(final int dragAction) {
        // A payload with zero or several tables has no text form.
        if (tableMetaDataTransfers.size() != 1) {
            return Optional.absent();
        }
        return tableMetaDataTransfers.get(0).toTransferString(dragAction);
    }
}
