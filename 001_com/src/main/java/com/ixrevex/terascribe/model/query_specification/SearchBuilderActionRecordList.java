/*
 * Models the record-list part of a search builder action: the selected columns, order columns,
 * joins, header, footer and no-result HTML, page format and row-limit settings. It reads and
 * writes this state as XML through localMarshal and localUnmarshal. setDataToListSearchAction
 * copies it into a SearchAction, including a result template built from the header, a table with a
 * <@ROWS> block, an optional next-button snippet and the footer. A lazily built list of
 * BuilderActionRecordListField objects holds per-column display state, matched to select columns
 * by table and column name. getColumnField creates a missing entry on demand, so many read-only
 * looking methods can grow that list.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.DataType;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.snippets.SnippetTree;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Holds the columns, orders, joins and HTML outputs used to build the list
 * part of a search action.
 */
public class SearchBuilderActionRecordList extends SearchBuilderActionRecord {
    
    /**
     * Header, footer and no-result outputs start empty, get snippet defaults in the constructor,
     * and are replaced with copies by clone.
     */
    private HtmlResult header = new HtmlResult();
    private HtmlResult footer = new HtmlResult();
    private HtmlResult noResult = new HtmlResult();
    /**
     * Assigned only in setDefaultHtml; it stays null when no snippet tree is available, and
     * getNextButtonHtml then yields a bare newline.
     */
    private String nextButtonHtml;
    private BuilderActionPageFormat pageFormat = new BuilderActionPageFormat();
    private ArrayList<DSColumnAggregate> selectColumns = new ArrayList<DSColumnAggregate>();
    private ArrayList<DSColumnAggregate> orderColumns = new ArrayList<DSColumnAggregate>();
    private ArrayList<DSColumnJoin> joins = new ArrayList<DSColumnJoin>();
    /**
     * Null until the first createColumnField call. Entries are matched by table name plus column
     * name, so two select columns with the same pair share one field.
     */
    private ArrayList<BuilderActionRecordListField> columnFields;
    /**
     * When false, localMarshal forces limitValue to NONE_LIMIT and showMultiple to false before
     * writing.
     */
    private boolean havingLimit = true;
    private boolean showMultiple = true;
    /**
     * Kept as a string and passed straight to SearchAction.setMaxRows. The value "0" (NONE_LIMIT)
     * means no limit when read back.
     */
    private String limitValue = DEFAULT_LIMIT;
    public static final String NORESULT_TAGNAME = "NoResultsOutput";
    public static final String DEFAULT_LIMIT = "100";
    public static final String NONE_LIMIT = "0";
    public static final String LISTCOLUMNS_TAGNAME = "ListPageColumns";
    public static final String LISTCOLUMN_TAGNAME = "ListPageColumn";
    public static final String MAXROW_ATTRNAME = "MaxRows";
    public static final String MULTIPAGE_ATTRNAME = "MultiPage";

    /**
     * Defaults come from the application's snippet tree, so construction depends on
     * Application.getInstance() being available.
     */
    public SearchBuilderActionRecordList() {
        super();
        this.setDefaultHtml();
    }

    /**
     * Appends each select column's field title in column order, then the header, footer and
     * no-result HTML. With two columns the list grows by five entries. Fields that do not exist
     * yet are created as a side effect.
     */
    public void addSearchUnit(final ArrayList<String> list) {
        ArrayList<DSColumnAggregate> data = this.getSelectColumns();
        for (int i = 0; i < data.size(); i++) {
            BuilderActionRecordListField field = this.getColumnField(data.get(i));
            list.add(field.getFieldTitle());
        }
        list.add(this.getHeaderHtml());
        list.add(this.getFooterHtml());
        list.add(this.getNoResultHtml());
    }

