package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;

import javax.annotation.Nullable;

/**
 * Data model for a tree containing data sources.
 * 
 */
public final class DataSourceLazyTreeModel extends
		AbstractTeraScribeTreeModel<DataSourceLazyTreeNode> {

	public DataSourceLazyTreeModel() {
		super(new RootDataSourceLazyTreeNode());
	}

	/**
	 * Adds a data source to the root node of this tree.
	 * 
	 * @param dataSourcePair
	 *            data source to add; not null
	 */
	public void addDataSourcePair(
			final DataSourcePairLazyTreeNode dataSourcePair) {
		getRoot().addDataSourcePair(dataSourcePair);
	}

	/**
	 * @param name
	 *            data source name; not null
	 * @param type
	 *            data source type; not null
	 * @return the node for the data source with a name that matches
	 *         <code>name</code> and a type that matches <code>type</code>, or
	 *         <code>null</code> if no such node exists
	 */
	@Nullable
	public DataSourcePairLazyTreeNode getDataSourceByNameAndType(
			final String name, final DataSourceType type) {
		// The lookup goes through the type node first, so a missing type gives null before any
		// name is compared.
		final DataSourceTypeLazyTreeNode child = getRoot().getChild(type);

		if (child == null) {
			return null;
		}

		return child.getChild(name);
	}

	/**
	 * Gets the node for the primary key column in the table named
	 * <code>tableName</code> in the data source named
	 * <code>dataSourceName</code>.
	 * 
	 * @param dataSourceName
	 *            data source name; not null
	 * @param dataSourceType
	 *            data source type; not used in the lookup
	 * @param tableName
	 *            table name; not null
	 * @return a node for the primary key column in the specified table in the
	 *         specified data source, or <code>null</code> if no such node
	 *         exists
	 */
	public ColumnMetaDataLazyTreeNode getPrimaryKeyColumn(
			final String dataSourceName, final String dataSourceType,
			final String tableName) {
		// Only the name is matched, ignoring case, so data sources of different types that share a
		// name are resolved to whichever is found first under the root's type nodes.
		final DataSourceLazyTreeNode dataSource = __getDataSourceNode(
				dataSourceName, dataSourceType);

		if (dataSource == null) {
			return null;
		}

		return __getPrimaryKeyColumn(dataSource, tableName);
	}

	@Override
	public RootDataSourceLazyTreeNode getRoot() {
		return (RootDataSourceLazyTreeNode) Preconditions.checkNotNull(super.getRoot());
	}

	/**
	 * @param dsName
	 *            the name of a data source, compared ignoring case
	 * @param dsType
	 *            the type of a data source; not used in the lookup
	 * @return the node for the specified data source, or <code>null</code> if
	 *         no such node exists
	 */
	@Nullable
	private DataSourcePairLazyTreeNode __getDataSourceNode(
			final String dsName, final String dsType) {
		// getRoot already throws if the root is null, so this branch can only return null when
		// that call succeeds.
		if (getRoot() == null) {
			return null;
		}

		for (final DataSourceLazyTreeNode typeNode : getRoot().getChildren()) {
			for (final DataSourceLazyTreeNode child : typeNode.getChildren()) {
				if (child instanceof DataSourcePairLazyTreeNode
						&& ((DataSourcePairLazyTreeNode) child).getDataSourcePair()
								.getName().equalsIgnoreCase(dsName)) {
					return (DataSourcePairLazyTreeNode) child;
				}
			}
		}

		return null;
	}

	/**
	 * Gets the node for the primary key column in the specified table.
	 * 
	 * @param node
	 *            the node in which to search
	 * @param tableName
	 *            the name of a table
	 * @return the node for the primary key column in the table named
	 *         <code>tableName</code> if one is found in the subtree rooted at
	 *         <code>node</code>, <code>null</code> otherwise
	 */
	@Nullable
	private ColumnMetaDataLazyTreeNode __getPrimaryKeyColumn(
			final DataSourceLazyTreeNode node, final String tableName) {
		// The search is depth-first and returns the first primary key column it meets, so for a
		// composite key only one column is returned. A table whose name does not match is pruned
		// along with its whole subtree.
		if (node instanceof ColumnMetaDataLazyTreeNode) {
			if (((ColumnMetaDataLazyTreeNode) node).getColumnMetaData()
					.isPrimaryKey()) {
				return (ColumnMetaDataLazyTreeNode) node;
			}
		} else if (node instanceof TableMetaDataLazyTreeNode) {
			if (!((TableMetaDataLazyTreeNode) node).getTableMetaData()
					.getTable().equalsIgnoreCase(tableName)) {
				return null;
			}
		}

		for (final DataSourceLazyTreeNode child : node.getChildren()) {
			final ColumnMetaDataLazyTreeNode result = __getPrimaryKeyColumn(
					child, tableName);

			if (result != null) {
				return result;
			}
		}

		return null;
	}
}
