/*
 * Represents one branch of an if / else-if / else chain. A single int subtype selects which, and
 * setActionSubType keeps the signature and result options in step with it. The else branch has no
 * condition: its detail text is empty, expression marshalling and unmarshalling are skipped, no
 * result option is on, and no action window is created. Condition expressions of the other
 * branches are marshalled and unmarshalled through ExpressionInfo with the flag false.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.IfActionWindow;

import org.w3c.dom.Element;

public final class IfAction extends ControlFlowSpecification
{
    private int subType;

    /**
     * Indexed by subtype; each signature is four characters, so "if" is padded with two spaces.
     */
    public static final String[] ACTION_SIGS =
    {"if  ", "elif", "else"};

    public static final int TYPE_IF = 0;
    public static final int TYPE_ELSEIF = 1;
    public static final int TYPE_ELSE = 2;

    IfAction(int type)
    {
        // type must lie in 0–2 here, because the array is indexed before setActionSubType gets a
        // chance to clamp it.
        super(ACTION_SIGS[type]);

        setActionSubType(type);
    }

    @Override
    public IfAction clone() throws CloneNotSupportedException
    {
        return (IfAction) super.clone();
    }

    public int getActionSubType()
    {
        return subType;
    }

    @Override
    public String getDetail()
    {
        if (subType == TYPE_ELSE)
        {
            return "";
        } else
        {
            return super.getDetail();
        }
    }

    public void setActionSubType(int newType)
    {
        // Out-of-range values, such as -1 or 3, fall back to TYPE_IF.
        if (newType >= TYPE_IF && newType <= TYPE_ELSE)
        {
            subType = newType;
        } else
        {
            subType = TYPE_IF;
        }

        setSig(ACTION_SIGS[subType]);

        if (subType == TYPE_ELSE)
        {
            setResultOptions(false, false, false);
        } else
        {
            setResultOptions(false, false, true);
        }
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification()
    {
        // The fresh instance keeps this branch's subtype, so an empty copy of an else stays an
        // else.
        return new IfAction(getActionSubType());
    }

    @Override
    protected ActionWindow createActionWindow()
    {
        if (isElseAction())
        {
            return null;
        }

        return new IfActionWindow("if", this);
    }

    @Override
    protected void localMarshalExpression(Element elem, ExpressionInfo expressInfo)
    {
        expressInfo.marshal(elem, false);
    }

    @Override
    protected void localUnmarshalExpression(Element elem, ExpressionInfo expressInfo)
    {
        expressInfo.unmarshal(elem, false);
    }

    @Override
    protected void marshalExpressions(Element elem)
    {
        if (subType == TYPE_ELSE)
        {
            return;
        }

        super.marshalExpressions(elem);
    }

    @Override
    protected void unmarshalExpressions(Element elem)
    {
        if (subType == TYPE_ELSE)
        {
            return;
        }

        super.unmarshalExpressions(elem);
    }

    private boolean isElseAction()
    {
        return getActionSubType() == TYPE_ELSE;
    }
}
