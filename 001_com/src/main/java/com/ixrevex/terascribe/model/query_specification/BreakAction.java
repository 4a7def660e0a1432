/*
 * A break action with no fields of its own: beyond its signature, tag name and icon, it marshals
 * and unmarshals exactly what its superclass does.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.view.action.ActionWindow;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public final class BreakAction extends QuerySpecification {
	public static final String TAGNAME = "BreakAction";
	public static final String ACTION_SIG = "brek";
	public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("logic_break.png");

	public BreakAction() {
		super(ACTION_SIG);
	}

	@Override
	public BreakAction clone() throws CloneNotSupportedException {
		return (BreakAction) super.clone();
	}

	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new BreakAction();
	}

	@Override
	protected ActionWindow createActionWindow() {
		return null;
	}

	@Override
	protected void localMarshal(final Element elem) {
		super.localMarshal(elem);
	};

	@Override
	protected void localUnmarshal(final Element elem) {
		super.localUnmarshal(elem);
	};
}
