/*
 * Models a for-loop node in a query specification tree. It holds start, stop, increment, direction
 * and loop-variable name as strings, plus the variable's scope. It renders them as a one-line loop
 * header for display and reads and writes them as XML. localMarshal adds child elements and a
 * Direction attribute after the superclass content. localUnmarshal reads that attribute, then
 * scans the direct child elements by tag name, so any field whose element is absent keeps its
 * previous value. havingChild returns true, marking the loop as a holder of nested specifications.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.ScopeUtil;
import com.ixrevex.terascribe.util.WellKnownScope;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.ForActionWindow;

import java.util.ArrayList;
import java.util.EnumSet;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ForAction extends QuerySpecification
{
    public static final String TAGNAME = "ForAction";
    public static final String ACTION_SIG = "forl";
    public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("logic_for_loop.png");
    /**
     * Two scopes are offered here, Request and Method; varScope starts at the first of them.
     */
    public static EnumSet<WellKnownScope> VarScopes = EnumSet.of(WellKnownScope.Request, WellKnownScope.Method);

    protected String start = "1";
    protected String increment = "1";
    /**
     * An empty stop is allowed. localMarshal writes no Stop element for it, and getDetail prints
     * nothing after the comparison operator.
     */
    protected String stop = "";
    /**
     * getDetail compares this value with "Up" ignoring case. Any other value, including the empty
     * string, is shown as a counting-down loop.
     */
    protected String direction = "Up";
    protected String loopVariable = "counter";

    private WellKnownScope varScope = WellKnownScope.Request;

    private static final String STARTAGNAME = "Start";
    private static final String STOPTAGNAME = "Stop";
    private static final String INCREMENTTAGNAME = "Increment";
    private static final String DIRECTIONTAGNAME = "Direction";
    private static final String LOOPVARIABLETAGNAME = "LoopVariable";
    private static final String LOOPVARIABLESCOPETAGNAME = "Scope";

    public ForAction()
    {
        super(ACTION_SIG);

        setResultOptions(false, false, true);
    }

    @Override
    public void addSearchUnit(ArrayList<String> list)
    {
        // Only these four text fields are offered for searching; direction and scope are left out.
        list.add(getLoopVariable());
        list.add(getIncrement());
        list.add(getStart());
        list.add(getStop());
    }

    @Override
    public ForAction clone() throws CloneNotSupportedException
    {
        // The fields declared here are Strings and an enum value, so the copy needs no deep copy
        // of its own fields.
        return (ForAction) super.clone();
    }

    @Override
    public String getDetail()
    {
        boolean sign = direction.equalsIgnoreCase("Up");
        StringBuffer txtCondition = new StringBuffer();
        StringBuffer detailText = new StringBuffer();

        // A step of exactly "1" uses the short ++ or -- form; any other text uses += or -=
        // followed by that text.
        if (sign)
        {
            if ((this.increment).equals("1"))
            {
                txtCondition.append("++");
            } else
            {
                txtCondition.append("+=");
                txtCondition.append(increment);
            }
        } else
        {
            // For example, a downward step of "2" gives "-=2", while a step of "01" also takes
            // this branch, because the test compares text, not numbers.
            if ((increment).equals("1"))
            {
                txtCondition.append("--");
            } else
            {
                txtCondition.append("-=");
                txtCondition.append(increment);
            }
        }

        // Trace with start "1", stop "10", direction "Up", increment "1" and loopVariable
        // "counter": the result is "for( <scope>$counter=1; counter<=10; counter++ )". The scope
        // prefix appears only on the initializer.
        detailText.append("for( ");
        detailText.append(varScope);
        detailText.append("$");
        detailText.append(loopVariable);
        detailText.append("=");
        detailText.append(start);
        detailText.append("; ");
        detailText.append(loopVariable);
        // When counting up, the loop runs while the variable is <= stop; otherwise it runs while
        // the variable is >= stop.
        detailText.append((sign ? "<=" : ">="));
        detailText.append(stop);
        detailText.append("; ");
        detailText.append(loopVariable);
        detailText.append(txtCondition);
        detailText.append(" )");

        return detailText.toString();
    }

    public String getDirection()
    {
        return direction;
    }

    public String getIncrement()
    {
        return increment;
    }

    public String getLoopVariable()
    {
        return loopVariable;
    }

    public String getStart()
    {
        return start;
    }

    public String getStop()
    {
        return stop;
    }

    public WellKnownScope getVarScope()
    {
        return varScope;
    }

    @Override
    public boolean havingChild()
    {
        return true;
    }

    public void setDirection(String setter)
    {
        direction = setter;
    }

    public void setIncrement(String setter)
    {
        increment = setter;
    }

    public void setLoopVariable(String setter)
    {
        loopVariable = setter;
    }

    public void setStart(String setter)
    {
        start = setter;
    }

    public void setStop(String setter)
    {
        stop = setter;
    }

    public void setVarScope(WellKnownScope varScope)
    {
        this.varScope = varScope;
    }

    @Override
    protected QuerySpecification _newEmptyQuerySpecification()
    {
        return new ForAction();
    }

    @Override
    protected ActionWindow createActionWindow()
    {
        return new ForActionWindow("For_Loop", this);
    }

    @Override
    protected void localMarshal(Element elem)
    {
        super.localMarshal(elem);

        // start is written whenever it is non-null, even if empty, whereas stop, increment and
        // loopVariable must also be non-empty to be written.
        if (start != null)
        {
            XmlUtil.createTextOrCDataElementChild(elem, STARTAGNAME, start);
        }

        if (stop != null && stop.length() > 0)
        {
            XmlUtil.createTextOrCDataElementChild(elem, STOPTAGNAME, stop);
        }

        if (increment != null && increment.length() > 0)
        {
            XmlUtil.createTextOrCDataElementChild(elem, INCREMENTTAGNAME, increment);
        }

        if (loopVariable != null && loopVariable.length() > 0)
        {
            // The Scope element is written only together with a non-empty loop variable, and comes
            // before it.
            XmlUtil.createTextOrCDataElementChild(elem, LOOPVARIABLESCOPETAGNAME, ScopeUtil.getScopeString(varScope));
            XmlUtil.createTextOrCDataElementChild(elem, LOOPVARIABLETAGNAME, loopVariable);
        }

        // Direction is stored as an attribute rather than as a child element like the other
        // fields.
        elem.setAttribute(DIRECTIONTAGNAME, direction);
    }

    @Override
    protected void localUnmarshal(Element elem)
    {
        super.localUnmarshal(elem);

        // Under DOM, a missing attribute yields the empty string, so an element without Direction
        // loads as a counting-down loop.
        direction = elem.getAttribute(DIRECTIONTAGNAME);

        NodeList nodeList = elem.getChildNodes();

        if (nodeList != null)
        {
            int len = nodeList.getLength();

            for (int i = 0; i < len; i++)
            {
                Node node = nodeList.item(i);

                // Only element children are examined; text, whitespace and comment nodes between
                // them are skipped.
                if (node instanceof Element)
                {
                    Element element = (Element) node;
                    String name = element.getNodeName();
                    String text = XmlUtil.getText(element);

                    if (name.equals(STARTAGNAME))
                    {
                        start = text;
                    } else if (name.equals(STOPTAGNAME))
                    {
                        stop = text;
                    } else if (name.equals(INCREMENTTAGNAME))
                    {
                        increment = text;
                    } else if (name.equals(LOOPVARIABLETAGNAME))
                    {
                        loopVariable = text;
                    } else if (name.equalsIgnoreCase(LOOPVARIABLESCOPETAGNAME))
                    {
                        varScope = ScopeUtil.parseScopeString(text);
                    }
                }
            }
        }
    }
}
