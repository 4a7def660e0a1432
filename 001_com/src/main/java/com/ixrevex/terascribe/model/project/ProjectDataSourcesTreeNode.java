/*
 * Project-tree node that mirrors a node of the data source lazy tree. Linking copies that node's
 * children as they are at that moment into new mirror nodes, recursively through the constructor,
 * so the whole loaded subtree is reproduced. A node counts as loaded only once it has linked data,
 * and it shows the linked node's icon.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;

import javax.swing.ImageIcon;

public class ProjectDataSourcesTreeNode extends ProjectTreeNode {

    private DataSourceLazyTreeNode data;

    public ProjectDataSourcesTreeNode(final DataSourceLazyTreeNode objNode) {
        // The label is taken from the linked node's toString.
        super(objNode.toString());
        setDatasourceData(objNode);
    }

    public ProjectDataSourcesTreeNode(final String name) {
        super(name);
    }

    public DataSourceLazyTreeNode getDatasourceData() {
        return data;
    }

    @Override
    public ImageIcon getNodeIcon() {
        if (data != null && data.getIcon() != null)
            return data.getIcon();

        return null;
    }

    @Override
    public boolean isLoaded() {
        return data != null;
    }

    public void setDatasourceData(final DataSourceLazyTreeNode dsNode) {
        this.data = dsNode;

        // The old children are dropped first, so relinking does not duplicate them. dsNode must
        // not be null here.
        removeChildren();
        for (int i = 0; i < dsNode.getChildCount(); i++) {
            final DataSourceLazyTreeNode child = dsNode.getChild(i);
            addChild(new ProjectDataSourcesTreeNode(child));
        }
    }
}
