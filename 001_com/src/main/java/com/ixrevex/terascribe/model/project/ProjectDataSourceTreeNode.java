/*
 * Represents one data source entry in the project tree. Its name and type string are fixed when
 * the node is built: they are copied from a data source pair's develop side, or given directly
 * when read back from XML. It also keeps the file paths that refer to it, so callers can ask
 * whether any file still uses it. Its icon is picked by comparing the type string with the JDBC
 * and ODBC enum names.
 */
package com.ixrevex.terascribe.model.project;

import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.JdbcDataSource;
import com.ixrevex.terascribe.model.data_source.OdbcDataSource;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;

import java.util.ArrayList;

import javax.swing.ImageIcon;

public class ProjectDataSourceTreeNode extends ProjectDataSourcesTreeNode implements ProjectLeafTreeNode {

    private final String dsName;
    private final String dsType;

    /**
     * Null until the first addFileRef call; after that it holds each path at most once.
     */
    private  ArrayList<String> fileRefs;

    public static String TAG_NAME = "Datasource";
    public static String NAME_TAG = "Name";
    public static String TYPE_TAG = "Type";

    public ProjectDataSourceTreeNode(DataSourcePairLazyTreeNode dsNode) {
        super(dsNode);

        dsName = dsNode.getDataSourcePair().getDevelopDataSource().getName();
        // The type is stored as the enum constant's name, for example "JDBC", so it can be matched
        // later against the type text saved in XML.
        dsType = dsNode.getDataSourcePair().getDevelopDataSource().getType().name();
    }

    public ProjectDataSourceTreeNode(String name, String type) {
        super(name);

        dsName = name;
        dsType = type;
    }

    public void addFileRef(String filePath) {
        if (fileRefs == null) {
            fileRefs = new ArrayList<>();
        }

        // Duplicates are skipped, so adding the same path twice leaves one entry, and a single
        // removeFileRef clears it.
        if (!fileRefs.contains(filePath)) {
            fileRefs.add(filePath);
        }
    }

    public String getDatasourceName() {
        return dsName;
    }

    public String getDatasourceType() {
        return dsType;
    }

    @Override
    public ImageIcon getNodeIcon() {
        // This is an exact, case-sensitive match against the enum names; any other type string
        // gives no icon.
        if (dsType.equals(DataSourceType.JDBC.name()))
            return JdbcDataSource.ICON;

        if (dsType.equals(DataSourceType.ODBC.name()))
            return OdbcDataSource.ICON;

        return null;
    }

    public boolean havingFileRef() {
        return fileRefs != null && fileRefs.size() > 0;
    }

    /**
     * Unlike getNodeIcon, both name and type are compared ignoring case, and a null on either side
     * means no match.
     */
    public boolean isSameDatasource(String name, String type) {
        return dsName != null && name != null && dsName.equalsIgnoreCase(name) &&
            dsType != null && type != null && dsType.equalsIgnoreCase(type);
    }

    public void removeFileRef(String filePath) {
        if (fileRefs != null) {
            fileRefs.remove(filePath);
        }
    }
}
