/*
 * Holds a search query's select, order and group columns, its row criteria and group (HAVING)
 * criteria, its table joins, and its paging and result-set settings, and converts all of them to
 * and from XML. localMarshal first rebuilds the data dictionary from every column list and then
 * writes one child element per section. localUnmarshal reads the sections back, then maps numeric
 * order-column positions onto select columns, derives the select state, and restores column
 * details from the dictionary. The table list, the join helpers and the column-snippet XML are all
 * derived from the same six lists, which clone copies item by item.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.SearchActionWindow;

import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.regex.Matcher;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class SearchAction extends AbstractDataSourceSpecification
{
    /**
     * Returns the alias when the name has more than two whitespace-separated tokens and the second
     * one is AS in any case; otherwise it returns the name unchanged. Example: "SUM(x) AS total"
     * gives the tokens SUM(x), AS and total, so the result is "total". "x AS" has only two tokens,
     * so it comes back unchanged.
     */
    public static String getColNameInUse(final String columnName) {
        final StringTokenizer tok = new StringTokenizer(columnName);
        if (tok.countTokens() > 2) {
            tok.nextToken();
            if (tok.nextToken().equalsIgnoreCase("AS")) {
                return tok.nextToken();
            }
        }
        return columnName;
    }

    public SearchAction() {
        // Registers under the plain search signature and turns on all three result options of the
        // base class. The select state stays at its field default of 0.
        super("srch");
        this.setResultOptions(true, true, true);
    }

    public SearchAction(final String sig) {
        this();
        // Maps a signature to a select state. "srch_group" must match exactly and gives 1,
        // "srch_all" matches in any case and gives 2, and anything else gives 0.
        if (sig.equals("srch_group")) {
            this.setSelectState(1);
        }
        else if (sig.equalsIgnoreCase("srch_all")) {
            this.setSelectState(2);
        }
        else {
            this.setSelectState(0);
        }
    }

    @Override
    public void addSearchUnit(final ArrayList<String> list) {
        // Appends, in this order, the names of custom columns from the select, order and group
        // lists. For each HAVING criterion and then each row criterion, it appends the custom
        // column name and always the criterion's value. Null lists are skipped and duplicates are
        // kept.
        if (this.selectColumns != null) {
            for (final DSColumnAggregate s : this.selectColumns) {
                if (s.isCustomColumn()) {
                    list.add(s.getColumnName());
                }
            }
        }
        if (this.orderColumns != null) {
            for (final DSColumnAggregate s : this.orderColumns) {
                if (s.isCustomColumn()) {
                    list.add(s.getColumnName());
                }
            }
        }
        if (this.groupColumns != null) {
            for (final DSColumnAggregate s : this.groupColumns) {
                if (s.isCustomColumn()) {
                    list.add(s.getColumnName());
                }
            }
        }
        if (this.groupCriterias != null) {
            for (final DSColumnCriteria c : this.groupCriterias) {
                if (c.isCustomColumn()) {
                    list.add(c.getColumnName());
                }
                list.add(c.getValue());
            }
        }
        if (this.criterias != null) {
            for (final DSColumnCriteria c : this.criterias) {
                if (c.isCustomColumn()) {
                    list.add(c.getColumnName());
                }
                list.add(c.getValue());
            }
        }
    }

    @Override
    public boolean canAddTable(final String tableOwner, final String tableName) {
        // Every table must share the owner of the first table in the list; an empty list accepts
        // any owner.
        return this.tables.size() == 0 || this.tables.get(0).getTableOwner().equals(tableOwner);
    }

    @Override
    public SearchAction clone() throws CloneNotSupportedException {
        // super.clone copies only references, so each list is replaced by a new list holding
        // clones of its items. Without this, edits to the clone's columns, criteria or joins would
        // change this object as well.
        final SearchAction clone = (SearchAction)super.clone();
        clone.setSelectColumns(new ArrayList<>());
        // A single wildcard iterator is reused for all six lists, so each item is cast to its
        // concrete type before it is cloned.
        ListIterator<?> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            clone.getSelectColumns().add((DSColumnAggregate)((DSColumnAggregate)iter.next()).clone());
        }
        clone.setGroupColumns(new ArrayList<>());
        iter = this.groupColumns.listIterator();
        while (iter.hasNext()) {
            clone.getGroupColumns().add((DSColumnAggregate)((DSColumnAggregate)iter.next()).clone());
        }
        clone.setOrderColumns(new ArrayList<>());
        iter = this.orderColumns.listIterator();
        while (iter.hasNext()) {
            clone.getOrderColumns().add((DSColumnAggregate)((DSColumnAggregate)iter.next()).clone());
        }
        clone.setGroupCriterias(new ArrayList<>());
        iter = this.groupCriterias.listIterator();
        while (iter.hasNext()) {
            clone.getGroupCriterias().add((DSColumnCriteria)((DSColumnCriteria)iter.next()).clone());
        }
        clone.setCriterias(new ArrayList<>());
        iter = this.criterias.listIterator();
        while (iter.hasNext()) {
            clone.getCriterias().add((DSColumnCriteria)((DSColumnCriteria)iter.next()).clone());
        }
        clone.setJoins(new ArrayList<>());
        iter = this.joins.listIterator();
        while (iter.hasNext()) {
            clone.getJoins().add((DSColumnJoin)((DSColumnJoin)iter.next()).clone());
        }
        return clone;
    }

    public void createNewSnippetStructure() {
        // getSnippetBuffer regenerates the buffer first, so the model is built from the current
        // select columns; the buffer is null when there are none.
        this.createNewSnippetModel(this.getSnippetBuffer());
    }

    public String getCandidateJoinTableFor(final String firstTable) {
        // Scans the tables used by columns and criteria, in first-seen order, and returns the
        // first one that differs from firstTable, or null if there is none. Example: with the used
        // tables [A, B] and firstTable A, the result is B.
        final ArrayList<String> existingTables = this.getAllSelectTables();
        final ListIterator<String> i = existingTables.listIterator();
        while (i.hasNext()) {
            final String table = i.next();
            if (!table.equals(firstTable)) {
                return table;
            }
        }
        return null;
    }

    public ArrayList<DSColumnCriteria> getCriterias() {
        return this.criterias;
    }

    public ArrayList<DSColumnAggregate> getGroupColumns() {
        return this.groupColumns;
    }

    public ArrayList<DSColumnCriteria> getGroupCriterias() {
        return this.groupCriterias;
    }

    public ArrayList<DSColumnJoin> getJoins() {
        return this.joins;
    }

    public String getMaxRows() {
        return this.maxRows;
    }

    public ArrayList<String> getNotJoinedTables() {
        // Returns null when fewer than two tables are used, because no join is needed then.
        // Otherwise it returns the used tables that appear in no join. Example: with the used
        // tables [A, B, C] and one join A–B, the result is [C]; when every table is joined, the
        // list is empty.
        final ArrayList<String> rst = this.getAllSelectTables();
        if (rst.size() < 2) {
            return null;
        }
        final ArrayList<String> joinedTables = this.getAllJoinedTables();
        rst.removeAll(joinedTables);
        return rst;
    }

    public ArrayList<DSColumnAggregate> getOrderColumns() {
        return this.orderColumns;
    }

    public String getResultSetName() {
        return this.resultSetName;
    }

    public Constants.ResultVarType getResultSetType() {
        return this.resultSetType;
    }

    public ArrayList<DSColumnAggregate> getSelectColumns() {
        return this.selectColumns;
    }

    public int getSelectState() {
        return this.selectState;
    }

    public StringBuffer getSnippetBuffer() {
        // Rebuilds the snippet from the current select columns on every call, so the result can be
        // null.
        this.createXmlSnippet();
        return this.snippetBuffer;
    }

    @Override
    public ImageIcon getSpecificationIcon() {
        // Any state other than 1 or 2 falls back to the plain search icon.
        switch (this.selectState) {
            case 1: {
                return this.getSpecificationIcon("srch_group");
            }
            case 2: {
                return this.getSpecificationIcon("srch_all");
            }
            default: {
                return this.getSpecificationIcon("srch");
            }
        }
    }

    public String getStartRowIndex() {
        return this.startRowIndex;
    }

    public boolean havingJoins() {
        return this.joins.size() > 0;
    }

    public boolean havingSelectTables() {
        // True when at least one select column exists; order, group and criteria columns are not
        // counted here.
        return this.selectColumns.size() > 0;
    }

    public boolean isGettingDistinctRows() {
        return this.getDistinctRows;
    }

    public boolean isGettingTotalRows() {
        return this.getTotalRows;
    }

    @Override
    public boolean needProcessJoin(final String tableName) {
        // A join is needed only when some table is already in use and the given table is neither
        // among the used tables nor on either side of an existing join. Example: with used tables
        // [A] and no joins, B gives true and A gives false.
        final ArrayList<String> existingTables = this.getAllSelectTables();
        return existingTables.size() != 0 && !existingTables.contains(tableName) && !this.getAllJoinedTables().contains(tableName);
    }

    public void setCriterias(final ArrayList<DSColumnCriteria> setter) {
        this.criterias = setter;
    }

    public void setGettingDistinctRows(final boolean setter) {
        this.getDistinctRows = setter;
    }

    public void setGettingTotalRows(final boolean setter) {
        this.getTotalRows = setter;
    }

    public void setGroupColumns(final ArrayList<DSColumnAggregate> setter) {
        this.groupColumns = setter;
    }

    public void setGroupCriterias(final ArrayList<DSColumnCriteria> setter) {
        this.groupCriterias = setter;
    }

    public void setJoins(final ArrayList<DSColumnJoin> setter) {
        this.joins = setter;
    }

    public void setMaxRows(final String setter) {
        this.maxRows = setter;
    }

    public void setOrderColumns(final ArrayList<DSColumnAggregate> setter) {
        this.orderColumns = setter;
    }

    public void setResultSetName(final String setter) {
        this.resultSetName = setter;
    }

    public void setResultSetType(final Constants.ResultVarType setter) {
        this.resultSetType = setter;
    }

    public void setSelectColumns(final ArrayList<DSColumnAggregate> setter) {
        this.selectColumns = setter;
    }

    public void setSelectState(final int setter) {
        this.selectState = setter;
    }

    public void setStartRowIndex(final String setter) {
        this.startRowIndex = setter;
    }

    @Override
    public void updateTableList() {
        // Clears the list first so that tables from removed columns drop out. It then collects the
        // tables from every column list and from both columns of each join before the base class
        // update runs.
        this.tables.clear();
        this.writeTableInfoToTables(this.selectColumns);
        this.writeTableInfoToTables(this.orderColumns);
        this.writeTableInfoToTables(this.groupColumns);
        this.writeTableInfoToTables(this.criterias);
        this.writeTableInfoToTables(this.groupCriterias);
        final ListIterator<DSColumnJoin> iter = this.joins.listIterator();
        while (iter.hasNext()) {
            final DSColumnJoin join = iter.next();
            this.writeTableInfoToTables(join.getFirstColumn());
            this.writeTableInfoToTables(join.getSecondColumn());
        }
        super.updateTableList();
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification() {
        return new SearchAction();
    }

    @Override
    protected ActionWindow createActionWindow() {
        return new SearchActionWindow("Search", this);
    }

    @Override
    protected void localMarshal(final Element elem) {
        // The dictionary is rebuilt from the current columns before the base class marshals, so it
        // matches what is written below.
        this.writeColumnInfoToDataDictionary();
        super.localMarshal(elem);
        // The flags are written only when they are true, so a false flag produces no attribute.
        if (this.isGettingTotalRows()) {
            XmlUtil.setAttributeBooleanValue(elem, "TotalRows", this.isGettingTotalRows());
        }
        if (this.isGettingDistinctRows()) {
            XmlUtil.setAttributeBooleanValue(elem, "DistinctRows", this.isGettingDistinctRows());
        }
        // The SearchColumns, OrderColumns and GroupColumns elements are always written, even when
        // empty; the criteria and join sections below are written only when their lists are
        // non-empty.
        Element e = XmlUtil.createElement(elem, "SearchColumns");
        if (this.selectColumns.size() > 0) {
            this.marshalSearchColumns(e);
        }
        e = XmlUtil.createElement(elem, "OrderColumns");
        if (this.orderColumns.size() > 0) {
            this.marshalOrderColumns(e);
        }
        e = XmlUtil.createElement(elem, "GroupColumns");
        if (this.groupColumns.size() > 0) {
            this.marshalGroupColumns(e);
        }
        if (this.criterias.size() > 0) {
            e = XmlUtil.createElement(elem, "Criteria");
            this.marshalCriterias(e, this.criterias);
        }
        if (this.groupCriterias.size() > 0) {
            e = XmlUtil.createElement(elem, "HavingCriteria");
            this.marshalCriterias(e, this.groupCriterias);
        }
        if (this.joins.size() > 0) {
            e = XmlUtil.createElement(elem, "JoinCriteria");
            this.marshalJoinCriterias(e);
        }
        // StartRow and MaxRows are written only when they are non-null; because maxRows has no
        // default, MaxRows is absent unless it has been set.
        if (this.getStartRowIndex() != null) {
            XmlUtil.createTextOrCDataElementChild(elem, "StartRow", this.getStartRowIndex());
        }
        if (this.getMaxRows() != null) {
            XmlUtil.createTextOrCDataElementChild(elem, "MaxRows", this.getMaxRows());
        }
        // The ResultSet element is always written, with the type stored as the enum's toString
        // text, which localUnmarshal compares case-insensitively.
        e = XmlUtil.createElement(elem, "ResultSet");
        XmlUtil.setAttributeValue(e, "Name", this.getResultSetName());
        XmlUtil.setAttributeValue(e, "Type", this.getResultSetType().toString());
    }

    @Override
    protected void localUnmarshal(final Element elem) {
        // Dispatches each child element by its name. Select, order and group columns are appended
        // to the existing lists, while row criteria, HAVING criteria and joins replace their
        // lists.
        super.localUnmarshal(elem);
        this.setGettingTotalRows(XmlUtil.getAttributeBooleanValue(elem, "TotalRows"));
        this.setGettingDistinctRows(XmlUtil.getAttributeBooleanValue(elem, "DistinctRows"));
        for (int i = 0; i < elem.getChildNodes().getLength(); ++i) {
            final Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                final Element e = (Element)n;
                final String name = e.getNodeName();
                if (name.equals("SearchColumns")) {
                    this.unmarshalSearchColumns(e);
                }
                else if (name.equals("OrderColumns")) {
                    this.unmarshalOrderColumns(e);
                }
                else if (name.equals("GroupColumns")) {
                    this.unmarshalGroupColumns(e);
                }
                else if (name.equals("Criteria")) {
                    this.unmarshalCriterias(e, this.getCriterias());
                }
                else if (name.equals("HavingCriteria")) {
                    this.unmarshalCriterias(e, this.getGroupCriterias());
                }
                else if (name.equals("JoinCriteria")) {
                    this.unmarshalJoinCriterias(e);
                }
                else if (name.equals("StartRow")) {
                    this.setStartRowIndex(XmlUtil.getText(e));
                }
                else if (name.equals("MaxRows")) {
                    this.setMaxRows(XmlUtil.getText(e));
                }
                else {
                    // Any element name not handled above is ignored.
                    if (!name.equals("ResultSet")) {
                        continue;
                    }
                    this.setResultSetName(XmlUtil.getAttributeValue(e, "Name"));
                    // The type is matched case-insensitively against Array and DOM. Any other
                    // value leaves the current type as it is, which is Array by default.
                    final String type = XmlUtil.getAttributeValue(e, "Type");
                    if (type.equalsIgnoreCase(Constants.ResultVarType.Array.toString())) {
                        this.setResultSetType(Constants.ResultVarType.Array);
                    }
                    else {
                        if (!type.equalsIgnoreCase(Constants.ResultVarType.DOM.toString())) {
                            continue;
                        }
                        this.setResultSetType(Constants.ResultVarType.DOM);
                    }
                }
            }
        }
        // These steps run after all lists are filled. Order positions must be resolved against the
        // select columns, the select state depends on the final group, order and select lists, and
        // the dictionary lookup then covers every column, including the order columns rewritten
        // from positions.
        this.resolveOrderColumnReference();
        this.resolveSelectionType();
        this.readColumnInfoFromDataDictionary();
    }

    protected void readColumnInfoFromDataDictionary() {
        // Goes through the same lists, in the same order, as writeColumnInfoToDataDictionary,
        // including both columns of each join.
        this.readColumnInfoFromDataDictionary(this.selectColumns);
        this.readColumnInfoFromDataDictionary(this.orderColumns);
        this.readColumnInfoFromDataDictionary(this.groupColumns);
        this.readColumnInfoFromDataDictionary(this.criterias);
        this.readColumnInfoFromDataDictionary(this.groupCriterias);
        final ListIterator<DSColumnJoin> iter = this.joins.listIterator();
        while (iter.hasNext()) {
            final DSColumnJoin join = iter.next();
            this.readColumnInfoFromDataDictionary(join.getFirstColumn());
            this.readColumnInfoFromDataDictionary(join.getSecondColumn());
        }
    }

    protected void writeColumnInfoToDataDictionary() {
        // Clearing first ensures that columns removed since the last marshal leave no dictionary
        // entries behind.
        this.dataDictionary.clear();
        this.writeColumnInfoToDataDictionary(this.selectColumns);
        this.writeColumnInfoToDataDictionary(this.orderColumns);
        this.writeColumnInfoToDataDictionary(this.groupColumns);
        this.writeColumnInfoToDataDictionary(this.criterias);
        this.writeColumnInfoToDataDictionary(this.groupCriterias);
        final ListIterator<DSColumnJoin> iter = this.joins.listIterator();
        while (iter.hasNext()) {
            final DSColumnJoin join = iter.next();
            this.writeColumnInfoToDataDictionary(join.getFirstColumn());
            this.writeColumnInfoToDataDictionary(join.getSecondColumn());
        }
    }

    private void createXmlSnippet() {
        // With no select columns there is no snippet, and callers receive null from
        // getSnippetBuffer.
        if (this.selectColumns == null || this.selectColumns.size() <= 0) {
            this.snippetBuffer = null;
            return;
        }
        // The result is the header, one snippet per select column in list order, and then the
        // closing tags.
        this.snippetBuffer = new StringBuffer(SearchAction.snippetHeader);
        for (final DSColumnAggregate column : this.selectColumns) {
            this.generateColumnSnippets(column);
        }
        if (this.snippetBuffer != null) {
            this.snippetBuffer.append("</SnippetFolder></Cache>");
        }
    }

    private void generateColumnSnippets(final DSColumnAggregate col) {
        // Builds the column expression from the alias (if any), qualified by the table when a
        // table name is present. It is wrapped in the column function unless the function is
        // FUNC_NON. COUNT DISTINCT instead uses the full column name and always adds the table
        // prefix. Example: with table EMP, column "SAL AS pay" and a function text of SUM, the
        // result is SUM(EMP.pay).
        final StringBuilder builder = new StringBuilder();
        final String colName = getColNameInUse(col.getColumnName());
        final String colSnippetVal = (col.getTableName() != null && col.getTableName().length() > 0) ? (col.getTableName() + "." + colName) : colName;
        if (col.getColumnFunction() != Constants.FUNC_NON) {
            if (col.getColumnFunction() == Constants.FUNC_COUNT_DIST) {
                builder.append("COUNT(DISTINCT " + col.getTableName() + "." + col.getColumnName() + ")");
            }
            else {
                builder.append(col.getColumnFunctionText() + "(" + colSnippetVal + ")");
            }
        }
        else {
            builder.append(colSnippetVal);
        }
        // Both placeholders in the template are replaced. quoteReplacement makes any $ or \ in the
        // expression literal rather than a group reference.
        final String senippet = SearchAction.snippet.replaceAll("xxx", Matcher.quoteReplacement(builder.toString()));
        this.snippetBuffer.append(senippet);
    }

    private ArrayList<String> getAllJoinedTables() {
        // Collects the distinct table names from both sides of every join, in first-seen order.
        final ArrayList<String> rst = new ArrayList<String>();
        final ListIterator<DSColumnJoin> iter = this.joins.listIterator();
        while (iter.hasNext()) {
            final DSColumnJoin joinItem = iter.next();
            if (!rst.contains(joinItem.getFirstTableName())) {
                rst.add(joinItem.getFirstTableName());
            }
            if (!rst.contains(joinItem.getSecondTableName())) {
                rst.add(joinItem.getSecondTableName());
            }
        }
        return rst;
    }

    private ArrayList<String> getAllSelectTables() {
        // Merges every column and criteria list into one raw list and keeps the distinct non-empty
        // table names of non-custom columns, in first-seen order. Join columns are not included,
        // and items that are not DSColumn are skipped.
        final ArrayList<String> rst = new ArrayList<String>();
        final ArrayList list = new ArrayList();
        list.addAll(this.selectColumns);
        list.addAll(this.orderColumns);
        list.addAll(this.groupColumns);
        list.addAll(this.criterias);
        list.addAll(this.groupCriterias);
        final ListIterator iter = list.listIterator();
        while (iter.hasNext()) {
            final Object obj = iter.next();
            if (obj instanceof DSColumn) {
                final DSColumn col = (DSColumn)obj;
                if (!col.isCustomColumn() && col.getTableName().length() > 0 && !rst.contains(col.getTableName())) {
                    rst.add(col.getTableName());
                }
            }
        }
        return rst;
    }

    private void marshalCriterias(final Element elem, final ArrayList<DSColumnCriteria> criteriaList) {
        // Runs the base class conjunction check over the whole list, then writes one CriteriaItem
        // per criterion in list order.
        AbstractDataSourceSpecification.checkConjunctionForCriterias(criteriaList);
        for (int i = 0; i < criteriaList.size(); ++i) {
            criteriaList.get(i).marshal(XmlUtil.createElement(elem, "CriteriaItem"));
        }
    }

    private void marshalGroupColumns(final Element elem) {
        // Writes one GroupColumn child per group column, with the same marshalColumn flags as
        // select columns.
        final ListIterator<DSColumnAggregate> iter = this.groupColumns.listIterator();
        while (iter.hasNext()) {
            final DSColumnAggregate col = iter.next();
            final Element e = XmlUtil.createElement(elem, "GroupColumn");
            col.marshalColumn(e, false, true);
        }
    }

    private void marshalJoinCriterias(final Element elem) {
        // Each join writes itself directly into the JoinCriteria element.
        final ListIterator<DSColumnJoin> iter = this.joins.listIterator();
        while (iter.hasNext()) {
            iter.next().marshal(elem);
        }
    }

    private void marshalOrderColumns(final Element elem) {
        final ListIterator<DSColumnAggregate> iter = this.orderColumns.listIterator();
        while (iter.hasNext()) {
            final DSColumnAggregate col = iter.next();
            final Element element = XmlUtil.createElement(elem, "OrderColumn");
            // The Ascending child is omitted only for the exact text "false"; the reader supplies
            // "false" when it is absent, so the value survives a round trip.
            if (!col.getAscendingOrder().equals(Boolean.FALSE.toString())) {
                XmlUtil.createCDataElementChild(element, "Ascending", col.getAscendingOrder());
            }
            // indexOf compares with equals. A written position is later turned back into the
            // select column's table, name and function by resolveOrderColumnReference. Example: an
            // order column equal to the second select column is written with the name "2".
            final int index = this.selectColumns.indexOf(col);
            if (index != -1) {
                // Columns that are also selected are referenced by their 1-based position
                final DSColumnAggregate temp = new DSColumnAggregate();
                temp.setColumnName(new StringBuilder().append(index + 1).toString());
                temp.marshalColumn(element, true, true);
            }
            else {
                col.marshalColumn(element, true, true);
            }
        }
    }

    private void marshalSearchColumns(final Element elem) {
        // Writes select columns in list order. That order matters, because order columns refer to
        // select columns by position.
        final ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
        while (iter.hasNext()) {
            final DSColumnAggregate col = iter.next();
            final Element e = XmlUtil.createElement(elem, "ColumnReference");
            col.marshalColumn(e, false, true);
        }
    }

    private void resolveOrderColumnReference() {
        // Replaces an order column's table, name and function with those of the select column at
        // its 1-based position, keeping its ascending setting. Example: the name "2" with three
        // select columns copies from index 1. Names that are not integers throw inside the try and
        // are left unchanged, and so are positions of 0 or below or beyond the list.
        final ListIterator<DSColumnAggregate> iter = this.orderColumns.listIterator();
        while (iter.hasNext()) {
            final DSColumnAggregate col = iter.next();
            final String name = col.getColumnName();
            try {
                final int colIndex = Integer.parseInt(name);
                if (colIndex <= 0 || colIndex > this.selectColumns.size()) {
                    continue;
                }
                final DSColumnAggregate selectColumn = this.selectColumns.get(colIndex - 1);
                col.setTableName(selectColumn.getTableName());
                col.setColumnName(selectColumn.getColumnName());
                col.setColumnFunction(selectColumn.getColumnFunction());
            }
            catch (Exception ex) {}
        }
    }

    private void resolveSelectionType() {
        // Group columns or HAVING criteria give state 1. Otherwise an aggregate select column
        // gives 2 when there are no order columns and 1 when there are, and no aggregate gives 0.
        // Example: COUNT(x) alone gives 2, and adding an order column gives 1. This overrides the
        // state set by the constructor.
        if (this.groupColumns.size() > 0 || this.groupCriterias.size() > 0) {
            this.selectState = 1;
        }
        else {
            boolean havingAggregateFunction = false;
            final ListIterator<DSColumnAggregate> iter = this.selectColumns.listIterator();
            while (iter.hasNext()) {
                final DSColumnAggregate col = iter.next();
                if (col.isAggregateFunction() && !havingAggregateFunction) {
                    havingAggregateFunction = true;
                }
            }
            this.selectState = (havingAggregateFunction ? ((this.orderColumns.size() == 0) ? 2 : 1) : 0);
        }
    }

    private void unmarshalCriterias(final Element elem, final ArrayList<DSColumnCriteria> criteriaList) {
        // The target is the live field list passed in through its getter; it is cleared before the
        // CriteriaItem children are added, and other child elements are ignored.
        criteriaList.clear();
        for (int i = 0; i < elem.getChildNodes().getLength(); ++i) {
            final Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                final Element e = (Element)n;
                if (e.getNodeName().equals("CriteriaItem")) {
                    final DSColumnCriteria col = new DSColumnCriteria();
                    col.unmarshal(e);
                    criteriaList.add(col);
                }
            }
        }
    }

    private void unmarshalGroupColumns(final Element elem) {
        // Appends to the current group list without clearing it first.
        for (int i = 0; i < elem.getChildNodes().getLength(); ++i) {
            final Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                final Element e = (Element)n;
                if (e.getNodeName().equals("GroupColumn")) {
                    final DSColumnAggregate col = new DSColumnAggregate();
                    col.unmarshalColumn(e, false, true);
                    this.groupColumns.add(col);
                }
            }
        }
    }

    private void unmarshalJoinCriterias(final Element elem) {
        // Replaces the joins with one join per JoinItem child, in document order.
        this.joins.clear();
        for (int i = 0; i < elem.getChildNodes().getLength(); ++i) {
            final Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                final Element e = (Element)n;
                if (e.getNodeName().equals("JoinItem")) {
                    final DSColumnJoin join = new DSColumnJoin();
                    join.unmarshal(e);
                    this.joins.add(join);
                }
            }
        }
    }

    private void unmarshalOrderColumns(final Element elem) {
        // Appends to the current order list. A column name may be a position that is resolved
        // after all sections are read.
        for (int i = 0; i < elem.getChildNodes().getLength(); ++i) {
            final Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                final Element e = (Element)n;
                if (e.getNodeName().equals("OrderColumn")) {
                    final DSColumnAggregate col = new DSColumnAggregate();
                    // If no Ascending child is present, the column was written as descending, so
                    // the value is "false". The column's name and table are then read from the
                    // same OrderColumn element.
                    col.setAscendingOrder(XmlUtil.findElementChildWithName("Ascending", e) != null ? XmlUtil.getText(XmlUtil.findElementChildWithName("Ascending", e)) : Boolean.FALSE.toString());
                    col.unmarshalColumn(e, true, true);
                    this.orderColumns.add(col);
                }
            }
        }
    }

    private void unmarshalSearchColumns(final Element elem) {
        // Appends select columns in document order, which later fixes the positions that order
        // columns refer to.
        for (int i = 0; i < elem.getChildNodes().getLength(); ++i) {
            final Node n = elem.getChildNodes().item(i);
            if (n instanceof Element) {
                final Element e = (Element)n;
                if (e.getNodeName().equals("ColumnReference")) {
                    final DSColumnAggregate col = new DSColumnAggregate();
                    col.unmarshalColumn(e, false, true);
                    this.selectColumns.add(col);
                }
            }
        }
    }



    private boolean getTotalRows = false;
    private boolean getDistinctRows = false;
    /**
     * The start row is kept as text and defaults to "1", so a StartRow element is always written
     * unless the value is set to null.
     */
    protected String startRowIndex = "1";
    protected String maxRows;
    protected String resultSetName = "ResultSet";
    /**
     * Package-visible and defaults to Array; localUnmarshal changes it only for a recognized type
     * text.
     */
    Constants.ResultVarType resultSetType = Constants.ResultVarType.Array;
    /**
     * Holds 0, 1 or 2, matching SELECT_NORMAL, SELECT_AGGREGATE_GROUP and SELECT_AGGREGATE_ALL; it
     * also selects the icon.
     */
    private int selectState = 0;
    private ArrayList<DSColumnAggregate> selectColumns = new ArrayList<>();
    private ArrayList<DSColumnAggregate> groupColumns = new ArrayList<>();
    private ArrayList<DSColumnAggregate> orderColumns = new ArrayList<>();
    private ArrayList<DSColumnCriteria> groupCriterias = new ArrayList<>();
    private ArrayList<DSColumnCriteria> criterias = new ArrayList<>();
    private ArrayList<DSColumnJoin> joins = new ArrayList<>();
    /**
     * Rebuilt on each call to getSnippetBuffer and null whenever there are no select columns.
     */
    private StringBuffer snippetBuffer = null;
    public static final String ACTION_SIG = "srch";
    public static final String SEARCH_NORMAL_SIG = "srch";
    public static final String SEARCH_SUMMARYGROUP_SIG = "srch_group";
    public static final String SEARCH_SUMMARYALL_SIG = "srch_all";
    public static final String DISTINCTROWS_ATTRNAME = "DistinctRows";
    public static final String TOTALROWS_ATTRNAME = "TotalRows";
    public static final String STARTROW_TAGNAME = "StartRow";
    public static final String MAXROWS_TAGNAME = "MaxRows";
    public static final String RESULTSET_TAGNAME = "ResultSet";
    public static final String RESULTSETNAME_ATTRNAME = "Name";
    public static final String RESULTSETTYPE_ATTRNAME = "Type";
    public static final String SEARCHCOLUMNS_TAGNAME = "SearchColumns";
    public static final String COLUMNREF_TAGNAME = "ColumnReference";
    public static final String ORDERCOLUMNS_TAGNAME = "OrderColumns";
    public static final String ORDERCOLUMN_TAGNAME = "OrderColumn";
    public static final String GROUPCOLUMNS_TAGNAME = "GroupColumns";
    public static final String GROUPCOLUMN_TAGNAME = "GroupColumn";
    public static final String ASCENDING_ATTRNAME = "Ascending";
    public static final String CRITERIA_TAGNAME = "Criteria";
    public static final String HAVINGCRITERIA_TAGNAME = "HavingCriteria";
    public static final String JOINCRITERIA_TAGNAME = "JoinCriteria";
    private static String lineSeparator;
    public static final String snippetHeader;
    public static final String snippetClose = "</SnippetFolder></Cache>";
    private static String snippet;
    public static final int ROWS_UNLIMITED = -1;
    public static final int SELECT_NORMAL = 0;
    public static final int SELECT_AGGREGATE_GROUP = 1;
    public static final int SELECT_AGGREGATE_ALL = 2;

    static {
        // The templates use the platform line separator. The snippet template holds the xxx
        // placeholder twice, once in the name and once inside the CDATA text, and
        // generateColumnSnippets fills both.
        SearchAction.lineSeparator = System.getProperty("line.separator");
        snippetHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + SearchAction.lineSeparator + "<Cache Version=\"0x00000001\" editable=\"true\">" + SearchAction.lineSeparator + "<SnippetFolder>" + SearchAction.lineSeparator + "<SnippetFolderName>Column Snippet</SnippetFolderName>" + SearchAction.lineSeparator;
        SearchAction.snippet = "<Snippet>" + SearchAction.lineSeparator + "<SnippetName>xxx</SnippetName>" + SearchAction.lineSeparator + "<SnippetText><![CDATA[<@COLUMN 'xxx'>]]></SnippetText>" + SearchAction.lineSeparator + "</Snippet>" + SearchAction.lineSeparator;
    }
}
