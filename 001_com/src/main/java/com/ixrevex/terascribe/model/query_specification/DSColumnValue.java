/*
 * Extends an aggregate column with a value string and flags for quoting, include-if-empty and
 * null. marshal writes these as flat child elements of a caller-supplied element, and unmarshal
 * reads them back. The column is identified only by its quoted name, so table, owner and function
 * are not written.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A column that also carries a value together with its quoting, include-if-empty
 * and null options.
 */
public class DSColumnValue extends DSColumnAggregate {

	public DSColumnValue() {
		// Do nothing
	}

	/**
	 * Copies column metadata from an existing column. The value and canNull keep their defaults of
	 * "" and false, and includeIfEmpty is set to true, unlike the no-argument constructor.
	 */
	public DSColumnValue(final DSColumnAggregate col) {
		this();

		setTableName(col.getTableName());
		setTableOwner(col.getTableOwner());

		setColumnName(col.getColumnName());
		setDataType(col.getDataType());
		setColumnType(col.getColumnType());
		setColumnSize(col.getColumnSize());
		setColumnNullable(col.isColumnNullable());

		setColumnPrimaryKey(col.isColumnPrimaryKey());
		setColumnFunction(col.getColumnFunction());
		setAscendingOrder(col.getAscendingOrder());

		// Quoting follows the data type just copied, so numeric columns start unquoted.
		setQuoted(!getDataType().isNumberType()); // Quote non-numeric values by default
		setIncludeIfEmpty(true);
	}

	public boolean canNull() {
		return canNull;
	}

	public Object clone() {
		DSColumnValue c = (DSColumnValue) super.clone();
		return c;
	}

	public String getValue() {
		return value;
	}

	public boolean isIncludeIfEmpty() {
		return includeIfEmpty;
	}

	public boolean isQuoted() {
		return isQuoted;
	}

	/**
	 * Children are written in a fixed order: name, value, then the three flags.
	 */
	public void marshal(final Element elem) {
		XmlUtil.createTextOrCDataElementChild(elem, NAME_TAGNAME, getQuotedColumnName());
		XmlUtil.createTextOrCDataElementChild(elem, VALUE_TAGNAME, getValue());
		XmlUtil.createTextElementChild(elem, QUOTEVALUE_TAGNAME, isQuoted());
		XmlUtil.createTextElementChild(elem, INCLUDEIFEMPTY_TAGNAME, isIncludeIfEmpty());
		XmlUtil.createTextElementChild(elem, NULLVALUE_TAGNAME, canNull());
	}

	public void setCanNull(final boolean setter) {
		canNull = setter;
	}

	public void setIncludeIfEmpty(final boolean setter) {
		includeIfEmpty = setter;
	}

	public void setQuoted(final boolean setter) {
		isQuoted = setter;
	}

	public void setValue(final String setter) {
		value = setter;
	}

	/**
	 * Tags are matched case-insensitively and unknown ones are ignored. A missing tag leaves its
	 * field unchanged, and a repeated tag overwrites the earlier one.
	 */
	public void unmarshal(final Element elem) {
		if (elem == null)
			return;
		NodeList children = elem.getChildNodes();
		if (children == null)
			return;
		for (int i = 0; i < children.getLength(); i++) {
			Node e = children.item(i);
			if (e.getNodeType() == Node.ELEMENT_NODE) {
				String nodeName = e.getNodeName();
				if (nodeName.equalsIgnoreCase(NAME_TAGNAME)) {
					setQuotedColumnName(XmlUtil.getText(e));
				} else if (nodeName.equalsIgnoreCase(VALUE_TAGNAME)) {
					setValue(XmlUtil.getText(e));
				} else if (nodeName.equalsIgnoreCase(QUOTEVALUE_TAGNAME)) {
					setQuoted(XmlUtil.getBooleanValue(e));
				} else if (nodeName.equalsIgnoreCase(INCLUDEIFEMPTY_TAGNAME)) {
					setIncludeIfEmpty(XmlUtil.getBooleanValue(e));
				} else if (nodeName.equalsIgnoreCase(NULLVALUE_TAGNAME)) {
					setCanNull(XmlUtil.getBooleanValue(e));
				}
			}
		}
	}

	private String value = "";

	/**
	 * Values are quoted unless a caller or the copy constructor says otherwise.
	 */
	private boolean isQuoted = true;

	private boolean includeIfEmpty = false;

	private boolean canNull = false;

	private static final long serialVersionUID = 7449205282439997681L;

	public static final String LIST_TAGNAME = "ValueList";

	/**
	 * The list and item element names are not used by marshal or unmarshal, which only handle the
	 * children of an element they are given.
	 */
	public static final String TAGNAME = "ValueItem";
	protected static final String NAME_TAGNAME = "Name";
	protected static final String VALUE_TAGNAME = "Value";
	protected static final String QUOTEVALUE_TAGNAME = "QuoteValue";
	protected static final String INCLUDEIFEMPTY_TAGNAME = "IncludeIfEmpty";
	protected static final String NULLVALUE_TAGNAME = "NullValue";

}
