/*
 * Holds a query column that may be wrapped in an aggregate function, kept as an index into
 * Constants.FunctionText. unmarshalColumn reads owner, table and column text from XML children and
 * passes them to parseTableAndColumnText. That method splits text such as "SUM(O.T.C)" into a
 * function index, an owner, a table and a bare column name. marshalColumn writes the column back,
 * and for an aggregate it puts the whole expression from getColumnAggregateStringIncludeTableOwner
 * into ColumnName, with empty owner and table elements.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class DSColumnAggregate extends DSColumn {

	public Object clone() {
		DSColumnAggregate c = (DSColumnAggregate) super.clone();
		return c;
	}

	/**
	 * Trims and lowercases the stored text, so "TRUE " reads as "true".
	 */
	public String getAscendingOrder() {
		return ascendingOrder.trim().toLowerCase();
	}

	public String getColumnAggregateString() {
		String columnText = getQualifiedColumnName();
		// The COUNT DISTINCT prefix already holds the opening parenthesis, so only the closing one
		// is added, giving for example "COUNT(DISTINCT T.C)".
		if (function == Constants.FUNC_COUNT_DIST)
			return COUNT_DISTINC_TEXT + " " + columnText + ")";
		else if (function == Constants.FUNC_NON)
			return columnText;
		return getColumnFunctionText() + "(" + columnText + ")";
	}

	public String getColumnAggregateStringIncludeTableOwner() {
		String columnText = getQualifiedColumnNameIncludeTableOwner();
		if (function == Constants.FUNC_COUNT_DIST)
			return COUNT_DISTINC_TEXT + " " + columnText + ")";
		else if (function == Constants.FUNC_NON)
			return columnText;
		return getColumnFunctionText() + "(" + columnText + ")";
	}

	public int getColumnFunction() {
		return function;
	}

	/**
	 * An out-of-range index is stored back as FUNC_NON, so this getter can change state; the
	 * fallback depends on FUNC_NON being a valid index into FunctionText.
	 */
	public String getColumnFunctionText() {
		if (function < 0 || function > Constants.FUNC_NON)
			function = Constants.FUNC_NON;

		return Constants.FunctionText[function];

	}

	public boolean isAggregateFunction() {
		return function != Constants.FUNC_NON;
	}

	public void marshalColumn(final Element elem, final boolean marshalTableOwner, final boolean marshalTableName) {
		// A plain column uses the parent's layout; an aggregate is written as one expression so
		// that parsing can split it again on unmarshal.
		if (getColumnFunction() == Constants.FUNC_NON) {
			super.marshalColumn(elem, marshalTableOwner, marshalTableName);
		} else {
			if (marshalTableOwner) {
				XmlUtil.createTextOrCDataElementChild(elem, "TableOwner", "");
			}
			if (marshalTableName) {
				XmlUtil.createTextOrCDataElementChild(elem, "TableName", "");
			}
			XmlUtil.createTextOrCDataElementChild(elem, "ColumnName", getColumnAggregateStringIncludeTableOwner());
		}
	}

	public void parseTableAndColumnText(String ownerNameText, String tableNameText, String columnNameText) {
		if (ownerNameText == null)
			ownerNameText = "";
		if (tableNameText == null)
			tableNameText = "";
		if (columnNameText == null)
			columnNameText = "";

		// The function name is everything before the last '('. For "SUM(T.C)", parenPos is 3, the
		// function is "SUM" and colName becomes "T.C".
		int parenPos = columnNameText.lastIndexOf('(');
		if (parenPos < 0) {
			setTableOwner(ownerNameText);
			setTableName(tableNameText);
			setQuotedColumnName(columnNameText);
			setColumnFunction(Constants.FUNC_NON);
			return;
		}
		String colName = columnNameText;

		String aggregateFunction = columnNameText.substring(0, parenPos);
		int closePos = columnNameText.lastIndexOf(')');
		// With no ')' after the '(', colName stays the whole input text.
		if (closePos > parenPos)
			colName = columnNameText.substring(parenPos + 1, closePos);

		int distinctPos = colName.indexOf("DISTINCT ");
		if (distinctPos >= 0) {
			// The value 9 is the length of "DISTINCT ", so "COUNT(DISTINCT T.C)" yields colName
			// "T.C" and function text "COUNT DISTINCT".
			colName = colName.substring(distinctPos + 9);
			aggregateFunction += " DISTINCT";
		}

		int functionType = -1;
		for (int i = 0; i < Constants.FunctionText.length; i++) {
			if (aggregateFunction.equalsIgnoreCase(Constants.FunctionText[i])) {
				functionType = i;
				break;
			}
		}
		// Unrecognised function text is not an error; the whole original text is kept as a plain
		// column name.
		if (functionType == -1) {
			setColumnFunction(Constants.FUNC_NON);
			setTableOwner(ownerNameText);
			setTableName(tableNameText);
			setQuotedColumnName(columnNameText);
			return;
		}
		setColumnFunction(functionType);
		// With no table given, up to two dotted prefixes are taken, or one if an owner was
		// supplied. "O.T.C" gives owner "O", table "T" and column "C", while "T.C" first sets the
		// owner to "T" and the step below then moves it to the table.
		if (tableNameText == null || tableNameText.length() == 0) {
			// Take owner and table from the dotted prefixes of the column name
			int count = 2;
			if (ownerNameText.length() != 0)
				count = 1;
			while ((parenPos = colName.indexOf('.')) >= 0 && count != 0) {
				if (ownerNameText.length() == 0 && parenPos > 0)
					ownerNameText = colName.substring(0, parenPos);
				else
					tableNameText = colName.substring(0, parenPos);

				colName = colName.substring(parenPos + 1);
				count--;
			}
			if (tableNameText == null || tableNameText.length() == 0) {
				tableNameText = ownerNameText;
				ownerNameText = "";
			}
		} else {
			// When a table is given, every dotted prefix is dropped and only the last segment is
			// kept as the column.
			while ((parenPos = colName.indexOf('.')) >= 0) {
				colName = colName.substring(parenPos + 1);
			}
		}
		setTableOwner(ownerNameText);
		setTableName(tableNameText);
		setQuotedColumnName(colName);
	}

	public void setAscendingOrder(final String setter) {
		ascendingOrder = setter;
	}

	public void setColumnFunction(final int setter) {
		function = setter;
	}

	/**
	 * Matching is exact and case-sensitive, unlike the case-insensitive lookup in
	 * parseTableAndColumnText; unknown text clears the function.
	 */
	public void setColumnFunctionText(final String text) {
		for (int i = 0; i < Constants.FunctionText.length; i++) {
			if (Constants.FunctionText[i].equals(text)) {
				function = i;
				return;
			}
		}
		function = Constants.FUNC_NON;
	}

	/**
	 * Owner and table stay empty when their flags are false, and the table text has any owner
	 * prefix stripped before parsing.
	 */
	public void unmarshalColumn(final Element elem, final boolean unmarshalTableOwner, final boolean unmarshalTableName) {
		String tOwner = "";
		String tName = "";
		String cName = "";
		if (unmarshalTableOwner) {
			tOwner = XmlUtil.getText(XmlUtil.findElementChildWithName("TableOwner", elem));
		}
		if (unmarshalTableName) {
			tName = XmlUtil.getText(XmlUtil.findElementChildWithName("TableName", elem));
		}
		cName = XmlUtil.getText(XmlUtil.findElementChildWithName("ColumnName", elem));
		parseTableAndColumnText(tOwner, StringUtil.stripTableOwner(tName), cName);
	}

	private int function = Constants.FUNC_NON;

	/**
	 * Sort direction is kept as text, starting as "true".
	 */
	private String ascendingOrder = String.valueOf(true);

	private static final long serialVersionUID = -3110497367175274778L;

	private static String COUNT_DISTINC_TEXT = "COUNT(DISTINCT";

}