    @Override
    public Object clone() {
        SearchBuilderActionRecordList clone;

        try {
            clone = (SearchBuilderActionRecordList) super.clone();
        } catch (Exception exp) {
            clone = new SearchBuilderActionRecordList();
        }

        clone.setHeader((HtmlResult) this.getHeader().clone());
        clone.setFooter((HtmlResult) this.getFooter().clone());
        clone.setNoResult((HtmlResult) this.getNoResult().clone());
        clone.setPageFormat((BuilderActionPageFormat) this.getPageFormat().clone());
        // Each list is replaced before copying; otherwise the shallow clone would share the same
        // ArrayList objects with this instance. The columnFields cache is rebuilt for the clone's
        // select columns from the marshalled field state.
        clone.setSelectColumns(new ArrayList<DSColumnAggregate>());
        ListIterator<DSColumnAggregate> columnIter = this.selectColumns.listIterator();
        while (columnIter.hasNext()) {
            clone.getSelectColumns().add((DSColumnAggregate) columnIter.next().clone());
        }
        clone.columnFields = null;
        // The holder comes from a fresh, unattached document. Each marshalSelectedColumn call
        // appends one child, so getLastChild is always the element just written for index i. That
        // element is read into the clone's field for the matching clone column.
        Element holder = XmlUtil.newDocument().createElement(LISTCOLUMNS_TAGNAME);
        for (int i = 0; i < this.selectColumns.size(); i++) {
            this.marshalSelectedColumn(holder, this.selectColumns.get(i));
            clone.createColumnField(clone.getSelectColumns().get(i)).unmarshal((Element) holder.getLastChild());
        }
        clone.setOrderColumns(new ArrayList<DSColumnAggregate>());
        ListIterator<DSColumnAggregate> orderIter = this.orderColumns.listIterator();
        while (orderIter.hasNext()) {
            clone.getOrderColumns().add((DSColumnAggregate) orderIter.next().clone());
        }
        clone.setJoins(new ArrayList<DSColumnJoin>());
        ListIterator<DSColumnJoin> joinIter = this.joins.listIterator();
        while (joinIter.hasNext()) {
            clone.getJoins().add((DSColumnJoin) joinIter.next().clone());
        }

        return clone;
    }

    /**
     * Collects distinct table names from select columns first, then order columns, skipping empty
     * names; joins are not consulted. Example: selects on "A" and "B" and an order on "A" add
     * ["A", "B"] to an empty list. Names already in rst are not added again, and a null rst is
     * ignored.
     */
    public void getAllTables(final ArrayList<String> rst) {

        if (rst == null) {
            return;
        }

        ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            DSColumnAggregate col = iter.next();
            if (col.getTableName().length() > 0) {
                if (!rst.contains(col.getTableName())) {
                    rst.add(col.getTableName());
                }
            }
        }

