/*
 * An ActionEvent with id 0 that reports a change of a DSColumnAggregate's function, carrying the
 * item and the function value it had before so listeners can compare or restore it.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

import java.awt.event.ActionEvent;

public class DSTableItemFunctionChangeActionEvent extends ActionEvent
{

    private final DSColumnAggregate item;

    /**
     * Integer code of the previous function as passed by the sender; this class gives it no
     * meaning.
     */
    private final int oldFunctionValue;

    public DSTableItemFunctionChangeActionEvent(final Object source, final DSColumnAggregate item,
            final int oldFunctionValue, final String command)
    {
        super(source, 0, command);
        this.item = item;
        this.oldFunctionValue = oldFunctionValue;
    }

    public DSColumnAggregate getItem()
    {
        return item;
    }

    public int getOldFunctionValue()
    {
        return oldFunctionValue;
    }

    private static final long serialVersionUID = 3595473899658153375L;

}
