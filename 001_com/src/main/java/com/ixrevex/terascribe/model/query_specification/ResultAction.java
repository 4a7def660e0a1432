/*
 * An action with signature "null" and result options (true, false, true). It has no editing
 * window, since createActionWindow returns null, and its empty copy is a fresh ResultAction.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.view.action.ActionWindow;

/**
 * The ResultAction is a QuerySpecification without embedded markup.
 */
public final class ResultAction extends QuerySpecification {

	public ResultAction() {
		super(ACTION_SIG);

		setResultOptions(true, false, true);
	}

	/*
	 * @see com.ixrevex.terascribe.model.query_specification.QuerySpecification#clone()
	 */
	public ResultAction clone() throws CloneNotSupportedException {
		return (ResultAction) super.clone();
	}

	/*
	 * @see com.ixrevex.terascribe.model.query_specification.QuerySpecification#_newEmptyQuerySpecification()
	 */
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new ResultAction();
	}

	protected ActionWindow createActionWindow() {
		return null;
	}

	public static final String ACTION_SIG = "null";
}
