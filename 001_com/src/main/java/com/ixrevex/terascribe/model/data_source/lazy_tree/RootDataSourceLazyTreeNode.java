/*
 * Top of the data source tree, holding one DataSourceTypeLazyTreeNode per data source type, each
 * holding the pairs of that type. addDataSourcePair finds or creates the type node for a pair and
 * hands the pair to it, so callers add pairs without managing the grouping. The root has no
 * parent, text or properties, and insertChild rejects any child that is not a type node.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.model.data_source.DataSourceType;

import javax.annotation.Nullable;

public final class RootDataSourceLazyTreeNode extends DataSourceLazyTreeNode {

  @Override
  public <T> T accept(final DataSourceLazyTreeVisitor<T> visitor) {
    return visitor.visitRoot(this);
  }

  /**
   * Linear search by type; returns null when no pair of that type has been added yet.
   */
  @Nullable
  public DataSourceTypeLazyTreeNode getChild(final DataSourceType dataSourceType) {
    for (final DataSourceTypeLazyTreeNode child: getChildren()) {
      if (child.getDataSourceType().equals(dataSourceType)) {
        return child;
      }
    }
    return null;
  }

  @Override
  public ImmutableList<DataSourceTypeLazyTreeNode> getChildren() {
    // The unchecked cast relies on insertChild admitting only type nodes.
    return (ImmutableList<DataSourceTypeLazyTreeNode>) super.getChildren();
  }

  @Override
  public ImmutableMap<String, String> getProperties() {
    return ImmutableMap.of();
  }

  @Override
  public String getText() {
    return "";
  }

  @Override
  public int insertChild(final DataSourceLazyTreeNode child, final int index) {
    Preconditions.checkState(child instanceof DataSourceTypeLazyTreeNode);
    return super.insertChild(child, index);
  }

  @Override
  public boolean isLeaf() {
    return false;
  }

  @Override
  public void setParent(final DataSourceLazyTreeNode parent) {
    // Only null is accepted, keeping this node at the top; any other parent throws
    // IllegalStateException.
    Preconditions.checkState(parent == null);
    super.setParent(parent);
  }

  /**
   * Type nodes are created lazily, on the first pair of their type, and added through addChild.
   */
  void addDataSourcePair(final DataSourcePairLazyTreeNode dataSourcePair) {
    DataSourceTypeLazyTreeNode child = getChild(dataSourcePair.getDataSourcePair().getType());
    if (child == null) {
      child = new DataSourceTypeLazyTreeNode(dataSourcePair.getDataSourcePair().getType());
      addChild(child);
    }
    child.addDataSourcePair(dataSourcePair);
  }

}
