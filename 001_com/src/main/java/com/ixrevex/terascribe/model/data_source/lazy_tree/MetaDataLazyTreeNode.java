/*
 * Base for tree nodes that each wrap one meta-data object. The natural order delegates to the
 * wrapped meta data's compareTo, while TextComparator orders nodes by their displayed text.
 * Subclasses supply the meta data and write themselves into a DataSourceTransferBuilder. isLeaf is
 * decided from the nearest DataSourcePairLazyTreeNode ancestor.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.ixrevex.terascribe.model.data_source.MetaData;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourceTransferBuilder;

import java.util.Comparator;

import javax.annotation.Nonnull;

/**
 * Root class for the lazy tree model meta data hierarchy.
 */
abstract class MetaDataLazyTreeNode<MetaDataT extends MetaData, MetaDataLazyTreeNodeT extends MetaDataLazyTreeNode> extends DataSourceLazyTreeNode implements Comparable<MetaDataLazyTreeNodeT> {

    @Override
    public final int compareTo(final @Nonnull MetaDataLazyTreeNodeT o) {
        return _getMetaData().compareTo(o._getMetaData());
    }

    @Override
    public boolean isLeaf() {
        // A node with no pair ancestor, or one under a JDBC pair, is never a leaf. Under any other
        // pair, it is a leaf only when that pair node has no children.
        DataSourcePairLazyTreeNode dataSourcePairParent = getParentRecursive(DataSourcePairLazyTreeNode.class);
        if (dataSourcePairParent == null) {
            return false;
        } else if (dataSourcePairParent instanceof JdbcDataSourcePairLazyTreeNode) {
            return false;
        } else {
            return dataSourcePairParent.getChildCount() == 0;
        }
    }

    protected abstract @Nonnull MetaDataT _getMetaData();

    abstract void toTransfer(final @Nonnull DataSourceTransferBuilder builder);

    ////////////////////////////////////////////////////////////////////////////////
    // INNER CLASSES
    ////////////////////////////////////////////////////////////////////////////////

    protected static final class TextComparator implements Comparator<MetaDataLazyTreeNode<?, ?>> {

        /**
         * A single stateless instance is shared. Comparison ignores case, so "Orders" and "orders"
         * compare as equal.
         */
        public static @Nonnull TextComparator getInstance() {
            return instance;
        }

        @Override
        public int compare(final @Nonnull MetaDataLazyTreeNode<?, ?> o1, final @Nonnull MetaDataLazyTreeNode<?, ?> o2) {
            return o1.getText().compareToIgnoreCase(o2.getText());
        }

        private static final TextComparator instance = new TextComparator();
    }
}
