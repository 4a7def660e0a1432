/*
 * Holds the isolation choice for a begin-transaction action that works directly on a data source.
 * The choice is stored as a boolean and exposed as one of two text labels. The label is what is
 * written to and read back from an Isolation child element, so the flag survives a round trip
 * through XML. getDetail shows the label only once a development data source is set.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.BeginTransactionActionWindow;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public final class BeginTransactionAction extends DirectDataSourceSpecification {
	public static final String TAGNAME = "BeginTransactionAction";
	public static final String ACTION_SIG = "bgnt";
	public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("db_begin_transaction.png");

	private static final String ISOLATION_EXCLUSIVE = "Exclusive";
	private static final String ISOLATION_UNCOMMIT = "Uncommitted";
	private static final String ISOLATION_TAGNAME = "Isolation";

	/**
	 * A new action starts as exclusive until the setter or localUnmarshal changes it.
	 */
	private boolean exclusiveIsolation = true;

	public BeginTransactionAction() {
		super(ACTION_SIG);
		setResultOptions(false, false, true);
	}

	@Override
	public BeginTransactionAction clone() throws CloneNotSupportedException {
		return (BeginTransactionAction) super.clone();
	}

	@Override
	public String getDetail() {
		if (getDevelopeDataSource() == null) {
			return "No DataSource!!!";
		}
		return getIsolationText();
	}

	public String getIsolationText() {
		if (isExclusiveIsolation()) {
			return ISOLATION_EXCLUSIVE;
		}
		return ISOLATION_UNCOMMIT;
	}

	public boolean isExclusiveIsolation() {
		return exclusiveIsolation;
	}

	public void setExclusiveIsolation(final boolean setter) {
		exclusiveIsolation = setter;
	}

	public void setIsolationText(final String text) {
		// The match ignores case, so "exclusive" gives true, while "Uncommitted" or any other text
		// gives false. The text must be non-null, because equalsIgnoreCase is called on it.
		setExclusiveIsolation(text.equalsIgnoreCase(ISOLATION_EXCLUSIVE));
	}

	@Override
	public void updateTableList() {
	}

	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new BeginTransactionAction();
	}

	@Override
	protected ActionWindow createActionWindow() {
		return new BeginTransactionActionWindow("Begin Transaction", this);
	}

	@Override
	protected void localMarshal(final Element elem) {
		super.localMarshal(elem);
		// This child is written after the superclass fields, and localUnmarshal reads it back
		// through setIsolationText.
		XmlUtil.createTextOrCDataElementChild(elem, ISOLATION_TAGNAME, getIsolationText());
	}

	@Override
	protected void localUnmarshal(final Element elem) {
		super.localUnmarshal(elem);
		Element e = XmlUtil.findElementChildWithName(ISOLATION_TAGNAME, elem);
		setIsolationText(XmlUtil.getText(e));
	}
}
