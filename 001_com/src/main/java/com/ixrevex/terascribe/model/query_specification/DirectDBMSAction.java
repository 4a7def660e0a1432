/*
 * Describes a custom database action defined by free SQL text, with a start row, an optional row
 * limit, an SQL-encoding flag and a ResultSet. localMarshal writes these fields as child elements
 * after the superclass's part, and localUnmarshal reads them back by tag name; the ResultSet
 * marshals and unmarshals itself. The SQL is not analysed here, so updateDatasource and
 * updateTableList derive nothing from it. getDetail shows the SQL on one line for display.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.DBMSActionWindow;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * 数据库访问动作-"自定义：可以输入SQL语言来访问数据库"
 */
public final class DirectDBMSAction extends DirectDataSourceSpecification {

    public DirectDBMSAction() {
        super(ACTION_SIG);
        // A ResultSet exists from construction, which the getters and setters for its name and
        // type rely on.
        this.resultSet = new ResultSet();
        setResultOptions(true, true, true);
    }

    @Override
    public void addSearchUnit(final ArrayList<String> list) {
        // Four entries are always added in this order, nulls included; for example, SQL "SELECT
        // 1", no max rows, start row "1" and result set "r" add "SELECT 1", null, "1", "r".
        list.add(this.getSQLText());
        list.add(this.getMaxRows());
        list.add(this.getStartRow());
        list.add(this.getResultSet().getName());
    }

    @Override
    public DirectDBMSAction clone() throws CloneNotSupportedException {
        DirectDBMSAction o = (DirectDBMSAction) super.clone();
        // Replaced with its own clone so that the copy and this action do not share one ResultSet
        // object.
        o.setResultSet((ResultSet) this.getResultSet().clone());  //Clone the result set object
        return o;
    }

    @Override
    public String getDetail() {
        // Without a development data source, a fixed warning is returned instead of the SQL.
        if (this.getDevelopeDataSource() == null) {
            return "No DataSource!!!";
        } else {
            if (sqlText != null && sqlText.length() > 0) {
                // Each run of whitespace, newlines included, becomes one space, with no trimming:
                // "\n SELECT *\n  FROM t" gives " SELECT * FROM t".
                return sqlText.replaceAll("\\s+", " ");
            } else {
                return "";
            }
        }
    }

    /**
     * @return Returns the maximum number of rows.
     */
    public String getMaxRows() {
        return maxRows;
    }

    /**
     * @return Returns the result set.
     */
    public ResultSet getResultSet() {
        return resultSet;
    }

    public String getResultSetName() {
        return resultSet.getName();
    }

    public Constants.ResultVarType getResultSetType() {
        return resultSet.getType();
    }

    public boolean getSqlEncodingStatus() {
        return encodeSQL;
    }

    /**
     * @return Returns the sql.
     */
    public String getSQLText() {
        return sqlText;
    }

    /**
     * @return Returns the start row.
     */
    public String getStartRow() {
        return startRow;
    }

    /**
     * @param text The maximum number of rows to set.
     */
    public void setMaxRows(final String text) {
        maxRows = text;
    }

    /**
     * @param obj The result set to set.
     */
    public void setResultSet(final ResultSet obj) {
        resultSet = obj;
    }

    public void setResultSetName(final String setter) {
        this.resultSet.setName(setter);
    }

    public void setResultSetType(final Constants.ResultVarType setter) {
        this.resultSet.setType(setter);
    }

    public void setSqlEncodingStatus(final boolean encodeSQL) {
        this.encodeSQL = encodeSQL;
    }

    /**
     * @param text The sql to set.
     */
    public void setSQLText(final String text) {
        sqlText = text;
    }

    /**
     * @param text The start row to set.
     */
    public void setStartRow(final String text) {
        startRow = text;
    }

    @Override
    public void updateDatasource() {
        // do nothing
    }

    @Override
    public void updateTableList() {
        //do nothing for the special sql action
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification() {
        return new DirectDBMSAction();
    }

    @Override
    protected ActionWindow createActionWindow() {
        return new DBMSActionWindow("DBMS", this);
    }

    @Override
    protected void localMarshal(final Element elem) {
        super.localMarshal(elem);
        // The SQL is written even when empty, but the start and max rows only when non-empty, so a
        // blank MaxRows is simply absent from the XML.
        if (sqlText != null) {
            XmlUtil.createTextOrCDataElementChild(elem, CUSTOMTAGNAME, sqlText);
        }

        if (startRow != null && startRow.length() > 0) {
            XmlUtil.createTextOrCDataElementChild(elem, STARTROWTAGNAME, startRow);
        }

        if (maxRows != null && maxRows.length() > 0) {
            XmlUtil.createTextOrCDataElementChild(elem, MAXROWSTAGNAME, maxRows);
        }

        // Always written, as "true" or "false".
        XmlUtil.createTextOrCDataElementChild(elem, ENCODESQL, String.valueOf(encodeSQL));

        if (resultSet != null) {
            resultSet.localMarshal(elem);
        }

    }

    @Override
    protected void localUnmarshal(final Element elem) {
        super.localUnmarshal(elem);

        // Tags that are absent leave the current values, so a missing StartRow keeps the default
        // "1" set at construction; if a tag repeats, the last one wins.
        for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
            Node n = elem.getChildNodes().item(i);

            if (n instanceof Element) {
                Element e = (Element) n;
                String name = e.getNodeName();
                String text = XmlUtil.getText(e);
                if (name.equals(CUSTOMTAGNAME)) {
                    sqlText = text;
                } else if (name.equals(STARTROWTAGNAME)) {
                    startRow = text;
                } else if (name.equals(MAXROWSTAGNAME)) {
                    maxRows = text;
                } else if (name.equals(ENCODESQL)) {
                    // Boolean.parseBoolean yields true only for "true" in any letter case; any
                    // other text, including empty, yields false.
                    encodeSQL = Boolean.parseBoolean(text);
                } else if (name.equals("ResultSet")) {
                    // Handles a null result set, for example after setResultSet(null), by creating
                    // one before loading into it.
                    if (resultSet == null) {
                        resultSet = new ResultSet();
                    }
                    resultSet.localUnmarshal(e);
                }
            }
        }
    }

    protected String sqlText;

    protected boolean encodeSQL;

    /**
     * Defaults to "1"; it is kept as text, like maxRows, and never parsed here.
     */
    protected String startRow = "1";

    /**
     * Null by default, so no MaxRows element is written until it is set to a non-empty value.
     */
    protected String maxRows;

    protected ResultSet resultSet;

    public static final String TAGNAME = "DirectDBMSAction";

    public static final String ACTION_SIG = "cust";

    public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("db_directSQL.png");

    private static final String CUSTOMTAGNAME = "Custom";

    private static final String STARTROWTAGNAME = "StartRow";

    private static final String MAXROWSTAGNAME = "MaxRows";

    private static final String ENCODESQL = "EncodeSQL";

}
