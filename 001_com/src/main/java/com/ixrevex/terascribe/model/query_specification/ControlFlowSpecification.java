/*
 * Abstract base for control-flow query specifications that keep an ordered list of ExpressionInfo
 * entries alongside a stored expression string. When the string equals the list as rendered by
 * getExpressionFromList, the specification is basic; otherwise the string is free text shown in
 * place of the list. Marshalling writes the string as a CDATA child and then passes each entry to
 * the subclass hook. Unmarshalling reads both back in document order and recomputes the basic
 * flag.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public abstract class ControlFlowSpecification extends QuerySpecification {
	/**
	 * Starts with one default entry, so a new specification renders from a single expression.
	 */
	protected ControlFlowSpecification(final String sig) {
		super(sig);
		expressionList.add(new ExpressionInfo());
	}


	public final void addExpression(final ExpressionInfo obj) {
		// Null entries are dropped rather than stored.
		if (obj == null)
			return;

		expressionList.add(obj);
	}


	@Override
	public final void addSearchUnit(final ArrayList<String> list) {
		// A basic specification contributes its stored text as one unit; otherwise each entry adds
		// its left and right operands, two units per entry.
		if (isBasicExpression()) {
			list.add(getExpressionText());
		} else {
			if (expressionList != null) {
				for (ExpressionInfo info : expressionList) {
					list.add(info.getExpLeft());
					list.add(info.getExpRight());
				}
			}
		}
	}


	public final void clearExpressionList() {
		expressionList.clear();
	}


	@Override
	public ControlFlowSpecification clone() throws CloneNotSupportedException {
		ControlFlowSpecification clone = (ControlFlowSpecification) super.clone();
		// Note: clone() does not clone expressionList, so need to clone it manually.
		clone.setExpressionList(new ArrayList<ExpressionInfo>());
		Iterator<ExpressionInfo> iter = expressionList.listIterator();
		while (iter.hasNext()) {
			// Each entry is cloned, so edits to the copy's entries leave the original's entries
			// unchanged.
			clone.addExpression((ExpressionInfo) iter.next().clone());
		}
		return clone;
	}


	@Override
	public String getDetail() {
		// A basic specification rebuilds its text from the list; otherwise the stored free text is
		// returned.
		if (isBasicExpression) {
			return getExpressionFromList();
		} else {
			return getExpressionText();
		}
	}


	public final ArrayList<ExpressionInfo> getExpressionList() {
		return expressionList;
	}


	public final String getExpressionText() {
		return expressionText;
	}


	@Override
	public final boolean havingChild() {
		return true;
	}


	public final boolean isBasicExpression() {
		return isBasicExpression;
	}


	public final boolean isExpressionTextMatch() {
		String listText = getExpressionFromList();
		// Turns false after the list is edited, until updateExpressionText brings the stored text
		// back in line.
		return listText.equals(expressionText);
	}


	public final boolean isExpressionTextMatch(final String text) {
		String listText = getExpressionFromList();
		return listText.equals(text);
	}


	public final void setBasicExpression(final boolean isBasic) {
		isBasicExpression = isBasic;
	}


	public final void setExpressionList(final ArrayList<ExpressionInfo> value) {
		expressionList = value;
	}


	public final void setExpressionText(final String text) {
		expressionText = text;
	}


	public final void updateExpressionText() {
		expressionText = getExpressionFromList();
	}


	protected String getExpressionFromList() {
		String rst = "";
		ListIterator<ExpressionInfo> iter = expressionList.listIterator();
		while (iter.hasNext()) {
			int index = iter.nextIndex();
			ExpressionInfo info = iter.next();
			// For entries A, B and C the result is A.toString(false) + " " + B.toString(true) + "
			// " + C.toString(true); an empty list yields "".
			if (index == 0) {
				rst += info.toString(false);
			} else {
				rst += " " + info.toString(true);
			}
		}
		return rst;
	}


	@Override
	protected final void localMarshal(final Element elem) {
		// Base-class data is written before the expressions, and localUnmarshal reads in the same
		// order.
		super.localMarshal(elem);
		marshalExpressions(elem);
	}


	protected abstract void localMarshalExpression(final Element elem, final ExpressionInfo info);


	@Override
	protected final void localUnmarshal(final Element elem) {
		super.localUnmarshal(elem);
		unmarshalExpressions(elem);
	}


	protected abstract void localUnmarshalExpression(final Element elem, final ExpressionInfo info);


	protected void marshalExpressions(final Element elem) {
		// copy expressionText to XML
		if (expressionText == null || expressionText.length() == 0) {
			// Empty stored text is filled from the list before writing, so the XML always carries
			// an expression string and the field is updated as a side effect.
			expressionText = getExpressionFromList();
		}
		XmlUtil.createCDataElementChild(elem, EXPRESSIONTAGNAME, expressionText);

		// copy all ExpressionInfos to XML
		if (expressionList != null) {
			for (int i = 0; i < expressionList.size(); i++) {
				ExpressionInfo info = expressionList.get(i);

				// The first entry's conjunction is forced to None on the live object, since no
				// expression precedes it.
				if (i == 0)
					info.setConjunction(Constants.ConjunctionOperator.None);
				localMarshalExpression(elem, info);
			}
		}
	}


	protected void unmarshalExpressions(final Element elem) {
		// Clearing drops the constructor's default entry, so the list then holds only the entries
		// found in the XML.
		clearExpressionList();

		for (int i = 0; i < elem.getChildNodes().getLength(); i++) {
			Node n = elem.getChildNodes().item(i);
			if (n instanceof Element) {
				Element e = (Element) n;

				String name = e.getNodeName();
				// If there are several Expression children, the last one read wins.
				if (name.equals(EXPRESSIONTAGNAME)) {
					// copy XML ExpressionText to expressionText
					expressionText = XmlUtil.getText(e);
				} else if (name.equals(ExpressionInfo.TAGNAME)) {
					// copy all XML ExpressionInfos to expressionList
					ExpressionInfo info = new ExpressionInfo();
					localUnmarshalExpression(e, info);
					expressionList.add(info);
				}
			}
		}

		// basic only when the stored text matches the expression list
		setBasicExpression(getExpressionFromList().equals(expressionText));
	}


	protected boolean isBasicExpression = true;

	protected String expressionText = "";

	protected ArrayList<ExpressionInfo> expressionList = new ArrayList<ExpressionInfo>();

	protected static String EXPRESSIONTAGNAME = "Expression";
}
