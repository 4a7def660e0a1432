/*
 * Models a grouping node that holds child specifications but has no settings of its own. All three
 * result options are off, and both marshal methods only defer to the superclass.
 * createActionWindow returns null, so no editing window is built for a group. Cloning and the
 * empty-instance factory both produce further GroupAction objects.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.view.action.ActionWindow;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public final class GroupAction extends QuerySpecification
{
    public static final String TAGNAME = "GroupAction";
    public static final String ACTION_SIG = "grop";
    public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("logic_group.png");

    public GroupAction()
    {
        super(ACTION_SIG);
        setResultOptions(false, false, false);
    }

    @Override
    public GroupAction clone() throws CloneNotSupportedException
    {
        return (GroupAction) super.clone();
    }

    @Override
    public boolean havingChild()
    {
        return true;
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification()
    {
        return new GroupAction();
    }

    @Override
    protected ActionWindow createActionWindow()
    {
        return null;
    }

    @Override
    protected void localMarshal(Element elem)
    {
        super.localMarshal(elem);
    }

    @Override
    protected void localUnmarshal(Element elem)
    {
        super.localUnmarshal(elem);
    }
}
