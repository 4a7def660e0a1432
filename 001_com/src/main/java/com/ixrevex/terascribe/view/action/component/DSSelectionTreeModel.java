package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.RootDataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.tree.AbstractTeraScribeTreeModel;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;

public class DSSelectionTreeModel extends AbstractTeraScribeTreeModel<DataSourceLazyTreeNode>
{
    public DSSelectionTreeModel()
    {
        // Shares the root of the main data source tree when one exists, so both trees show the
        // same nodes; otherwise an empty root is used.
        DataSourceTree dsTree = Application.getInstance().getDatabaseTree();
        if (dsTree != null)
        {
            this._setRoot(dsTree.getModel().getRoot());
            // _setRoot hands the shared root this model's listeners: give it back the main tree's,
            // or the Database tab would stop showing and saving the changes of its data sources
            dsTree.getModel().getRoot().setListeners(dsTree.getModel().getListeners());
        }
        else
            this._setRoot(new RootDataSourceLazyTreeNode());
    }

    @Override
    public int getChildCount(final Object parent)
    {
        // The parent is expected to be a DataSourceLazyTreeNode; any other object throws
        // ClassCastException.
        DataSourceLazyTreeNode node = (DataSourceLazyTreeNode) parent;
        // data source pairs are shown as leaves
        if (node instanceof DataSourcePairLazyTreeNode)
            return 0;
        return ((DataSourceLazyTreeNode) parent).getChildCount();
    }

    @Override
    public RootDataSourceLazyTreeNode getRoot()
    {
        // The cast holds because the constructor sets a RootDataSourceLazyTreeNode root in both
        // branches.
        return (RootDataSourceLazyTreeNode) super.getRoot();
    }
}
