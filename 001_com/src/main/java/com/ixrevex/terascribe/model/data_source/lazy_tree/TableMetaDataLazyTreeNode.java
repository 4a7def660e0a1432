/*
 * Represents one table or view in a lazily loaded data-source tree, whose children are column
 * nodes. copyAndReload queries JDBC DatabaseMetaData for imported keys and primary keys, passes
 * both to TableMetaData.getColumnMetaData, and fills a fresh node with one column node per
 * returned column. An optional ColumnSortOrder links insertChild and setColumnSortOrder: while it
 * is present, every insertion re-sorts the children, and changing it notifies the tree listeners.
 * UserDefinedState records the sort order, expansion flag and text so that setUserDefinedState can
 * restore them on a node with the same text.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.data_source.ColumnMetaData;
import com.ixrevex.terascribe.model.data_source.ForeignKeyMetaData;
import com.ixrevex.terascribe.model.data_source.TableMetaData;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourceTransferBuilder;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.ImageIcon;

public final class TableMetaDataLazyTreeNode
    extends MetaDataLazyTreeNode<TableMetaData, TableMetaDataLazyTreeNode> {

  /**
   * Each constant pairs a comparator over column nodes with a resource key string.
   */
  public static enum ColumnSortOrder {
    LEXICOGRAPHIC(
        new Comparator<ColumnMetaDataLazyTreeNode>() {
          @Override
          public int compare(final ColumnMetaDataLazyTreeNode o1, final ColumnMetaDataLazyTreeNode o2) {
            // Compares column names ignoring case, so "id" and "ID" compare as 0 and neither is
            // placed before the other by this comparator.
            return o1.getColumnMetaData().getColumn().compareToIgnoreCase(o2.getColumnMetaData().getColumn());
          }
        },
        "SortLexicographic"),

    ORDINAL_POSITION(
        new Comparator<ColumnMetaDataLazyTreeNode>() {
          @Override
          public int compare(
              final ColumnMetaDataLazyTreeNode o1, final ColumnMetaDataLazyTreeNode o2) {
            // Integer.compare is used rather than subtraction, so extreme ordinal positions cannot
            // overflow into a wrong sign.
            return Integer.compare(
                o1.getColumnMetaData().getOrdinalPosition(),
                o2.getColumnMetaData().getOrdinalPosition());
          }
        },
        "SortOrdinalPosition");

    private Comparator<ColumnMetaDataLazyTreeNode> comparator;
    private String resourceKey;

    ColumnSortOrder(
        final Comparator<ColumnMetaDataLazyTreeNode> comparator, final String resourceKey) {
      this.comparator = checkNotNull(comparator);
      this.resourceKey = checkNotNull(resourceKey);
    }

    public Comparator<ColumnMetaDataLazyTreeNode> getComparator() {
      return comparator;
    }

    public String getResourceKey() {
      return resourceKey;
    }
  }

  public static final class UserDefinedState extends DataSourceLazyTreeNode.UserDefinedState {

    /**
     * Absent means children are not re-sorted and keep the positions they were inserted at.
     */
    private final Optional<ColumnSortOrder> columnSortOrder;

    public UserDefinedState(
        final ImmutableList<DataSourceLazyTreeNode.UserDefinedState> children,
        final Optional<ColumnSortOrder> columnSortOrder,
        final boolean expanded,
        final String text) {
      super(children, expanded, text);
      this.columnSortOrder = checkNotNull(columnSortOrder);
    }

    public Optional<ColumnSortOrder> getColumnSortOrder() {
      return columnSortOrder;
    }
  }

  public TableMetaDataLazyTreeNode(final TableMetaData tableMetaData) {
    // Starts with no sort order, so insertChild honours the index it is given.
    this(tableMetaData, Optional.<ColumnSortOrder>absent());
  }

  public TableMetaDataLazyTreeNode(
      final TableMetaData tableMetaData, final Optional<ColumnSortOrder> columnSortOrder) {
    this.columnSortOrder = checkNotNull(columnSortOrder);
    this.tableMetaData = checkNotNull(tableMetaData);
  }

  /** {@inheritDoc} */
  @Override
  public <T> T accept(final DataSourceLazyTreeVisitor<T> visitor) {
    return visitor.visitTableMetaData(this);
  }

  public TableMetaDataLazyTreeNode copyAndReload(final DatabaseMetaData databaseMetaData)
      throws SQLException {
    // The copy is a new node without this node's sort order, so its columns keep the order
    // getColumnMetaData yields; this node and its children are left unchanged.
    final TableMetaDataLazyTreeNode reloadParent = new TableMetaDataLazyTreeNode(tableMetaData);

    final Map<String, ForeignKeyMetaData> foreignKeyMetaDataByColumnName = new HashMap<>();
    // An empty catalog or schema is passed as null, which JDBC treats as not narrowing the search
    // by that criterion.
    try (ResultSet resultSet =
        databaseMetaData.getImportedKeys(
            tableMetaData.getCatalog().isEmpty() ? null : tableMetaData.getCatalog(),
            tableMetaData.getSchema().isEmpty() ? null : tableMetaData.getSchema(),
            tableMetaData.getTable())) {
      while (resultSet.next()) {
        final ForeignKeyMetaData foreignKeyMetaData = ForeignKeyMetaData.read(resultSet);
        // Keyed by column name, so if several imported-key rows name the same column, the last row
        // read replaces the earlier ones.
        foreignKeyMetaDataByColumnName.put(
            foreignKeyMetaData.getColumnName(), foreignKeyMetaData);
      }
    }

    final Set<String> primaryKeyColumnNames = new HashSet<>();
    try (ResultSet resultSet =
        databaseMetaData.getPrimaryKeys(
            tableMetaData.getCatalog().isEmpty() ? null : tableMetaData.getCatalog(),
            tableMetaData.getSchema().isEmpty() ? null : tableMetaData.getSchema(),
            tableMetaData.getTable())) {
      while (resultSet.next()) {
        final String columnName = resultSet.getString("COLUMN_NAME");
        // Rows with a null COLUMN_NAME are skipped, so the set holds only non-null names.
        if (columnName != null) {
          primaryKeyColumnNames.add(columnName);
        }
      }
    }

    for (final ColumnMetaData columnMetaData :
        tableMetaData.getColumnMetaData(
            foreignKeyMetaDataByColumnName, primaryKeyColumnNames, databaseMetaData)) {
      reloadParent.addChild(new ColumnMetaDataLazyTreeNode(columnMetaData));
    }
    return reloadParent;
  }

  /** {@inheritDoc} */
  @Override
  public ImmutableList<ColumnMetaDataLazyTreeNode> getChildren() {
    // The cast relies on the children being column nodes, which insertChild enforces.
    return (ImmutableList<ColumnMetaDataLazyTreeNode>) super.getChildren();
  }

  public Optional<ColumnSortOrder> getColumnSortOrder() {
    return columnSortOrder;
  }

  @Override
  public ImageIcon getIcon() {
    // The type is matched ignoring case, so "view" or "VIEW" gets the view icon and every other
    // type gets the table icon.
    if (tableMetaData.getType().equalsIgnoreCase("VIEW")) {
      return VIEW_ICON;
    }
    return TABLE_ICON;
  }

  /** {@inheritDoc} */
  @Override
  public ImmutableMap<String, String> getProperties() {
    final ImmutableMap.Builder<String, String> builder = ImmutableMap.builder();
    builder.put("Table Owner", tableMetaData.getSchema());
    builder.put("Table Name", tableMetaData.getTable());
    return builder.build();
  }

  public TableMetaData getTableMetaData() {
    return tableMetaData;
  }

  @Override
  public String getText() {
    return tableMetaData.getTable();
  }

  @Override
  public TableMetaDataLazyTreeNode.UserDefinedState getUserDefinedState() {
    // Only this node's own settings are captured; child states are recorded as an empty list.
    return new TableMetaDataLazyTreeNode.UserDefinedState(
        ImmutableList.<DataSourceLazyTreeNode.UserDefinedState>of(),
        columnSortOrder,
        isExpanded(),
        getText());
  }

  /** {@inheritDoc} */
  @Override
  public int insertChild(final DataSourceLazyTreeNode child, final int index) {
    // A non-column child, or a column belonging to another table, fails with IllegalStateException
    // before anything is inserted.
    checkState(child instanceof ColumnMetaDataLazyTreeNode);
    checkState(isChildCandidate((ColumnMetaDataLazyTreeNode) child));
    // With a sort order present, the requested index is ignored: the child is appended at -1, all
    // children are re-sorted, and its final position is returned. For example, with LEXICOGRAPHIC
    // and children "a", "c", inserting "b" at index 0 returns 1.
    if (columnSortOrder.isPresent()) {
      super.insertChild(child, -1);
      sortChildren(columnSortOrder.get().comparator);
      return getIndexOfChild(child);
    }
    return super.insertChild(child, index);
  }

  public void setColumnSortOrder(final ColumnSortOrder columnSortOrder) {
    setColumnSortOrder(Optional.of(columnSortOrder));
  }

  public void setColumnSortOrder(final Optional<ColumnSortOrder> columnSortOrder) {
    // An equal order returns early, so repeated calls fire no listener events.
    if (this.columnSortOrder.equals(columnSortOrder)) {
      return;
    }
    this.columnSortOrder = checkNotNull(columnSortOrder);
    _getListeners().treeNodeChanged(this);
    // Clearing the order leaves the children where the last sort put them; only the node-changed
    // event fires.
    if (!columnSortOrder.isPresent()) {
      return;
    }
    sortChildren(columnSortOrder.get().getComparator());
    // Re-sorting moves children, so a structure-changed event is sent for the path to the root.
    _getListeners().treeStructureChanged(getTreePathToRoot());
  }

  /** {@inheritDoc} */
  @Override
  public void setUserDefinedState(final DataSourceLazyTreeNode.UserDefinedState state) {
    // The state must carry this node's text, otherwise IllegalStateException; a state of another
    // node type then fails the cast.
    checkState(state.getText().equals(getText()));
    setColumnSortOrder(((TableMetaDataLazyTreeNode.UserDefinedState) state).getColumnSortOrder());
    setExpanded(state.isExpanded());
  }

  /** {@inheritDoc} */
  @Override
  protected TableMetaData _getMetaData() {
    return tableMetaData;
  }

  boolean isChildCandidate(final ColumnMetaDataLazyTreeNode child) {
    // Catalog, schema and table must match exactly, including case, unlike the case-insensitive
    // checks at schema level. An empty catalog or schema (a legacy jdbc.ini gives no catalog) does
    // not narrow the columns' lookup in getColumnMetaData, so it accepts any here too.
    if (!tableMetaData.getCatalog().isEmpty() && !child.getColumnMetaData().getCatalog().equals(tableMetaData.getCatalog())) {
      return false;
    }
    if (!tableMetaData.getSchema().isEmpty() && !child.getColumnMetaData().getSchema().equals(tableMetaData.getSchema())) {
      return false;
    }
    // The table name is always compared exactly, even when catalog and schema are empty; for
    // example, a table with catalog "" accepts a column with catalog "X" only if the table names
    // are equal.
    if (!child.getColumnMetaData().getTable().equals(tableMetaData.getTable())) {
      return false;
    }
    return true;
  }

  /** {@inheritDoc} */
  @Override
  void toTransfer(final DataSourceTransferBuilder builder) {
    // This node is added before its columns, so the builder receives the table first and then each
    // column in current child order.
    builder.add(this);
    for (final ColumnMetaDataLazyTreeNode child : getChildren()) {
      child.toTransfer(builder);
    }
  }

  private static final ImageIcon TABLE_ICON = Icons.getDatabaseImageIcon("tableIcon.png");

  private static final ImageIcon VIEW_ICON = Icons.getDatabaseImageIcon("viewIcon.png");

  /**
   * Not final, because setColumnSortOrder and setUserDefinedState replace it; never null, since
   * every assignment goes through checkNotNull.
   */
  private Optional<TableMetaDataLazyTreeNode.ColumnSortOrder> columnSortOrder;
  private final TableMetaData tableMetaData;
}
