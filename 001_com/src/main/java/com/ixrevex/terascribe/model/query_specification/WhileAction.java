/*
 * Represents a while-loop control-flow step whose condition is held as ExpressionInfo objects in
 * the inherited expressionList. A new loop starts with one empty expression. The detail text comes
 * from the expression list for basic expressions and from free text otherwise. Marshalling hands
 * each expression to ExpressionInfo with the flag true.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.WhileActionWindow;

import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Element;

public final class WhileAction extends ControlFlowSpecification {
	public WhileAction() {
		super(WhileAction.ACTION_SIG);
		this.expressionList.add(new ExpressionInfo());
		this.setResultOptions(false, false, true);
	}
	
	@Override
	public WhileAction clone() throws CloneNotSupportedException {
		// Gives the clone a new list holding a clone of each expression, so condition edits on one
		// copy never reach the other.
		final WhileAction clone = (WhileAction)super.clone();
		clone.setExpressionList(new ArrayList<ExpressionInfo>());
		final Iterator<ExpressionInfo> iter = this.expressionList.listIterator();
		while (iter.hasNext())
			clone.addExpression((ExpressionInfo)iter.next().clone());
		
		return clone;
	}
	
	@Override
	public String getDetail() {
		// isBasicExpression decides whether the summary is built from the expression list or taken
		// from the raw text.
		if (this.isBasicExpression)
			return this.getExpressionFromList();
		else
			return this.getExpressionText();
	}
	
	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new WhileAction();
	}

	@Override
	protected ActionWindow createActionWindow() {
		return new WhileActionWindow(WhileAction.ACTION_ID, this);
	}

	@Override
	protected void localMarshalExpression(final Element elem, final ExpressionInfo info)
	{
		info.marshal(elem, true);
	}
	
	@Override
	protected void localUnmarshalExpression(final Element elem, final ExpressionInfo info) {
		info.unmarshal(elem, true);
	}

	public static final String TAGNAME = "WhileAction";
	public static final String ACTION_ID = "While_Loop";
	public static final String ACTION_SIG = "whil";
}
