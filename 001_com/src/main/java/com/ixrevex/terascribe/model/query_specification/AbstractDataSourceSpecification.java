/*
 * Holds a query specification's chosen tables, a dictionary of column types, and a pair of
 * development and deployment data sources, and writes them to and reads them from XML. Callers
 * pick sources through addDataSource, setDataSource or setDataSources, then feed column lists into
 * the write... methods to fill the table list and dictionary, and into the read... methods to copy
 * stored types back onto columns. localMarshal writes the source IDs as attributes plus Tables and
 * DataDictionary child elements. localUnmarshal restores only the IDs, so initDataSource must be
 * called afterwards to turn them back into DataSource objects.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.model.DataType;
import com.ixrevex.terascribe.model.LegacyDataType;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.component.DSSelectionDialog;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public abstract class AbstractDataSourceSpecification
        extends QuerySpecification {

    /**
     * Tables in the order they were added; getTableNames joins them in this order and
     * unmarshalTables rebuilds the list from TableName elements.
     */
    protected ArrayList<DSTable> tables        = new ArrayList<DSTable>();
    /**
     * One entry per table and column pair added by writeColumnInfoToDataDictionary; lookups
     * through getDataDictionaryColumn ignore case.
     */
    protected ArrayList<DSColumn> dataDictionary = new ArrayList<DSColumn>();

    // Data Source
    protected String developeDataSourceID      = null;
    protected DataSource developeDataSource    = null;
    protected String deployDataSourceID        = null;
    protected DataSource deployDataSource      = null;
    /**
     * When true the deployment source is ignored: getDataSources skips it, initDataSource does not
     * resolve it, and localUnmarshal sets its ID to null.
     */
    private boolean usingDevelopeDataSource = true;

    protected static final int ADD_NO_ERROR            = 0;
    protected static final int ADD_ERROR_ONE_TABLE_ONLY = 1;
    protected static final int ADD_ERROR_NEED_JOIN     = 2;

    public static final String TABLES_TAGNAME = "Tables";
    public static final String DATADICTIONARY_TAGNAME = "DataDictionary";
    public static final String TABLENAME_TAGNAME  = "TableName";
    public static final String TABLEOWNER_TAGNAME = "TableOwner";
    public static final String COLUMNNAME_TAGNAME = "ColumnName";
    public static final String COLUMN_TAGNAME = "Column";
    public static final String DATATYPE_ATTRNAME     = "DataType";
    public static final String COLUMNTYPE_ATTRNAME   = "ColumnType";

    /**
     * Attribute names on the specification's own element, private because only localMarshal and
     * localUnmarshal read or write them.
     */
    private static final String DSIDTAGNAME            = "DSID";
    private static final String USEDEVDSTAGNAME        = "UseDevelopmentDataSource";
    private static final String DEPDSIDDSTAGNAME       = "DeploymentDSID";

    public AbstractDataSourceSpecification() {
        super();
    }

    public AbstractDataSourceSpecification(String sig) {
        super(sig);
    }

    /**
     * Returns false for a null development source. updateDatasource runs first and drops both
     * sources when no tables are listed, so with an empty table list a new pair always replaces
     * the old one. With a source already kept, nothing is changed and the result only reports
     * whether the given source is the same one. The deployment ID is requested with the
     * development name plus "Deploy", so a source named Sales asks for SalesDeploy. The flag
     * becomes true exactly when no deployment source is given.
     */
    public boolean addDataSource(
            DataSource dvDs,
            DataSource dpDs) {
        if (dvDs == null)
            return false;

        DataSource ds;
        String id;

        updateDatasource();
        ds = getDevelopeDataSource();
        if (ds == null) {
            id = getDatasourceIDForNewDatasource(dvDs.getDSName(), dvDs);
            dvDs.setID(id);
            setDevelopementDSID(id);
            setDevelopeDataSource(dvDs);
            setUsingDevelopmentDataSource(dpDs == null);

            if (dpDs != null) {
                id = getDatasourceIDForNewDatasource(dvDs.getDSName() + "Deploy", dpDs);
                dpDs.setID(id);
                setDeploymentDSID(id);
                setDeploymentDataSource(dpDs);
            }
            return true;
        } else {
            return ds.isSameDatasource(dvDs);
        }
    }

    /**
     * Limits the specification to one table. On an empty list the table is recorded and accepted;
     * afterwards only that same owner and name pass. For example ("dbo","A") on an empty list adds
     * it and returns true, then ("dbo","B") returns false and adds nothing.
     */
    public boolean canAddTable(String tableOwner, String tableName) {
        if (tables.size() == 0) {
            tables.add(new DSTable(tableOwner, tableName));
            return true;
        } else if (havingTable(tableOwner, tableName)) {
            return true;
        }
        return false;
    }

    /**
     * Leaves usingDevelopeDataSource unchanged, so a later addDataSource has to set it again.
     */
    public void clearDataSource() {
        developeDataSourceID = null;
        developeDataSource   = null;
        deployDataSourceID   = null;
        deployDataSource     = null;
    }

    @Override
    public AbstractDataSourceSpecification clone()
            throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so both lists are replaced with new lists of cloned
        // elements; without this the clone would share and change the original's tables and
        // dictionary.
        AbstractDataSourceSpecification clone = (AbstractDataSourceSpecification) super.clone();

        clone.setTableList(new ArrayList<DSTable>());
        ListIterator<?> iter = tables.listIterator();
        while (iter.hasNext())
            clone.getTableList().add((DSTable) ((DSTable) iter.next()).clone());

        iter = dataDictionary.listIterator();
        clone.setDataDictionary(new ArrayList<DSColumn>());
        while (iter.hasNext())
            clone.getDataDictionary().add((DSColumn) ((DSColumn) iter.next()).clone());

        // Sources are copied only when present; a null source stays null through the shallow copy.
        if (developeDataSource != null) clone.setDevelopeDataSource((DataSource) developeDataSource.clone());
        if (deployDataSource   != null) clone.setDeploymentDataSource((DataSource) deployDataSource.clone());

        return clone;
    }

    public ArrayList<DSColumn> getDataDictionary() {
        return dataDictionary;
    }

    /**
     * An empty string rather than null when no development source is set, so callers can print it
     * directly.
     */
    public String getDataSourceName() {
        if (getDevelopeDataSource() == null) return "";
        return getDevelopeDataSource().getDSName();
    }

    public String getDataSourceType() {
        if (getDevelopeDataSource() == null) return "";
        return getDevelopeDataSource().getDSType();
    }

    @Override
    public DependentSource getDependentSource() {
        // Always the development source, whatever the usingDevelopeDataSource flag says.
        return getDevelopeDataSource();
    }

    public DataSource getDeploymentDataSource() {
        return deployDataSource;
    }

    public String getDeploymentDSID() {
        return deployDataSourceID;
    }

    @Override
    public String getDetail() {
        // A missing data source is reported before a missing table, so a specification with
        // neither shows the data source message.
        if (getDevelopeDataSource() == null)
            return "No DataSource!!!";
        else if ((tables == null) || (tables.size() == 0))
            return "No Table Selected!!!";
        else
            return getTableNames();
    }

    public DataSource getDevelopeDataSource() {
        return developeDataSource;
    }

    public String getDevelopementDSID() {
        return developeDataSourceID;
    }

    public ArrayList<DSTable> getTableList() {
        return tables;
    }

     /**
      * Joins the qualified table names with ';' and no trailing separator, giving Q1;Q2 for two
      * tables, or "" for none.
      */
     public String getTableNames() {

        if ((tables == null) || (tables.size() == 0))
            return "";

        StringBuffer detailText = new StringBuffer();
        for (int i = 0; i < tables.size(); i++) {
            if (i != 0)
                detailText.append(';');
            detailText.append(tables.get(i).getQualifiedTableName());
        }

        return detailText.toString();
    }

    @Override
    public void initDataSource(DataSources dataSources) {
        DataSource dvs = dataSources.findDataSource(getDevelopementDSID());
        setDevelopeDataSource(dvs);

        if (!isUsingDevelopmentDataSource()) {
            setDeploymentDataSource(dataSources.findDataSource(getDeploymentDSID()));
        }
    }

    public boolean isUsingDevelopmentDataSource() {
        return usingDevelopeDataSource;
    }

    /**
     * Always returns false in this class.
     */
    public boolean needProcessJoin(String tableName) {
        return false;
    }

    public void setDataDictionary(ArrayList<DSColumn> setter) {
        dataDictionary = setter;
    }

    /**
     * Clearing first sends addDataSource down its branch for a missing source, so any non-null
     * development source replaces the old pair. A null one returns false and leaves the
     * specification with no sources.
     */
    public boolean setDataSource(
            DataSource dvDs,
            DataSource dpDs) {
        clearDataSource();
        return addDataSource(dvDs, dpDs);
    }

    /**
     * The dialog starts from the current sources and gets the deployment source only when it has a
     * non-empty name. Without a selected node the dialog is shown, and on cancel the sources stay
     * as they were. With a node, showSelectionDialog is never called: sources are built from the
     * node and applied at once.
     */
    public void setDataSources(DataSourcePairLazyTreeNode selectedNode) {
        DSSelectionDialog dialog;

        if ((getDeploymentDataSource() == null) ||
            (getDeploymentDataSource().getDSName().length() <= 0)) {
            dialog = new DSSelectionDialog(getDevelopeDataSource());
        } else {
            dialog = new DSSelectionDialog(getDevelopeDataSource(), getDeploymentDataSource());
        }

        DataSource dvDs;
        DataSource dpDs;

        if (selectedNode == null) {
            if (dialog.showSelectionDialog()) {
                dvDs = dialog.getDevelopmentDatasource();
                dpDs = dialog.getDeploymentDatasource();

                setDataSource(dvDs, dpDs);
            }
        } else {
            dialog.setSelectedNode(selectedNode);
            dialog.createDatasources();

            dvDs = dialog.getDevelopmentDatasource();
            dpDs = dialog.getDeploymentDatasource();

            setDataSource(dvDs, dpDs);
        }
    }

    public void setDeploymentDataSource(DataSource source) {
        deployDataSource = source;
    }

    public void setDeploymentDSID(String id) {
        deployDataSourceID = id;
    }

    public void setDevelopeDataSource(DataSource source) {
        developeDataSource = source;
    }

    public void setDevelopementDSID(String id) {
        developeDataSourceID = id;
    }

    /**
     * Copies the IDs, the flag and the same DataSource references, not clones, so both
     * specifications share the source objects.
     */
    public void setSameDataSourcesAs(AbstractDataSourceSpecification spec) {
        setDeploymentDSID(spec.getDeploymentDSID());
        setDevelopementDSID(spec.getDevelopementDSID());

        setDeploymentDataSource(spec.getDeploymentDataSource());
        setDevelopeDataSource(spec.getDevelopeDataSource());

        setUsingDevelopmentDataSource(spec.isUsingDevelopmentDataSource());
    }

    public void setTableList(ArrayList<DSTable> setter) {
        tables = setter;
    }

    public void setUsingDevelopmentDataSource(boolean setter) {
        usingDevelopeDataSource = setter;
    }

    @Override
    public void updateDataSources(DataSources dataSources) {
        // Update data source
        if ((getDevelopeDataSource() != null) &&
            !dataSources.havingDataSource(getDevelopementDSID())) {
            dataSources.addDataSource(getDevelopeDataSource());
        }
        if ((getDeploymentDataSource() != null) &&
            !dataSources.havingDataSource(getDeploymentDSID())) {
            dataSources.addDataSource(getDeploymentDataSource());
        }
    }

    /**
     * Only an empty table list clears the sources; a non-empty list leaves them unchanged.
     */
    public void updateDatasource() {

        if (tables.size() == 0) {
            // No tables left, so drop the data sources
            clearDataSource();
        }
    }

    /**
     * Called by marshalTables, so writing a specification with no tables also drops its data
     * sources.
     */
    public void updateTableList() {
        updateDatasource();
    }

    @Override
    protected void _cloneDataSources(QuerySpecification clone) {
        if (developeDataSource != null) 
            ((AbstractDataSourceSpecification) clone).setDevelopeDataSource((DataSource) developeDataSource.clone());
        if (deployDataSource   != null) 
            ((AbstractDataSourceSpecification) clone).setDeploymentDataSource((DataSource) deployDataSource.clone());
    }

    @Override
    protected void getDataSources(Hashtable<String, DataSource> datasources) {

        if ((developeDataSource != null) &&
            !datasources.containsKey(getDevelopementDSID())) {
            datasources.put(getDevelopementDSID(), getDevelopeDataSource());
        }
        if (!usingDevelopeDataSource &&
            (deployDataSource != null) &&
            !datasources.containsKey(getDeploymentDSID())) {
            datasources.put(getDeploymentDSID(), getDeploymentDataSource());
        }

        super.getDataSources(datasources);
    }

    /**
     * Linear scan that compares by owner and name through DSTable.equals(String, String).
     */
    protected boolean havingTable(String tableOwner, String tableName) {
        ListIterator<DSTable> iter = tables.listIterator();
        while (iter.hasNext()) {
            if (iter.next().equals(tableOwner, tableName))
                return true;
        }
        return false;
    }

    @Override
    protected void localMarshal(Element elem) {
        super.localMarshal(elem);

        if (usingDevelopeDataSource) {
            elem.setAttribute(USEDEVDSTAGNAME, "TRUE");
        }

        elem.setAttribute(DSIDTAGNAME, getDevelopementDSID());
        elem.setAttribute(DEPDSIDDSTAGNAME, getDeploymentDSID());

        // The ID attributes are written before marshalTables. With no tables, marshalTables clears
        // the sources afterwards, so the output still carries the old IDs while this object no
        // longer does.
        marshalTables(elem);
        marshalDataDictionary(elem);
    }

    @Override
    protected void localUnmarshal(Element elem) {
        // Before read data source information, clear up all source
        super.localUnmarshal(elem);

        setUsingDevelopmentDataSource(XmlUtil.getAttributeBooleanValue(elem,
                                                                       USEDEVDSTAGNAME));
        setDeploymentDSID(isUsingDevelopmentDataSource() ? null
                                                         : elem.getAttribute(DEPDSIDDSTAGNAME));
        setDevelopementDSID(elem.getAttribute(DSIDTAGNAME));

        tables.clear();
        dataDictionary.clear();

        for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
            Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                Element e = (Element) n;
                String name = e.getNodeName();
                if (name.equals(TABLES_TAGNAME))
                    unmarshalTables(e);
                else if (name.equals(DATADICTIONARY_TAGNAME))
                    unmarshalDataDictionary(e);
            }
        }
    }

    /**
     * Writes nothing for an empty dictionary. Each column becomes a Column element with type
     * attributes and TableName and ColumnName children. The column name is written in quoted form
     * and read back through setQuotedColumnName.
     */
    protected void marshalDataDictionary(Element parent) {
        if (dataDictionary.size() == 0)
            return;

        Element elem = XmlUtil.createElement(parent, DATADICTIONARY_TAGNAME);
        ListIterator<DSColumn> iter = dataDictionary.listIterator();
        Element e;
        DSColumn col;

        while (iter.hasNext()) {
            col = iter.next();
            e = XmlUtil.createElement(elem, COLUMN_TAGNAME);
            XmlUtil.setAttributeValue(e, COLUMNTYPE_ATTRNAME, col.getColumnTypeText());
            XmlUtil.setAttributeValue(e, DATATYPE_ATTRNAME, col.getDataTypeText());
            XmlUtil.createTextOrCDataElementChild(e, TABLENAME_TAGNAME, col.getTableName());
            XmlUtil.createTextOrCDataElementChild(e, COLUMNNAME_TAGNAME, col.getQuotedColumnName());
        }

    }

    /**
     * Runs updateTableList first, so an empty list also clears the sources before the early
     * return.
     */
    protected void marshalTables(Element parent) {
        updateTableList();
        if (tables.size() == 0)
            return;

        Element elem = XmlUtil.createElement(parent, TABLES_TAGNAME);
        Iterator<DSTable> iter = tables.listIterator();
        while (iter.hasNext()) {
            XmlUtil.createTextOrCDataElementChild(elem, TABLENAME_TAGNAME,
                                                  iter.next().getQualifiedTableName());
        }
    }

    /**
     * Ignores a null list and any element that is not a DSColumn.
     */
    protected void readColumnInfoFromDataDictionary(ArrayList<?> colList) {
        if (colList != null) {
            Iterator<?> iter = colList.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof DSColumn)
                    readColumnInfoFromDataDictionary((DSColumn) obj);
            }
        }
    }

    /**
     * Copies the column and data types from the matching dictionary entry and fills a blank table
     * name from it. An unmatched column gets the CUSTOM data type unless it is a DSColumnCriteria,
     * which is left unchanged.
     */
    protected void readColumnInfoFromDataDictionary(DSColumn inCol) {
        DSColumn col;

        col = getDataDictionaryColumn(inCol.getTableName(), inCol.getColumnName());
        if (col != null) {
            inCol.setColumnType(col.getColumnType());
            inCol.setDataType(col.getDataType());
            if ((inCol.getTableName() == null) ||
                (inCol.getTableName().length() == 0))
                inCol.setTableName(col.getTableName());
        } else if (!(inCol instanceof DSColumnCriteria)) {
            inCol.setDataType(LegacyDataType.CUSTOM);
        }
    }

    /**
     * Clears the dictionary even when elem is null, so a missing element leaves it empty.
     */
    protected void unmarshalDataDictionary(Element elem) {
        dataDictionary.clear();
        if (elem == null)
            return;

        NodeList nodeList = elem.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node n = nodeList.item(i);
            if (n instanceof Element) {
                Element e = (Element) n;
                String name = e.getNodeName();

                if (name.equalsIgnoreCase(COLUMN_TAGNAME)) {
                    DSColumn dsCol = new DSColumn();
                    
                    // The stored DataType text is a legacy identifier and is converted back
                    // through DataType.valueOfLegacyIdentifier.
                    dsCol.setDataType(
                            DataType.valueOfLegacyIdentifier(
                                    XmlUtil.getAttributeValue(e,
                                                              DATATYPE_ATTRNAME)));
                    dsCol.setColumnTypeText(XmlUtil.getAttributeValue(e,
                                                                      COLUMNTYPE_ATTRNAME));
                    dsCol.setQuotedColumnName(XmlUtil.getText(XmlUtil.findElementChildWithName(COLUMNNAME_TAGNAME,
                                                                                        e)));
                    dsCol.setTableName(XmlUtil.getText(XmlUtil.findElementChildWithName(TABLENAME_TAGNAME,
                                                                                      e)));

                    dataDictionary.add(dsCol);
                }
            }
        }
    }

    /**
     * Each non-empty TableName text becomes a DSTable through DSTable.createDSTable; blank or
     * missing text is skipped.
     */
    protected void unmarshalTables(Element elem) {
        tables.clear();
        NodeList nodeList = elem.getChildNodes();
        Element e;
        String tableName;
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node n = nodeList.item(i);
            if (n instanceof Element) {
                e = (Element) n;
                String name = e.getNodeName();
                if (name.equalsIgnoreCase(TABLENAME_TAGNAME)) {
                    tableName = XmlUtil.getText(e);
                    if ((tableName != null) && (tableName.length() > 0))
                        tables.add(DSTable.createDSTable(tableName));
                }
            }
        }
    }

    /**
     * Ignores a null list and any element that is not a DSColumn.
     */
    protected void writeColumnInfoToDataDictionary(ArrayList<?> colList) {
        if (colList != null) {
            Iterator<?> iter = colList.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof DSColumn)
                    writeColumnInfoToDataDictionary((DSColumn) obj);
            }
        }
    }

    /**
     * Custom columns are accepted even with empty names; ordinary ones need both names non-empty.
     * A copy is added only when no entry matches, ignoring case, so an existing entry keeps its
     * old types.
     */
    protected void writeColumnInfoToDataDictionary(DSColumn inCol) {
        // For ordinary column, the table name have to be exist
        // And the name not null
        // For custom column, the table name not need to be exist, but have
        // to commit the data type
        if (inCol.isCustomColumn() ||
            ((inCol.getTableName().length() > 0) &&
             (inCol.getColumnName().length() > 0))) {

            DSColumn col = getDataDictionaryColumn(inCol.getTableName(),
                                                 inCol.getColumnName());
            if (col == null) {
                col = new DSColumn();
                col.setColumnName(inCol.getColumnName());
                col.setTableName(inCol.getTableName());
                col.setColumnType(inCol.getColumnType());
                col.setDataType(inCol.getDataType());
                dataDictionary.add(col);
            }
        }
    }

    /**
     * A null list only prints " Null" to standard output and changes nothing.
     */
    protected void writeTableInfoToTables(ArrayList<?> colList) {
        if (colList != null) {
            Iterator<?> iter = colList.iterator();
            while (iter.hasNext()) {
                Object obj = iter.next();
                if (obj instanceof DSColumn)
                    writeTableInfoToTables((DSColumn) obj);
            }
        } else
            System.out.println(" Null");
    }

    /**
     * Skips custom columns and columns without a table or table name. A new DSTable is built from
     * the column's owner and name only when the list does not already contain the column's table
     * by equals.
     */
    protected void writeTableInfoToTables(DSColumn col) {
        if (col.isCustomColumn())
            return;
        // For ordinary column, the table name have to be exist
        // And the name not null
        if (!col.isCustomColumn() &&
            ((col.getTable() == null) || (col.getTableName().length() <= 0)))
            return;

        if (!tables.contains(col.getTable()))
            tables.add(new DSTable(col.getTableOwner(), col.getTableName()));
    }

    /**
     * Returns the first entry whose column name matches ignoring case; a blank table name matches
     * any table. With entries (T1,ID) and (T2,ID), ("", "id") gives T1's entry and ("t2", "ID")
     * gives T2's.
     */
    private DSColumn getDataDictionaryColumn(
            String tName,
            String cName) {
        DSColumn col = null;
        ListIterator<DSColumn> iter = dataDictionary.listIterator();
        while (iter.hasNext()) {
            col = iter.next();
            if (col.getColumnName().equalsIgnoreCase(cName)) {
                if ((tName == null) || (tName.length() == 0)) {
                    return col;
                } else if (col.getTableName().equalsIgnoreCase(tName)) {
                    return col;
                }
            }
        }

        return null;
    }

    /**
     * Decides for each criterion whether its conjunction is written, using the criterion before
     * it. For A, B, SEP, C the flags become false, true, true, false. A null list is ignored.
     */
    public static void checkConjunctionForCriterias(
            final ArrayList<DSColumnCriteria> criterias) {
        if (criterias == null) 
            return;
        
        DSColumnCriteria pre = null;
        DSColumnCriteria cur = null;
        Iterator<DSColumnCriteria> iter = criterias.iterator();
        
        while (iter.hasNext()) {
            pre = cur;
            cur = iter.next();
            
            if (!needConjunction(pre, cur))
                cur.setMarshallConjunction(false);
            else 
                cur.setMarshallConjunction(true);
        }
    }

    /**
     * A separator always needs a conjunction. The first criterion does not, and one that follows a
     * separator does not either.
     */
    private static boolean needConjunction(
            final DSColumnCriteria pre, 
            final DSColumnCriteria cur) {
        if (cur.getIsSeparator())
            return true;
        
        if (pre == null)
            return false;
        
        return !pre.getIsSeparator();
    }
}
