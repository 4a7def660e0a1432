/*
 * Collects nodes selected in a data-source tree and turns them into a DataSourcePairTransfer. Each
 * add resolves a table node, which is a column node's parent or the table node itself. It then
 * walks up to the enclosing pair node and records the table and its columns, but only when that
 * pair is the builder's pair. An unbound builder takes the pair of the first node it accepts.
 * Tables keep their insertion order, while columns are grouped per table in a hash multimap, so
 * column order in the result is not insertion order. build converts the collected state and
 * returns absent while no pair is bound.
 */
package com.ixrevex.terascribe.model.data_source.transfer;

import com.google.common.base.Optional;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.SetMultimap;
import com.ixrevex.terascribe.model.data_source.ColumnMetaData;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.lazy_tree.ColumnMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.annotation.Nullable;

public final class DataSourceTransferBuilder {
    
    /**
     * Starts unbound; the first accepted node fixes the pair.
     */
    public DataSourceTransferBuilder() {
        this(null);
    }
    
    /**
     * Passing a pair restricts accepted nodes to that exact pair object.
     */
    public DataSourceTransferBuilder(@Nullable final DataSourcePair<?> dataSourcePair) {
        this.dataSourcePair = dataSourcePair;
    }
    
    public DataSourceTransferBuilder add(final ColumnMetaDataLazyTreeNode columnTreeNode) {
        // Adds only this column, filed under its parent table.
        __add(ImmutableList.of(columnTreeNode), columnTreeNode.getParent());
        return this;
    }
    
    /**
     * Node types other than column and table are ignored.
     */
    public DataSourceTransferBuilder add(final DataSourceLazyTreeNode treeNode) {
        if (treeNode instanceof ColumnMetaDataLazyTreeNode) {
            add((ColumnMetaDataLazyTreeNode) treeNode);
        } else if (treeNode instanceof TableMetaDataLazyTreeNode) {
            add((TableMetaDataLazyTreeNode) treeNode);
        }
        return this;
    }
    
    public DataSourceTransferBuilder add(final TableMetaDataLazyTreeNode tableTreeNode) {
        // A table node contributes all of its child columns. A table with no children is still
        // recorded, with an empty column list.
        __add(tableTreeNode.getChildren(), tableTreeNode);
        return this;
    }
    
    public DataSourceTransferBuilder addAll(final Iterable<? extends DataSourceLazyTreeNode> treeNodes) {
        for (DataSourceLazyTreeNode treeNode : treeNodes) {
            add(treeNode);
        }
        return this;
    }
    
    public Optional<DataSourcePairTransfer> build() {
        // Absent when no pair was given and no node was accepted.
        if (dataSourcePair == null) {
            return Optional.absent();
        }

        ImmutableList.Builder<TableMetaDataTransfer> tableMetaDataTransfersBuilder = ImmutableList.builder();
        for (TableMetaData tableMetaData : this.tableMetaData) {
            Set<ColumnMetaData> columnMetaDataSet = columnMetaDataByTable.get(tableMetaData);
            ImmutableList<ColumnMetaDataTransfer> columnMetaDataTransfers;
            if (columnMetaDataSet == null || columnMetaDataSet.isEmpty()) {
                columnMetaDataTransfers = ImmutableList.of();
            } else {
                ImmutableList.Builder<ColumnMetaDataTransfer> columnMetaDataTransfersBuilder = ImmutableList.builder();
                for (ColumnMetaData columnMetaData : columnMetaDataSet) {
                    columnMetaDataTransfersBuilder.add(new ColumnMetaDataTransfer(columnMetaData));
                }
                columnMetaDataTransfers = columnMetaDataTransfersBuilder.build();
            }
            tableMetaDataTransfersBuilder.add(new TableMetaDataTransfer(columnMetaDataTransfers, tableMetaData));
        }

        // A builder bound to a pair but with no accepted tables reaches the transfer constructor
        // with an empty list, which throws IllegalArgumentException.
        return Optional.of(new DataSourcePairTransfer(dataSourcePair, tableMetaDataTransfersBuilder.build()));
    }
    
    private void __add(final ImmutableList<ColumnMetaDataLazyTreeNode> columnTreeNodes,
            final TableMetaDataLazyTreeNode tableTreeNode) {
        DataSourcePairLazyTreeNode tableDataSourcePairTreeNode = tableTreeNode
                .getParentRecursive(DataSourcePairLazyTreeNode.class);
        // Nodes with no pair node above them are dropped.
        if (tableDataSourcePairTreeNode == null) {
            return;
        }
        
        DataSourcePair<?> tableDataSourcePair = tableDataSourcePairTreeNode.getDataSourcePair();
        if (dataSourcePair != null) {
            // Compared by reference. A node from a different pair is skipped quietly rather than
            // raising an error.
            if (tableDataSourcePair != dataSourcePair) {
                return;
            }
        } else {
            dataSourcePair = tableDataSourcePair;
        }
        
        // The set removes repeated tables and keeps first-add order. For example, adding a column
        // of T1, then table T2, then another column of T1 gives tables [T1, T2].
        tableMetaData.add(tableTreeNode.getTableMetaData());
        for (ColumnMetaDataLazyTreeNode columnTreeNode : columnTreeNodes) {
            // The multimap stores sets, so adding the same column twice keeps one copy.
            columnMetaDataByTable.put(tableTreeNode.getTableMetaData(), columnTreeNode.getColumnMetaData());
        }
    }
    
    @Nullable
    private DataSourcePair<?> dataSourcePair = null;
    
    private final Set<TableMetaData> tableMetaData = new LinkedHashSet<TableMetaData>();
    
    private final SetMultimap<TableMetaData, ColumnMetaData> columnMetaDataByTable = HashMultimap.create();
}
