/*
 * Holds a script text and a scope for one action, and saves both as XML. localMarshal writes a
 * Type attribute plus Script and Scope child elements, and localUnmarshal reads those children
 * back into the setters. The scope starts as "Default" and the script starts as null until it is
 * set or read from XML. Both values feed text search through addSearchUnit, and the scope is also
 * shown as the action's detail.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.ScriptActionWindow;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ScriptAction extends QuerySpecification {
    //set to a default scope type
    private String scope = SCOPELIST[0];
    /**
     * Stays null until setScript or localUnmarshal supplies it, so getScript and addSearchUnit can
     * pass null on.
     */
    private String script;
    
    //define constants
    public static final String ACTION_SIG = "scrp";
    private static final String SCRIPT_TAG = "Script";
    private static final String SCOPE_TAG = "Scope";

    // script type attribute is saved in xml; only JavaScript is written
    private static final String SCRITP_TYPE_ATTR = "Type";
    private static final String TYPE_JAVASCRIPT = "JavaScript";
    
    //length is 5 (default/immediate/request/User/Application)
    public static final String[] SCOPELIST = {"Default", "Immediate", "Request", "User", "Application"};
    
    
    public ScriptAction() {
        super(ACTION_SIG);
        // Only the no-argument constructor enables all result options; the signature constructor
        // skips this call and keeps what the superclass sets.
        setResultOptions(true, true, true);
    }
    
    public ScriptAction(final String sig) {
        super(sig);
    }

    public void addSearchUnit(final ArrayList<String> list) {
        // Scope is added before script, and the script entry may be null.
        list.add(getScope());
        list.add(getScript());
    }

    public ScriptAction clone() throws CloneNotSupportedException {
        return (ScriptAction)super.clone();
    }
    
    /**
     * Override this method to add scope detail on the action;
     * @return the scope of the script
     */
    public String getDetail() {
        return scope;
    }
    
    //getter
    public String getScope() {
        return scope;
    }

    public String getScript() {
        return script;
    }

    //setters
    public void setScope(final String setter) {
        scope = setter;
    }

    public void setScript(final String setter) {
        script = setter;
    }
    
    protected QuerySpecification _newEmptyQuerySpecification() {
        return new ScriptAction();
    }

    protected ActionWindow createActionWindow () {
        return new ScriptActionWindow("Script", this);
    }
        
    /**
     * The default scope is written as an empty element (null text), which localUnmarshal turns
     * back into "Default".
     */
    protected void localMarshal(final Element elem) {
        super.localMarshal(elem);                        
        //specify the scripting language;
        elem.setAttribute(SCRITP_TYPE_ATTR, TYPE_JAVASCRIPT);

        // add Script as script content
        XmlUtil.createTextOrCDataElementChild(elem, SCRIPT_TAG, getScript());
        // add Scope, left empty for the default scope
        XmlUtil.createTextOrCDataElementChild(elem, SCOPE_TAG, getScope().equals(SCOPELIST[0]) ? null : getScope());
    }

    protected void localUnmarshal(final Element elem) {
        super.localUnmarshal(elem);
        NodeList nodeList = elem.getChildNodes();
        if (nodeList != null) {
            int len = nodeList.getLength();
            // Children are scanned in document order, so if a tag appears twice the later
            // element's text wins.
            for (int i = 0; i < len; i++) {
                Node obj = nodeList.item(i);
                if (obj instanceof Element) {
                    Element e = (Element)obj;
                    String name = e.getNodeName();
                    String text = XmlUtil.getText(e);
                    if (name.equals(SCRIPT_TAG)) {
                        setScript(text);
                    } else if (name.equals(SCOPE_TAG)) {
                        // A missing or empty Scope text becomes SCOPELIST[0]; any other text is
                        // stored as-is without checking it against SCOPELIST.
                        if (text == null || text.length() == 0) {
                            text = SCOPELIST[0];
                        }
                        setScope(text);
                    }
                }
            }
        }
    }
}
