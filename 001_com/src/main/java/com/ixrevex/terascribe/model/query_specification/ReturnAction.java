/*
 * An action with signature "stop", or with one passed to the second constructor. It adds nothing
 * to the superclass XML and opens no editing window.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.view.action.ActionWindow;

import org.w3c.dom.Element;

public final class ReturnAction extends QuerySpecification {

    public ReturnAction() {
    	super(ACTION_SIG);
    }

    public ReturnAction(final String sig) {
        super(sig);
    }

    
    /*
     * @see com.ixrevex.terascribe.model.query_specification.QuerySpecification#clone()
     */
    public ReturnAction clone() throws CloneNotSupportedException {
        return (ReturnAction) super.clone();
    }

    /*
     * @see com.ixrevex.terascribe.model.query_specification.QuerySpecification#_newEmptyQuerySpecification()
     */
    protected QuerySpecification _newEmptyQuerySpecification() {
        // Always uses the default signature, even when this instance was built with another.
        return new ReturnAction();
    }

    protected ActionWindow createActionWindow() {
        return null;
    }

    protected void localMarshal(final Element elem) {
        super.localMarshal(elem);
    }

    protected void localUnmarshal(final Element elem) {
        super.localUnmarshal(elem);
    }

    public static final String ACTION_SIG = "stop";
    public static final String TAGNAME = "ReturnAction";
}
