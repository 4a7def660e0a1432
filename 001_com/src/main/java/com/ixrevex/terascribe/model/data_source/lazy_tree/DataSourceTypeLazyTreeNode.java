/*
 * Tree node for one data-source type, sitting under the root node and holding only pair nodes;
 * insertChild and setParent enforce both of these links with state checks. It looks up a child
 * pair by name and shows the type's enum name as its text.
 */
package com.ixrevex.terascribe.model.data_source.lazy_tree;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.model.data_source.DataSourceType;

import javax.annotation.Nullable;

public final class DataSourceTypeLazyTreeNode extends DataSourceLazyTreeNode
{

    public DataSourceTypeLazyTreeNode(final DataSourceType dataSourceType)
    {
        this.dataSourceType = Preconditions.checkNotNull(dataSourceType);
    }

    @Override
    public <T> T accept(final DataSourceLazyTreeVisitor<T> visitor) {
        return visitor.visitDataSourceType(this);
    }

    /**
     * Linear search comparing names exactly, case included; returns the first match, or null when
     * no child has that name.
     */
    @Nullable
    public DataSourcePairLazyTreeNode getChild(final String name)
    {
        for (final DataSourcePairLazyTreeNode child: getChildren())
        {
            if (child.getDataSourcePair().getName().equals(name))
            {
                return child;
            }
        }
        return null;
    }

    @Override
    public ImmutableList<DataSourcePairLazyTreeNode> getChildren()
    {
        return (ImmutableList<DataSourcePairLazyTreeNode>)super.getChildren();
    }

    public DataSourceType getDataSourceType()
    {
        return dataSourceType;
    }

    @Override
    public RootDataSourceLazyTreeNode getParent() {
        return (RootDataSourceLazyTreeNode) super.getParent();
    }

    /**
     * A type node has no properties of its own, so an empty map is returned.
     */
    @Override
    public ImmutableMap<String, String> getProperties()
    {
        return ImmutableMap.of();
    }

    @Override
    public String getText()
    {
        return dataSourceType.name();
    }

    @Override
    public int insertChild(final DataSourceLazyTreeNode child, final int index) {
        Preconditions.checkState(child instanceof DataSourcePairLazyTreeNode);
        return super.insertChild(child, index);
    }

    @Override
    public boolean isLeaf()
    {
        return false;
    }

    @Override
    public void setParent(final DataSourceLazyTreeNode parent)
    {
        Preconditions.checkState(parent == null || parent instanceof RootDataSourceLazyTreeNode);
        super.setParent(parent);
    }

    /**
     * Package-private, so only code in this package adds pairs through it.
     */
    void addDataSourcePair(final DataSourcePairLazyTreeNode dataSourcePair)
    {
        addChild(dataSourcePair);
    }

    private final DataSourceType dataSourceType;

}
