/*
 * Acts as the "Datasources" root of the project tree, whose children are data source nodes. Static
 * helpers take the current tree selection as an object array and do three jobs: decide which
 * actions apply, build a drag transfer from the linked database-tree nodes, and read linked pair
 * or table nodes out of a data source node. Marshalling writes only each child's name and type.
 * Unmarshalling recreates the children from that text and relinks each one to the matching data
 * source in the application's database tree; a child with no match stays unloaded.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourceLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourceTransferBuilder;
import com.ixrevex.terascribe.model.tree.TeraScribeExpandableTreeNode;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ProjectDataSourcesRootTreeNode extends ProjectDataSourcesTreeNode implements TeraScribeExpandableTreeNode {

    public static final String TAG_NAME = "Datasources";

    /**
     * Only the first element of a non-null array is examined. It must be a data source node that
     * has no linked data yet.
     */
    public static boolean canLoad(Object[] nodes) {
        if (nodes == null)
            return false;

        if (nodes[0] instanceof ProjectDataSourceTreeNode) {
            ProjectDataSourceTreeNode ds = (ProjectDataSourceTreeNode) nodes[0];

            return !ds.isLoaded();
        }

        return false;
    }

    /**
     * Returns true as soon as any selected element is this root or a data source node, even if
     * other elements are neither.
     */
    public static boolean canRemove(Object[] nodes) {
        if (nodes == null)
            return false;

        for (final Object node : nodes) {
            if ((node instanceof ProjectDataSourcesRootTreeNode) || (node instanceof ProjectDataSourceTreeNode))
                return true;
        }

        return false;
    }

    /**
     * The mirror of canLoad: true only when the first element is a data source node that already
     * has linked data.
     */
    public static boolean canSelectTable(Object[] nodes) {
        if (nodes == null)
            return false;

        if (nodes[0] instanceof ProjectDataSourceTreeNode) {
            ProjectDataSourceTreeNode ds = (ProjectDataSourceTreeNode) nodes[0];

            return ds.isLoaded();
        }

        return false;
    }

    public static LocalObjectTransfer createTransfer(int dragAction, Object[] nodes) {

        ArrayList<DataSourceLazyTreeNode> dsNodes = null;
        // Every element that is a project data source tree node contributes its linked
        // database-tree node, and other elements are ignored. The root counts too; because its
        // data stays null, selecting it yields no transfer.
        for (final Object node : nodes) {
            if (node instanceof ProjectDataSourcesTreeNode) {
                ProjectDataSourcesTreeNode pNode = (ProjectDataSourcesTreeNode) node;
                // One unlinked node in the selection cancels the whole transfer rather than
                // dropping just that node.
                if (pNode.getDatasourceData() == null)
                    return null;

                if (dsNodes == null) {
                    dsNodes = new ArrayList<>(nodes.length);
                }
                dsNodes.add(pNode.getDatasourceData());
            }
        }

        if (dsNodes == null)
            return null;

        // orNull gives null when the builder produces no transfer, and then nothing can be
        // dragged.
        DataSourcePairTransfer dsInfo = new DataSourceTransferBuilder().addAll(dsNodes).build().orNull();
        if (dsInfo == null)
            return null;

        String text = dsInfo.toTransferString(dragAction).orNull();
        // Without a string form the transfer carries only the object; otherwise the text is
        // attached as well.
        if (text == null)
            return new LocalObjectTransfer(TeraScribeDataFlavors.DATABASETRANSFERABLE, new Object[] { dsInfo });

        return new LocalObjectTransfer(TeraScribeDataFlavors.DATABASETRANSFERABLE, new Object[] { dsInfo }, text);

    }

    /**
     * Returns the linked node only when it is a data source pair node; an unlinked node or one
     * linked to anything else gives null.
     */
    public static DataSourcePairLazyTreeNode getDatabaseTreeDatasourceNode(ProjectDataSourceTreeNode node) {
        DataSourceLazyTreeNode dbNode = node.getDatasourceData();
        if (dbNode != null && dbNode instanceof DataSourcePairLazyTreeNode) {
            return (DataSourcePairLazyTreeNode) dbNode;
        }

        return null;
    }

    /**
     * Looks only at direct children, each cast to a project data source tree node. Those children
     * are the mirrors created when the node was linked, and the method keeps the ones whose linked
     * node is table metadata.
     */
    public static ArrayList<TableMetaDataLazyTreeNode> getDatabaseTreeTableNodeChildren(ProjectDataSourceTreeNode node) {
        ArrayList<TableMetaDataLazyTreeNode> existingTables = new ArrayList<>(node.getChildCount());
        for (int i = 0; i < node.getChildCount(); i++) {
            ProjectDataSourcesTreeNode c = (ProjectDataSourcesTreeNode) node.getChild(i);
            DataSourceLazyTreeNode dbNode = c.getDatasourceData();
            if (dbNode != null && dbNode instanceof TableMetaDataLazyTreeNode) {
                existingTables.add((TableMetaDataLazyTreeNode) dbNode);
            }
        }

        return existingTables;
    }

    /**
     * Saved and restored through the "Expanded" attribute.
     */
    private boolean expanded = false;

    public ProjectDataSourcesRootTreeNode() {
        super("Datasources");
    }

    @Override
    public ImageIcon getNodeIcon() {
        return Icons.getWorkspaceImageIcon("snippetImageFolder.png");
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public boolean isLoaded() {
        // Reports itself as loaded even though it never holds linked data.
        return true;
    }

    @Override
    public void setDatasourceData(DataSourceLazyTreeNode dsNode) {
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    protected boolean _isSubtreeRoot() {
        return true;
    }

    @Override
    protected void localMarshal(Element parent) {
        // The element is named after the node name, which the constructor sets to "Datasources",
        // the same text localUnmarshal requires.
        final Element elem = XmlUtil.createElement(parent, getNodeName());

        XmlUtil.setAttributeBooleanValue(elem, "Expanded", isExpanded());

        for (final ProjectTreeNode element : getChildren()) {
            // Every child is assumed to be a data source node; the cast fails for anything else.
            final ProjectDataSourceTreeNode node = (ProjectDataSourceTreeNode) element;

            final Element e = XmlUtil.createElement(elem, ProjectDataSourceTreeNode.TAG_NAME);

            XmlUtil.createTextElementChild(e, ProjectDataSourceTreeNode.NAME_TAG, node.getDatasourceName());
            XmlUtil.createTextElementChild(e, ProjectDataSourceTreeNode.TYPE_TAG, node.getDatasourceType());
        }
    }

    @Override
    protected void localUnmarshal(Element element) {
        // An element with any other name is ignored, and the node keeps its current state.
        if (!element.getNodeName().equals(TAG_NAME))
            return;

        setExpanded(XmlUtil.getAttributeBooleanValue(element, "Expanded"));

        final NodeList list = element.getChildNodes();

        for (int i = 0; i < list.getLength(); i++) {
            final Node e = list.item(i);

            if (e.getNodeType() == Node.ELEMENT_NODE) {
                ProjectDataSourceTreeNode child = null;
                final String nodeName = e.getNodeName();
                // The child tag is compared ignoring case, unlike the exact check on the root tag.
                if (nodeName.equalsIgnoreCase(ProjectDataSourceTreeNode.TAG_NAME)) {
                    final String name = XmlUtil.getText(XmlUtil.findElementChildWithName(ProjectDataSourceTreeNode.NAME_TAG, (Element) e));
                    final String type = XmlUtil.getText(XmlUtil.findElementChildWithName(ProjectDataSourceTreeNode.TYPE_TAG, (Element) e));

                    child = new ProjectDataSourceTreeNode(name, type);
                    // DataSourceType.valueOf throws if the saved type text is not an exact enum
                    // constant name. A missing match leaves dsNode null, but the child is still
                    // added, in its unloaded state.
                    DataSourcePairLazyTreeNode dsNode = Application.getInstance().getDatabaseTree().getModel().getDataSourceByNameAndType(name, DataSourceType.valueOf(type));
                    if (dsNode != null) {
                        child.setDatasourceData(dsNode);
                    }

                    addChild(child);
                }
            }
        }
    }

    /**
     * A linear scan that returns the first child matching name and type (case-insensitive), or
     * null.
     */
    ProjectDataSourceTreeNode getExistingDatasourceNode(String dsName, String dsType) {
        for (final ProjectTreeNode element : getChildren()) {
            if (element instanceof ProjectDataSourceTreeNode) {
                ProjectDataSourceTreeNode ds = (ProjectDataSourceTreeNode) element;
                if (ds.isSameDatasource(dsName, dsType))
                    return ds;
            }
        }

        return null;
    }

}
