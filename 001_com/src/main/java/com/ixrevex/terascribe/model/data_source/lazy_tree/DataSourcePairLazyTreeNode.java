/*
 * Represents one data source pair as a tree node whose children are table metadata nodes. The
 * children stay flat while all tables share one schema, and are regrouped under schema nodes once
 * a second schema appears. The static create picks a JDBC, ODBC or OCI subclass from the pair's
 * type. Subclasses supply table listing, driver text and extra properties by overriding
 * getAvailableTableMetaData, _getDriverString and _getProperties. Property text is built once and
 * cached under the node's monitor; children are re-sorted by text on every insert, and the only
 * parent allowed is a data source type node or none.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.model.data_source.DataSourcePair;
import com.ixrevex.terascribe.model.data_source.JdbcDriverClassNotFoundException;
import com.ixrevex.terascribe.model.data_source.SchemaMetaData;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourceTransferBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;
import javax.swing.ImageIcon;

public abstract class DataSourcePairLazyTreeNode
    extends DataSourceLazyTreeNode implements Comparable<DataSourcePairLazyTreeNode>
{

    /**
     * Any pair type other than JDBC, ODBC or Oracle raises UnsupportedOperationException carrying
     * the type's name; the raw casts hand the pair to subclass constructors typed for their own
     * data source kind.
     */
    public static DataSourcePairLazyTreeNode create(final DataSourcePair<?> dataSourcePair)
    {
        switch (dataSourcePair.getType())
        {
            case JDBC:
                return new JdbcDataSourcePairLazyTreeNode((DataSourcePair) dataSourcePair);
            case ODBC:
                return new OdbcDataSourcePairLazyTreeNode((DataSourcePair) dataSourcePair);
            case Oracle:
                return new OciDataSourcePairLazyTreeNode((DataSourcePair) dataSourcePair);
            default:
                throw new UnsupportedOperationException(dataSourcePair.getType().name());
        }
    }

    protected DataSourcePairLazyTreeNode(final DataSourcePair<?> dataSourcePair)
    {
        this.dataSourcePair = Preconditions.checkNotNull(dataSourcePair);
    }

    /**
     * Places a table node either directly under this node or under a schema node. Catalogs must
     * match case-insensitively throughout, otherwise checkState throws IllegalStateException.
     */
    public final void addTableMetaData(final TableMetaDataLazyTreeNode tableMetaData)
    {
        if (getChildCount() == 0)
        {
            addChild(tableMetaData);
            return;
        }
        // A table in the same schema as the existing flat tables (ignoring case) keeps the flat
        // layout.
        if (getChild(0) instanceof TableMetaDataLazyTreeNode)
        {
            final TableMetaData existingTableMetaData = ((TableMetaDataLazyTreeNode)getChild(0)).getTableMetaData();
            Preconditions.checkState(
                existingTableMetaData.getCatalog().equalsIgnoreCase(tableMetaData.getTableMetaData().getCatalog())
            );
            if (existingTableMetaData.getSchema().equalsIgnoreCase(tableMetaData.getTableMetaData().getSchema()))
            {
                addChild(tableMetaData);
                return;
            }
        }
        // Reaching here means either a new schema among flat tables, or children already grouped
        // by schema. In the first case the flat tables are pulled out and removed so that every
        // child becomes a schema node, which the cast below relies on. Example: children [T1 in
        // s1], adding T2 in s2 gives the list [T1, T2]; T1 creates schema node s1, T2 matches
        // nothing and creates s2, leaving [s1[T1], s2[T2]].
        final List<TableMetaDataLazyTreeNode> tableMetaDataToAddList = new ArrayList<>();
        if ((getChildCount() > 0) && (getChild(0) instanceof TableMetaDataLazyTreeNode))
        {
            for (final MetaDataLazyTreeNode existingTableMetaData: getChildren())
            {
                tableMetaDataToAddList.add((TableMetaDataLazyTreeNode) existingTableMetaData);
            }
            removeChildren();
        }
        tableMetaDataToAddList.add(tableMetaData);
        for (final TableMetaDataLazyTreeNode tableMetaDataToAdd: tableMetaDataToAddList)
        {
            boolean addedTableMetaData = false;
            // Linear search for a schema node whose schema name equals the table's, ignoring case;
            // the first match takes the table.
            for (final MetaDataLazyTreeNode child: getChildren())
            {
                final SchemaMetaDataLazyTreeNode schemaChild = (SchemaMetaDataLazyTreeNode)child;
                Preconditions.checkState(
                    schemaChild.getSchemaMetaData().getCatalog().equalsIgnoreCase(
                        tableMetaData.getTableMetaData().getCatalog())
                );
                if (
                    schemaChild.getSchemaMetaData().getSchema().equalsIgnoreCase(
                        tableMetaDataToAdd.getTableMetaData().getSchema()))
                {
                    schemaChild.addTableMetaData(tableMetaDataToAdd);
                    addedTableMetaData = true;
                    break;
                }
            }
            // No schema node matched, so one is built from the table's own catalog and schema and
            // added before it receives the table.
            if (!addedTableMetaData)
            {
                final SchemaMetaDataLazyTreeNode newSchemaChild = new SchemaMetaDataLazyTreeNode(
                    new SchemaMetaData(
                        tableMetaDataToAdd.getTableMetaData().getCatalog(),
                        tableMetaDataToAdd.getTableMetaData().getSchema()
                    )
                );
                addChild(newSchemaChild);
                newSchemaChild.addTableMetaData(tableMetaDataToAdd);
            }
        }
    }

    /**
     * Orders by name ignoring case, then by the develop data source's type in enum declaration
     * order; a null argument compares as equal rather than throwing.
     */
    @Override
    public final int compareTo(final DataSourcePairLazyTreeNode o) {
        if (o == null) {
            return 0;
        }
        final int ret = String.CASE_INSENSITIVE_ORDER.compare(dataSourcePair.getName(), o.getDataSourcePair().getName());
        if (ret != 0) {
            return ret;
        }
        return dataSourcePair.getDevelopDataSource().getType().compareTo(o.getDataSourcePair().getDevelopDataSource().getType());
    }

    /**
     * The default yields no tables; subclasses that can query their source override it.
     */
    public ImmutableList<TableMetaData> getAvailableTableMetaData()
        throws JdbcDriverClassNotFoundException, SQLException
    {
        return ImmutableList.of();
    }

    @Override
    public final ImmutableList<MetaDataLazyTreeNode> getChildren()
    {
        return (ImmutableList<MetaDataLazyTreeNode>)super.getChildren();
    }

    public DataSourcePair<?> getDataSourcePair() {
        return dataSourcePair;
    }

    @Override
    public final ImageIcon getIcon() {
        return dataSourcePair.getDevelopDataSource().getIcon();
    }

    @Override
    public final DataSourceTypeLazyTreeNode getParent() {
        return (DataSourceTypeLazyTreeNode) super.getParent();
    }

    /**
     * Built on the first call through the _getProperties hook and reused afterwards; synchronized
     * so concurrent first calls build the map only once.
     */
    @Override
    public final synchronized ImmutableMap<String, String> getProperties()
    {
        if (properties == null)
        {
            final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
            _getProperties(builder);
            properties = builder.build();
        }
        return properties;
    }

    public Optional<String> getSelectTablesOwnerFilter()
    {
        return selectTablesOwnerFilter;
    }

    public Optional<String> getSelectTablesTypeFilter()
    {
        return selectTablesTypeFilter;
    }

    public ImmutableList<TableMetaData> getTableMetaData()
    {
        final ImmutableList.Builder<TableMetaData> resultBuilder = ImmutableList.builder();
        for (final TableMetaDataLazyTreeNode node: getChildrenRecursive(TableMetaDataLazyTreeNode.class))
        {
            resultBuilder.add(node.getTableMetaData());
        }
        return resultBuilder.build();
    }

    /**
     * Shows the pair name and the develop data source's user name, e.g. "Sales (admin)", or "Sales
     * ()" when no user name is present.
     */
    @Override
    public final String getText()
    {
        return String.format(
            "%s (%s)",
            dataSourcePair.getName(),
            dataSourcePair.getDevelopDataSource().getUserInfo().getUserName().or(""));
    }

    /**
     * The requested index is ignored: the child is appended, all children are re-sorted by text,
     * and the child's position after sorting is returned, so callers must use the returned index.
     */
    @Override
    public int insertChild(final DataSourceLazyTreeNode child, final int index) {
        super.insertChild(child, -1);
        sortChildren(MetaDataLazyTreeNode.TextComparator.getInstance());
        return getIndexOfChild(child);
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    /**
     * Any child, table or schema node, counts as loaded, so a source with no tables always reads
     * as not loaded.
     */
    public final boolean isLoaded()
    {
        return getChildCount() > 0;
    }

    /**
     * Null is rejected before anything changes, and listeners are notified only after the
     * assignment so they see the new pair.
     */
    public void setDataSourcePair(final DataSourcePair<?> dataSourcePair) {
        this.dataSourcePair = Preconditions.checkNotNull(dataSourcePair);
        _getListeners().treeNodeChanged(this);
    }

    /**
     * Only a data source type node or null is accepted, which the cast in getParent relies on.
     */
    @Override
    public final void setParent(final DataSourceLazyTreeNode parent)
    {
        Preconditions.checkState(parent == null || parent instanceof DataSourceTypeLazyTreeNode);
        super.setParent(parent);
    }

    public void setSelectTablesOwnerFilter(final Optional<String> selectTablesOwnerFilter)
    {
        this.selectTablesOwnerFilter = Preconditions.checkNotNull(selectTablesOwnerFilter);
    }

    public void setSelectTablesTypeFilter(final Optional<String> selectTablesTypeFilter)
    {
        this.selectTablesTypeFilter = Preconditions.checkNotNull(selectTablesTypeFilter);
    }

    /**
     * Seeds the builder with this pair and lets each child add its own metadata; build() returns
     * an Optional whose get() throws IllegalStateException if it is absent.
     */
    public final DataSourcePairTransfer toTransfer() {
        final DataSourceTransferBuilder builder = new DataSourceTransferBuilder(dataSourcePair);
        for (final MetaDataLazyTreeNode child: getChildren())
        {
            child.toTransfer(builder);
        }
        return builder.build().get();
    }

    protected String _getDriverString()
    {
        return dataSourcePair.getDevelopDataSource().getType().name();
    }

    /**
     * Supplies the four base entries. Overrides call this first and then add more;
     * ImmutableMap.Builder rejects duplicate keys when built, so added keys must differ from
     * these.
     */
    protected void _getProperties(final ImmutableMap.Builder<String, String> builder)
    {
        builder.put("Datasource", dataSourcePair.getDevelopDataSource().getName());
        builder.put("Type", dataSourcePair.getDevelopDataSource().getType().name());
        builder.put("Driver", _getDriverString());
        builder.put("Ask Each Time", dataSourcePair.isAskEachTime() ? "Yes" : "No");
    }

    /**
     * Set only through the constructor and setDataSourcePair, both of which reject null.
     */
    private DataSourcePair<?> dataSourcePair;
    @Nullable
    private ImmutableMap<String, String> properties;
    /**
     * Owner and type filters are absent by default; the setters reject null but accept absent.
     */
    private Optional<String> selectTablesOwnerFilter = Optional.absent();
    private Optional<String> selectTablesTypeFilter = Optional.absent();

}
