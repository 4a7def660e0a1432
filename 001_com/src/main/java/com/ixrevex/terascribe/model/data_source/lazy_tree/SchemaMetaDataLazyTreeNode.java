/*
 * Tree node for one schema that sits under a data source pair node and holds table nodes as its
 * children. Tables arrive through addTableMetaData, which rejects a table whose name matches an
 * existing child, or through insertChild, which checks the child's type and its catalog and
 * schema, then re-sorts all children by display text. The schema node adds no properties and no
 * transfer entries of its own; it only forwards transfer to its tables.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.data_source.SchemaMetaData;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourceTransferBuilder;

import javax.swing.ImageIcon;

public final class SchemaMetaDataLazyTreeNode
    extends MetaDataLazyTreeNode<SchemaMetaData, SchemaMetaDataLazyTreeNode> {

  private final SchemaMetaData schemaMetaData;
  private final String text;

  SchemaMetaDataLazyTreeNode(final SchemaMetaData schemaMetaData) {
    this.schemaMetaData = checkNotNull(schemaMetaData);

    // An empty schema name is shown as a fixed label, so a schema "" displays as "Default schema"
    // while "SALES" displays as "SALES".
    if (!schemaMetaData.getSchema().isEmpty()) {
      text = schemaMetaData.getSchema();
    } else {
      text = "Default schema";
    }
  }

  /** {@inheritDoc} */
  @Override
  public <T> T accept(final DataSourceLazyTreeVisitor<T> visitor) {
    return visitor.visitSchemaMetaData(this);
  }

  /**
   * Only the table name is checked here, not catalog or schema; for example an existing child
   * "Orders" makes adding "ORDERS" throw.
   */
  public void addTableMetaData(final TableMetaDataLazyTreeNode tableMetaData) {
    // Table names are compared without regard to case when looking for duplicates.
    for (final TableMetaDataLazyTreeNode child : getChildren()) {
      if (child
          .getTableMetaData()
          .getTable()
          .equalsIgnoreCase(tableMetaData.getTableMetaData().getTable())) {
        throw new IllegalStateException("tried to add duplicate table " + tableMetaData);
      }
    }
    addChild(tableMetaData);
  }

  /** {@inheritDoc} */
  @Override
  public ImmutableList<TableMetaDataLazyTreeNode> getChildren() {
    // Unchecked cast; it holds as long as children come only through addTableMetaData or
    // insertChild, both of which accept table nodes alone.
    return (ImmutableList<TableMetaDataLazyTreeNode>) super.getChildren();
  }

  @Override
  public ImageIcon getIcon() {
    return ICON;
  }

  /** {@inheritDoc} */
  @Override
  public DataSourcePairLazyTreeNode getParent() {
    return (DataSourcePairLazyTreeNode) super.getParent();
  }

  /** {@inheritDoc} */
  @Override
  public ImmutableMap<String, String> getProperties() {
    return ImmutableMap.of();
  }

  public SchemaMetaData getSchemaMetaData() {
    return schemaMetaData;
  }

  @Override
  public String getText() {
    return text;
  }

  /** {@inheritDoc} */
  @Override
  public int insertChild(final DataSourceLazyTreeNode child, final int index) {
    // The requested index is ignored: the child is appended, then all children are sorted by text,
    // and the sorted position is returned; with children "A","C", inserting "B" at index 0 returns
    // 1.
    checkState(child instanceof TableMetaDataLazyTreeNode);
    checkState(isChildCandidate((TableMetaDataLazyTreeNode) child));
    super.insertChild(child, -1);
    sortChildren(MetaDataLazyTreeNode.TextComparator.getInstance());
    return getIndexOfChild(child);
  }

  /** {@inheritDoc} */
  @Override
  public void setParent(final DataSourceLazyTreeNode parent) {
    // Null is let through so the node can be detached; any non-null parent must be a data source
    // pair node.
    if (parent != null) {
      checkState(parent instanceof DataSourcePairLazyTreeNode);
    }
    super.setParent(parent);
  }

  /** {@inheritDoc} */
  @Override
  public void toTransfer(final DataSourceTransferBuilder builder) {
    // The schema node adds nothing to the builder itself; each table adds its own entry and its
    // columns.
    for (final TableMetaDataLazyTreeNode child : getChildren()) {
      child.toTransfer(builder);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected SchemaMetaData _getMetaData() {
    return schemaMetaData;
  }

  /**
   * Catalog and schema are compared ignoring case, so a table in catalog "DB" is accepted under a
   * schema node whose catalog is "db".
   */
  boolean isChildCandidate(final TableMetaDataLazyTreeNode child) {

    if (!child.getTableMetaData().getCatalog().equalsIgnoreCase(schemaMetaData.getCatalog())) {
      return false;
    }
    if (!child.getTableMetaData().getSchema().equalsIgnoreCase(schemaMetaData.getSchema())) {
      return false;
    }
    return true;
  }

  private static final ImageIcon ICON = Icons.getDatabaseImageIcon("schema.png");
}