        iter = this.orderColumns.listIterator();
        while (iter.hasNext()) {
            DSColumnAggregate col = iter.next();
            if (col.getTableName().length() > 0) {
                if (!rst.contains(col.getTableName())) {
                    rst.add(col.getTableName());
                }
            }
        }
    }

    /**
     * Lookup-or-create: the first call for a given table and column pair creates and caches a
     * field built from col. Later calls return that same field even when passed a different column
     * object with the same names.
     */
    public BuilderActionRecordListField getColumnField(final DSColumnAggregate col) {
        BuilderActionRecordListField field = this.getExistingColumnField(col.getTableName(), col.getColumnName());
        if (field == null) {
            field = this.createColumnField(col);
        }
        return field;
    }

    public HtmlResult getFooter() {
        return this.footer;
    }

    public String getFooterHtml() {
        return this.footer.getHtml();
    }

    public HtmlResult getHeader() {
        return this.header;
    }

    public String getHeaderHtml() {
        return this.header.getHtml();
    }

    public ArrayList<DSColumnJoin> getJoins() {
        return this.joins;
    }

    public String getLimitValue() {
        return this.limitValue;
    }

    public HtmlResult getNoResult() {
        return this.noResult;
    }

    public String getNoResultHtml() {
        return this.noResult.getHtml();
    }

    public ArrayList<DSColumnAggregate> getOrderColumns() {
        return this.orderColumns;
    }

    public BuilderActionPageFormat getPageFormat() {
        return this.pageFormat;
    }

    /**
     * Returns one entry per distinct table among select columns whose field is marked as a detail
     * reference. The result is empty when none is marked.
     */
    public ArrayList<String> getRecordDetailReferenceTables() {
        
        ArrayList<String> rst = new ArrayList<String>();
        ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            BuilderActionRecordListField field = this.getColumnField(iter.next());
            if (field.isDetailReference()) {
                if (!rst.contains(field.getTableName())) {
                    rst.add(field.getTableName());
                }
            }
        }
        
        return rst;
    }

    public ArrayList<DSColumnAggregate> getSelectColumns() {
        return this.selectColumns;
    }

    /**
     * Stops at the first detail-reference field found. Like the other scans, it may create missing
     * fields while checking.
     */
    public boolean havingRecordDetailReferences() {
        
        ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            BuilderActionRecordListField field = this.getColumnField(iter.next());
            if (field.isDetailReference()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Each output reads its own content from the shared Outputs; the matching writer is
     * updateOutputs.
     */
    public void initOutputs(final Outputs outputs) {
        this.header.initFromOutputs(outputs);
        this.footer.initFromOutputs(outputs);
        this.noResult.initFromOutputs(outputs);
    }

    public boolean isHavingLimit() {
        return this.havingLimit;
    }
    
    public boolean isShowMultiple() {
        return this.showMultiple;
    }
    
    /**
     * True for any non-empty select list. Joins and order columns alone do not count.
     */
    public boolean needBuildingActions() {
        return this.selectColumns.size() > 0;
    }

    public void prepareBuild() {
    }

    /**
     * Clears the detail-reference mark on every select column's field; other field state is left
     * alone.
     */
    public void removeRecordDetailReferences() {
        
        ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            BuilderActionRecordListField field = this.getColumnField(iter.next());
            if (field.isDetailReference()) {
                field.removeDetailReference();
            }
        }
    }

    public void setCriteriasToSearchAction(final SearchAction action) {
    }

    /**
     * referenceTables is only checked for emptiness and does not filter columns. Each select
     * column whose field is a detail reference adds one criteria to the action. That criteria's
     * value comes from getTableIdArgumentValue for that column.
     */
    public void setDataToDetailSearchAction(final SearchAction action, final ArrayList<String> referenceTables) {
        
        if (referenceTables.size() == 0) {
            return;
        }
        
        ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            DSColumnAggregate col = iter.next();
            BuilderActionRecordListField field = this.getColumnField(col);
            if (field.isDetailReference()) {
                DSColumnCriteria criteria = new DSColumnCriteria(col);
                criteria.setValue(this.getTableIdArgumentValue(col));
                action.getCriterias().add(criteria);
            }
        }
    }

    /**
     * Select columns are cloned into the action only when an equal column is not already there.
     * Order columns and joins are cloned and appended without that check. The result HTML is
     * composed here from the header, table, optional next button and footer.
     */
    public void setDataToListSearchAction(final SearchAction action) {

        ListIterator<DSColumnAggregate> selectIter = this.selectColumns.listIterator();
        while (selectIter.hasNext()) {
            DSColumnAggregate col = selectIter.next();
            if (!action.getSelectColumns().contains(col)) {
                action.getSelectColumns().add((DSColumnAggregate) col.clone());
            }
        }
        ListIterator<DSColumnAggregate> orderIter = this.orderColumns.listIterator();
        while (orderIter.hasNext()) {
            DSColumnAggregate col = orderIter.next();
            action.getOrderColumns().add((DSColumnAggregate) col.clone());
        }
        ListIterator<DSColumnJoin> joinIter = this.joins.listIterator();
        while (joinIter.hasNext()) {
            action.getJoins().add((DSColumnJoin) joinIter.next().clone());
        }
        action.setResultsHTML(this.getFormResultHtml());
        action.setNoResultsHTML(this.getFormNoResultHtml());

        // With a limit, the action gets limitValue as its max rows. Multi-page output also asks
        // for a total row count and takes the start row from the "_start" argument.
        if (this.havingLimit) {
            action.setMaxRows(this.getLimitValue());
            if (this.isShowMultiple()) {
                action.setGettingTotalRows(true);
                action.setStartRowIndex("<@ARG _start>");
            }
        }
    }

    /**
     * Marks the first select column's field as a detail reference and returns it. Returns null
     * when there are no select columns.
     */
    public BuilderActionRecordListField setDefaultRecordDetailReferenceForFirstColumn() {
        
        if (this.selectColumns.size() > 0) {
            BuilderActionRecordListField field = this.getColumnField(this.selectColumns.get(0));
            field.addDetailReference();
            return field;
        } else {
            return null;
        }
    }

    public void setFooter(final HtmlResult setter) {
        this.footer = setter;
    }

    public void setFooterHtml(final String html) {
        this.footer.setHtml(html);
    }

    public void setHavingLimit(final boolean havingLimit) {
        this.havingLimit = havingLimit;
    }
    
    public void setHeader(final HtmlResult setter) {
        this.header = setter;
    }

    public void setHeaderHtml(final String html) {
        this.header.setHtml(html);
    }

    public void setJoins(final ArrayList<DSColumnJoin> setter) {
        this.joins = setter;
    }

    /**
     * Stored as given with no numeric check; "0" turns the limit off on the next unmarshal.
     */
    public void setLimitValue(final String limitValue) {
        this.limitValue = limitValue;
    }

    public void setNoResult(final HtmlResult setter) {
        this.noResult = setter;
    }

    public void setNoResultHtml(final String html) {
        this.noResult.setHtml(html);
    }

    public void setOrderColumns(final ArrayList<DSColumnAggregate> setter) {
        this.orderColumns = setter;
    }

    public void setPageFormat(final BuilderActionPageFormat setter) {
        this.pageFormat = setter;
    }

    public void setSelectColumns(final ArrayList<DSColumnAggregate> setter) {
        this.selectColumns = setter;
    }

    public void setShowMultiple(final boolean showMultiple) {
        this.showMultiple = showMultiple;
    }
    
    /**
     * Each output is stored under the id plus a fixed suffix. For id "S1" the keys are
     * "S1.ListHeader", "S1.ListFooter" and "S1.ListNoResults".
     */
    public void updateOutputs(final String id, final Outputs outputs) {

        this.header.updateToOutputs(id + ".ListHeader", outputs);
        this.footer.updateToOutputs(id + ".ListFooter", outputs);
        this.noResult.updateToOutputs(id + ".ListNoResults", outputs);
    }

    /**
     * Writing has a side effect: with havingLimit false, limitValue becomes "0" and showMultiple
     * false on this instance before the attributes are written. The ListPageColumns element is
     * always written, even when empty. The OrderColumns and JoinCriteria elements are written only
     * when their lists are non-empty.
     */
    protected void localMarshal(final Element elem) {
 
        if (!this.havingLimit) {
            this.limitValue = NONE_LIMIT;
            this.showMultiple = false;
        }
        XmlUtil.setAttributeValue(elem, MAXROW_ATTRNAME, this.limitValue);
        XmlUtil.setAttributeBooleanValue(elem, MULTIPAGE_ATTRNAME, this.showMultiple);        

        this.marshalSelectedColumns(
                XmlUtil.createElement(elem, LISTCOLUMNS_TAGNAME));
        if (this.orderColumns.size() > 0) {
            this.marshalOrderColumns(XmlUtil.createElement(elem, "OrderColumns"));                 
        }
        if (this.joins.size() > 0) {
            this.marshalJoinCriterias(XmlUtil.createElement(elem, "JoinCriteria"));                 
        }
        this.pageFormat.marshal(elem);
        this.marshalOutputs(elem);
    }

    /**
     * havingLimit is only ever cleared here, when MaxRows equals "0" ignoring case. Any other
     * value leaves havingLimit as it already was. List child elements are matched ignoring case,
     * and a missing list element leaves the current list unchanged.
     */
    protected void localUnmarshal(final Element elem) {
 
        this.limitValue = XmlUtil.getAttributeValue(elem, MAXROW_ATTRNAME);
        if (this.limitValue.equalsIgnoreCase(NONE_LIMIT)) {
            this.havingLimit = false;
        }
        this.showMultiple = XmlUtil.getAttributeBooleanValue(elem, MULTIPAGE_ATTRNAME);

        for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
            Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                Element e = (Element) n;
                String name = e.getNodeName();
                if (name.equalsIgnoreCase(LISTCOLUMNS_TAGNAME)) {
                    this.unmarshalSelectedColumns(e);
                } else if (name.equalsIgnoreCase("OrderColumns")) {
                    this.unmarshalOrderColumns(e);
                } else if (name.equalsIgnoreCase("JoinCriteria")) {
                    this.unmarshalJoinCriterias(e);
                } 
            }
        }
        // Page format and outputs read from this same element, after the list children.
        this.pageFormat.unmarshal(elem);
        this.unmarshalOutputs(elem);
    }
    
    /**
     * The tag names must match those in unmarshalOutputs exactly, because that method compares
     * them case-sensitively.
     */
    protected void marshalOutputs(final Element elem) {
        
        this.header.localMarshal(elem, "HeaderOutput");
        this.footer.localMarshal(elem, "FooterOutput");
        this.noResult.localMarshal(elem, "NoResultsOutput");
    }
    
    /**
     * Names are compared case-sensitively. An output with no matching child keeps its current
     * HTML, such as the snippet default set at construction.
     */
    protected void unmarshalOutputs(final Element elem) {

        NodeList nodeList = elem.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node n = nodeList.item(i);
            if (n instanceof Element) {
                Element e = (Element) n;
                String name = e.getNodeName();
                if (name.equals("HeaderOutput")) {
                    this.header.localUnmarshal(e);
                } else if (name.equals("FooterOutput")) {
                    this.footer.localUnmarshal(e);
                } else if (name.equals("NoResultsOutput")) {
                    this.noResult.localUnmarshal(e);
                }
            }
        }
    }

    /**
     * Always appends a new field without looking for an existing match. Callers other than clone
     * and unmarshalSelectedColumn use getColumnField, which checks first.
     */
    private BuilderActionRecordListField createColumnField(final DSColumnAggregate col) {
        if (this.columnFields == null) {
            this.columnFields = new ArrayList<BuilderActionRecordListField>();
        }
        BuilderActionRecordListField field = new BuilderActionRecordListField(col);
        this.columnFields.add(field);

        return field;
    }

    /**
     * Returns null when the cache has not been created or no field matches both names exactly,
     * with case mattering.
     */
    private BuilderActionRecordListField getExistingColumnField(final String tableName,
            final String columnName) {

        if (this.columnFields == null) {
            return null;
        }

        ListIterator<BuilderActionRecordListField> iter = this.columnFields.listIterator();
        while (iter.hasNext()) {
            BuilderActionRecordListField field = iter.next();
            if (field.getTableName().equals(tableName)
                && field.getColumnName().equals(columnName)) {
                return field;
            }
        }
        return null;
    }

    /**
     * A footer without HTML still contributes a newline, so the composed result keeps its line
     * structure.
     */
    private String getFormFooterHtml() {

        if (this.footer.havingHtml()) {
            return this.footer.getHtml() + "\n";
        } else {
            return "\n";
        }
    }

    /**
     * The search runs on a lowercased copy, so "</HEAD>" also matches. Example: for header
     * "<html><head></head>" the match is at index 12, and the page-format markup is inserted
     * there, just before "</head>". Without a header, only the page-format markup and a newline
     * are returned.
     */
    private String getFormHeaderHtml() {

        if (this.header.havingHtml()) {
            StringBuffer data = new StringBuffer(this.header.getHtml());
            int index =
                this.header.getHtml().toLowerCase().indexOf("</head>");
            if (index != -1) {
                // The page-format markup goes just before the closing head tag; if the header has
                // no such tag, the page-format markup goes before the whole header.
                data.insert(index, this.pageFormat.getHtmlString());
                return new String(data) + "\n";
            }
            return this.pageFormat.getHtmlString() + data + "\n";
        }

        return this.pageFormat.getHtmlString() + "\n";
    }

    private String getFormNoResultHtml() {

        if (this.noResult.havingHtml()) {
            return this.noResult.getHtml() + "\n";
        } else {
            return "\n";
        }
    }

    /**
     * Each part ends with a newline. The next-button snippet is included only when both a limit
     * and multi-page display are on, matching the conditions that set the start row in
     * setDataToListSearchAction.
     */
    private String getFormResultHtml() {

        String rst = this.getFormHeaderHtml();
        rst += this.getTableHtmlForColumns();
        if (this.havingLimit && this.showMultiple) {
            rst += this.getNextButtonHtml();
        }
        rst += this.getFormFooterHtml();

        return rst;
    }

    private String getNextButtonHtml() {

        if (this.nextButtonHtml != null) {
            return this.nextButtonHtml + "\n";
        } else {
            return "\n";
        }
    }
    
    private String getTableHtmlForColumns() {

        String titleRow = "<tr>\n";
        String columnRow = "<@ROWS>\n<tr>\n";

        BuilderActionRecordListField field;
        String detailReferenceHtml = null;

        ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            field = this.getColumnField(iter.next());
            titleRow += "\t<td>\n\t\t" + field.getFieldTitleHtml() + "\n\t</td>\n";
            if (field.isDetailReference()) {
                if (detailReferenceHtml == null) {
                    detailReferenceHtml = this.getTablePrimaryColumnIdsHtmlString();
                }
                columnRow += "\t<td>\n\t\t" + field.getColumnHtmlForDetailReference(detailReferenceHtml)
                     + "\n\t</td>\n";
            } else {
                columnRow += "\t<td>\n\t\t" + field.getColumnHtml() + "\n\t</td>\n";
            }
        }
        titleRow += "</tr>\n";
        columnRow += "</tr>\n</@ROWS>\n";

        return "<table>\n" + titleRow + columnRow + "</table>\n";
    }

    /**
     * Each join writes its own child element(s) into elem; unmarshalJoinCriterias reads back only
     * children named "JoinItem".
     */
    private void marshalJoinCriterias(final Element elem) {

        ListIterator<DSColumnJoin> iter = this.joins.listIterator();
        while (iter.hasNext()) {
            iter.next().marshal(elem);
        }
    }

    /**
     * Each order column gets one OrderColumn child. The Ascending attribute is written only when
     * the order value is not exactly "false", so a descending column carries no attribute.
     */
    private void marshalOrderColumns(final Element elem) {

        ListIterator<DSColumnAggregate> iter = this.orderColumns.listIterator();
        while (iter.hasNext()) {
            DSColumnAggregate col = iter.next();
            Element e = XmlUtil.createElement(elem, "OrderColumn");
            
            if (!col.getAscendingOrder().equals(Boolean.FALSE.toString())) {
                XmlUtil.setAttributeValue(e, "Ascending",
                                col.getAscendingOrder());
            }
            col.marshalColumn(e, true, true);
        }
    }
    
    /**
     * Writes the column description plus its field's display state into a new ListPageColumn
     * child. The field is created if missing, so marshalling can grow the cache. Column names are
     * written in their quoted form, and unmarshalSelectedColumn reads them back through
     * setQuotedColumnName.
     */
    private void marshalSelectedColumn(final Element elem, final DSColumnAggregate col) {

        Element e = XmlUtil.createElement(elem, LISTCOLUMN_TAGNAME);

        XmlUtil.setAttributeValue(e, "DataType", col.getDataTypeText());
        XmlUtil.setAttributeValue(e, "Length", "" + col.getColumnSize());
        XmlUtil.setAttributeBooleanValue(e, "PrimaryKey", col.isColumnPrimaryKey());
        XmlUtil.createTextOrCDataElementChild(e, "ColumnName", col.getQuotedColumnName());
        XmlUtil.createTextOrCDataElementChild(e, "TableName", col.getTableName());
        XmlUtil.createTextOrCDataElementChild(e, "TableOwner", col.getTableOwner());

        BuilderActionRecordListField field = this.getColumnField(col);
        field.marshal(e);
    }

    private void marshalSelectedColumns(final Element elem) {

        ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            this.marshalSelectedColumn(elem, iter.next());
        }
    }

    /**
     * Without a snippet tree, the outputs keep whatever a new HtmlResult holds and nextButtonHtml
     * stays null.
     */
    private void setDefaultHtml() {
        SnippetTree tree = Application.getInstance().getSnippetTree();
        if (tree != null) {
            this.header.setHtml(
                    tree.getSnippetContent("Builder Snippets", "Search",
                            "Record List Header"));
            this.footer.setHtml(
                    tree.getSnippetContent("Builder Snippets", "Search",
                            "Record List Footer"));
            this.noResult.setHtml(
                    tree.getSnippetContent("Builder Snippets", "Search",
                            "No Matches"));
            this.nextButtonHtml =
                tree.getSnippetContent("Builder Snippets", "Search", 
                        "Next_Previous Buttons");
        }
    }

    /**
     * Replaces the joins entirely. Only children named exactly "JoinItem" are read, in document
     * order.
     */
    private void unmarshalJoinCriterias(final Element elem) {

        this.joins.clear();
        for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
            Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                Element e = (Element) n;
                if (e.getNodeName().equals("JoinItem")) {
                    DSColumnJoin join = new DSColumnJoin();
                    join.unmarshal(e);
                    this.joins.add(join);
                }
            }
        }
    }

    /**
     * Replaces the order list. Each OrderColumn child's Ascending attribute is set before the
     * column data is read, in document order.
     */
    private void unmarshalOrderColumns(final Element elem) {

        this.orderColumns.clear();
        for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
            Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                Element e = (Element) n;
                if (e.getNodeName().equals("OrderColumn")) {
                    DSColumnAggregate col = new DSColumnAggregate();
                    col.setAscendingOrder(XmlUtil.getAttributeValue(e,
                                    "Ascending"));
                    col.unmarshalColumn(e, true, true);
                    this.orderColumns.add(col);
                }
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException when Length is missing or not a number, which
     * aborts the rest of the list. A primary-key column is forced to be non-nullable. The field is
     * created directly without a lookup, relying on unmarshalSelectedColumns having cleared the
     * cache.
     */
    private void unmarshalSelectedColumn(final Element e) {

        DSColumnAggregate col = new DSColumnAggregate();
        col.setDataType(DataType.valueOfLegacyIdentifier(
                XmlUtil.getAttributeValue(e, "DataType")));
        col.setColumnSize(Integer.parseInt(XmlUtil.getAttributeValue(e, "Length")));
        col.setColumnPrimaryKey(XmlUtil.getAttributeBooleanValue(e, "PrimaryKey"));
        if (col.isColumnPrimaryKey()) {
            col.setColumnNullable(false);
        }
        col.setQuotedColumnName(XmlUtil.getText(XmlUtil.findElementChildWithName("ColumnName", e)));
        col.setTableName(XmlUtil.getText(XmlUtil.findElementChildWithName("TableName", e)));
        // The owner is written as a child element; older data may carry it as an attribute
        if (XmlUtil.findElementChildWithName("TableOwner", e) != null) {
            col.setTableOwner(XmlUtil.getText(XmlUtil.findElementChildWithName("TableOwner", e)));
        } else {
            col.setTableOwner(XmlUtil.getAttributeValue(e, "TableOwner"));
        }
        
        this.selectColumns.add(col);

        BuilderActionRecordListField field = this.createColumnField(col);
        field.unmarshal(e);
    }
    
    /**
     * The select columns and the field cache are cleared together, so cached fields from earlier
     * columns cannot be matched to the newly read ones.
     */
    private void unmarshalSelectedColumns(final Element elem) {
        
        this.selectColumns.clear();
        if (this.columnFields != null) {
            this.columnFields.clear();
        }
        for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
            Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                if (n.getNodeName().equalsIgnoreCase(LISTCOLUMN_TAGNAME)) {
                    this.unmarshalSelectedColumn((Element) n);
                }
            }
        }
    }    
}
