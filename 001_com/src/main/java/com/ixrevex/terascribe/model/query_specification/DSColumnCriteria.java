/*
 * Models one criteria item: a column with a value, plus an operator and a conjunction linking it
 * to the previous item. The operator and conjunction are kept in descriptive form and converted to
 * and from XML text through the Constants lookups. An item may be a separator that carries only a
 * conjunction; marshal and unmarshal stop after the conjunction for such items. Column data is
 * written with the table name but no owner.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class DSColumnCriteria extends DSColumnValue {

	protected String operator;

	protected String conjunction;

	public DSColumnCriteria() {
		setOperator(DEFAULT_OPERATOR);
		setConjunction(DEFAULT_CONJUNCTION);
	}

	public DSColumnCriteria(final DSColumnAggregate col) {
		super(col);
		setOperator(DEFAULT_OPERATOR);
		setConjunction(DEFAULT_CONJUNCTION);
	}

	public Object clone() {
		DSColumnCriteria c = (DSColumnCriteria) super.clone();
		return c;
	}

	public String getConjunction() {
		return conjunction;
	}

	public boolean getIsSeparator() {
		return isSeparator;
	}

	public String getOperator() {
		return operator;
	}

	/**
	 * When false, marshal omits the Conjunction child, and unmarshal then gives that item
	 * DEFAULT_CONJUNCTION.
	 */
	public boolean isMarshallConjunction() {
		return marshallConjunction;
	}

	/**
	 * The conjunction is written before the separator check, so a separator element ends up with
	 * that single child, which is what unmarshal uses to recognise it.
	 */
	public void marshal(final Element elem) {
		if (isMarshallConjunction())
			XmlUtil.createTextOrCDataElementChild(elem, "Conjunction", getConjunction());
		if (isSeparator)
			return;

		marshalColumn(elem, false, true);

		XmlUtil.createTextOrCDataElementChild(elem, "Operator", Constants.getDSOperatorText(getOperator()));
		XmlUtil.createTextOrCDataElementChild(elem, "Value", getValue());
		XmlUtil.createTextElementChild(elem, "QuoteValue", isQuoted());
		XmlUtil.createTextElementChild(elem, "IncludeIfEmpty", isIncludeIfEmpty());

	}

	public void setConjunction(final String text) {
		conjunction = text;
	}

	public void setIsSeparator(final boolean setter) {
		isSeparator = setter;
	}

	public void setMarshallConjunction(final boolean marshallConjunction) {
		this.marshallConjunction = marshallConjunction;
	}

	public void setOperator(final String setter) {
		operator = setter;
	}

	public void unmarshal(final Element elem) {
		if (elem == null)
			return;
		// A missing or empty conjunction falls back to DEFAULT_CONJUNCTION and never marks a
		// separator.
		String conj = XmlUtil.getText(XmlUtil.findElementChildWithName("Conjunction", elem));
		if (conj == null || conj.length() == 0)
			conj = DEFAULT_CONJUNCTION;
		else {
			// An item holding only a conjunction is a separator
			int childCount = 0;
			// Only element children are counted, so whitespace text nodes between tags do not
			// affect the separator test.
			for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
				if (elem.getChildNodes().item(i) instanceof Element)
					childCount++;
			}
			if (childCount == 1)
				setIsSeparator(true);
		}
		setConjunction(conj);
		if (getIsSeparator())
			return;

		unmarshalColumn(elem, false, true);

		// Operator text from XML is mapped back to the descriptive form that getOperator returns
		// and marshal converts again.
		setOperator(Constants.getDSOperatorDescript(XmlUtil.getText(XmlUtil.findElementChildWithName("Operator", elem))));
		setValue(XmlUtil.getText(XmlUtil.findElementChildWithName("Value", elem)));
		setQuoted(XmlUtil.getBooleanValue(XmlUtil.findElementChildWithName("QuoteValue", elem)));
		setIncludeIfEmpty(XmlUtil.getBooleanValue(XmlUtil.findElementChildWithName("IncludeIfEmpty", elem)));
	}

	protected boolean marshallConjunction = true;

	protected boolean isSeparator = false;

	private static final long serialVersionUID = -8328514067026744640L;

	/**
	 * Defaults are the first entries of the descriptive tables, applied by both constructors.
	 */
	public static final String DEFAULT_CONJUNCTION = Constants.ConjunctionDescript[0];
	public static final String DEFAULT_OPERATOR = Constants.DSOperDescript[0];

	public static final String CRITERIA_TAGNAME = "Criteria";
	public static final String CRITERIAITEM_TAGNAME = "CriteriaItem";
	public static final String TABLENAME_TAGNAME = "TableName";
	public static final String COLUMNNAME_TAGNAME = "ColumnName";
	protected static final String OPERATOR_TAGNAME = "Operator";
	protected static final String CONJUNCTION_TAGNAME = "Conjunction";
}
