/*
 * Holds one HTML fragment and the name, ref, under which it is stored in an Outputs collection.
 * Only ref goes into XML; html is filled afterwards by initFromOutputs, which looks up ref.
 * updateToOutputs does the reverse: it stores html under a given name and records that name as
 * ref. A save therefore runs updateToOutputs and then localMarshal, and a load runs localUnmarshal
 * and then initFromOutputs.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class HtmlResult implements Cloneable
{
    public static final String HEADER = "Header";
    public static final String FOOTER = "Footer";
    public static final String NEW_RECORD_RESPONSE = "New Record Response";
    public static final String RESULT = "Results";
    public static final String NORESULT = "No Results";
    public static final String ERRORRESULT = "Error";
    public static final String REF = "Ref";

    String ref;
    String html;     // not marshalled; loaded from the outputs via ref

    public HtmlResult()
    {
    }

    @Override
    public Object clone()
    {
        try
        {
            HtmlResult hp = (HtmlResult) super.clone();
            return hp;
        }
        catch (Exception e)
        {
            HtmlResult hp = new HtmlResult();
            return hp;
        }
    }

    public String getHtml()
    {
        return html;
    }

    public String getRef()
    {
        return ref;
    }

    public boolean havingHtml()
    {
        return (html != null && html.length() > 0);
    }

    public boolean havingRef()
    {
        return (ref != null && ref.length() > 0);
    }

    public void initFromOutputs(Outputs outputs)
    {
        if (havingRef())
        {
            html = outputs.getOutputHMTL(ref);
        }
    }

    public void localMarshal(Element elem, String body)
    {
        // The element is written only when html is present; a ref with no html produces nothing.
        if (havingHtml())
        {
            XmlUtil.createElementwithAttr(elem, body, REF, ref);
        }
    }

    public void localUnmarshal(Element bodyElem)
    {
        // Under DOM, a missing Ref attribute yields "", which havingRef treats as no reference.
        ref = bodyElem.getAttribute(REF);
    }

    public void setHtml(String setter)
    {
        html = setter;
    }

    public void setRef(String setter)
    {
        ref = setter;
    }

    public void updateToOutputs(String name, Outputs outputs)
    {
        if (havingHtml())
        {
            this.ref = name;
            Output output = new Output(ref, html);
            outputs.addOutput(output);
        } else
        {
            // Without html, the reference is cleared so that no stale output name is kept.
            this.ref = null;
        }
    }
}
