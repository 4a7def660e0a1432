/*
 * An ActionEvent with id 0 that reports a new name value for a table column: the table and column
 * names identify the target, and value holds the new text.
 */
package com.ixrevex.terascribe.view.action.component;

import java.awt.event.ActionEvent;

public class DSTableItemNameChangeActionEvent extends ActionEvent
{

    private final String tableName;

    private final String columnName;

    /**
     * The new text as given by the sender; no previous value is carried.
     */
    private final String value;

    public DSTableItemNameChangeActionEvent(final Object source, final String tName, final String cName,
            final String newValue, final String command)
    {
        super(source, 0, command);
        tableName = tName;
        columnName = cName;
        value = newValue;
    }

    public String getColumnName()
    {
        return columnName;
    }

    public String getTableName()
    {
        return tableName;
    }

    public String getValue()
    {
        return value;
    }

    private static final long serialVersionUID = -2582244775344510787L;

}
