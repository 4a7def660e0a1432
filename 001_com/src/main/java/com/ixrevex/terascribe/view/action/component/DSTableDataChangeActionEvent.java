/*
 * An ActionEvent with id 0 and the given command that carries the array of items whose data
 * changed; the array reference is stored and returned as is.
 */
package com.ixrevex.terascribe.view.action.component;

import java.awt.event.ActionEvent;

public class DSTableDataChangeActionEvent extends ActionEvent
{
    private final Object[] items;

    public DSTableDataChangeActionEvent(final Object source, final Object[] items, final String command)
    {
        super(source, 0, command);
        this.items = items;
    }

    public Object[] getItems()
    {
        return items;
    }

    private static final long serialVersionUID = 8813508461633415499L;

}
