/*
 * Holds one method definition: its name, a parameter list, a Program body, and settings that
 * decide what the method returns. Those settings are a mode from
 * MethodDefinitionAction.ReturnValues plus a variable name, type, scope and static text. marshal
 * and unmarshal move all of these to and from child elements of a MethodDef element. The
 * ImplementationOnly pair handles only the Implementation child and is what TcfClass uses for its
 * create and destroy methods. The includeImplementation flag controls whether the Program is
 * written or read at all. The return settings start at defaults, and these remain whenever the
 * matching element is missing on read.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TcfMethod {

    /**
     * Created along with the method and never replaced; unmarshal and unmarshalImplementationOnly
     * load into this same instance.
     */
    private final Program program = new Program();

    /**
     * Null until addParameter or setParameters runs; the count and index getters treat null as
     * empty.
     */
    private ArrayList<TcfVariable> parameters = null;

    private String name;

    /**
     * Defaults used when the XML has no matching element: variable returnValue of type Any in
     * Method scope, with empty static text.
     */
    private String returnVariableName = "returnValue";
    private String returnVariableType = "Any";
    private String returnVariableScope = "Method";
    private String returnStaticText = "";

    /**
     * Package-private; setUseResultHTML also resets returnValue, so the flag and the mode change
     * together.
     */
    boolean useResultHTML = false;

    private MethodDefinitionAction.ReturnValues returnValue = MethodDefinitionAction.ReturnValues.VARIABLE;

    public static final String TAGNAME = "MethodDef";

    private static final String METHODNAME_TAGNAME = "Name";
    private static final String IMPLEMENTATION_TAGNAME = "Implementation";
    private static final String USERETURNVALUE_TAGNAME = "UseReturnValue";
    private static final String RETURNVALUE_TAGNAME = "ReturnValue";
    private static final String RETURNVALUENAME_TAGNAME = "ReturnValueName";
    private static final String RETURNVALUETYPE_TAGNAME = "ReturnValueType";
    private static final String RETURNVALUESCOPE_TAGNAME = "ReturnValueScope";
    private static final String RETURNSTATICTEXT_TAGNAME = "ReturnStaticText";
    private static final String PARAMETERLIST_TAGNAME = "MethodParameterList";

    /**
     * Loaded once, when the class is initialized.
     */
    public static final ImageIcon METHOD_ICON = Icons.getObjectViewImageIcon("message.png");

    public static final String DEFAULT_CONTSTRUCTOR_NAME = "On_Create";
    public static final String DEFAULT_DESTRUCTOR_NAME = "On_Destroy";

    public void addParameter(final TcfVariable variable) {
        if (parameters == null) {
            parameters = new ArrayList<>();
        }
        parameters.add(variable);
    }

    public String getName() {
        return name;
    }

    /**
     * Any index out of range, including a negative one, returns null instead of throwing.
     */
    public TcfVariable getParameter(final int index) {
        if (parameters == null || index < 0 || index >= getParameterCount()) {
            return null;
        }
        return parameters.get(index);
    }

    public int getParameterCount() {
        return parameters == null ? 0 : parameters.size();
    }

    /**
     * Returns the list itself, or null when no parameter was ever added; changes made through it
     * change this method.
     */
    public ArrayList<TcfVariable> getParameters() {
        return parameters;
    }

    public Program getProgram() {
        return program;
    }

    public String getReturnStaticText() {
        return returnStaticText;
    }

    public MethodDefinitionAction.ReturnValues getReturnValue() {
        return returnValue;
    }

    public String getReturnVariableName() {
        return returnVariableName;
    }

    public String getReturnVariableScope() {
        return returnVariableScope;
    }

    public String getReturnVariableType() {
        return returnVariableType;
    }

    public boolean getUseResultHTML() {
        return useResultHTML;
    }

    /**
     * Writes children in this order: Name, MethodParameterList, Implementation (only if
     * includeImplementation), the return settings, and UseReturnValue. The parameter list element
     * is always written, even when empty.
     */
    public void marshal(final Element elem, final boolean includeImplementation) {
        XmlUtil.createTextOrCDataElementChild(elem, METHODNAME_TAGNAME, getName());

        final Element e = XmlUtil.createElement(elem, PARAMETERLIST_TAGNAME);
        for (int i = 0; i < getParameterCount(); i++) {
            final TcfVariable para = getParameter(i);
            para.marshal(XmlUtil.createElement(e, TcfVariable.TAGNAME));
        }

        if (includeImplementation) {
            getProgram().marshal(XmlUtil.createElement(elem, IMPLEMENTATION_TAGNAME));
        }

        XmlUtil.createTextOrCDataElementChild(elem, RETURNVALUENAME_TAGNAME, getReturnVariableName());
        XmlUtil.createTextOrCDataElementChild(elem, RETURNVALUETYPE_TAGNAME, getReturnVariableType());
        // Scope and mode are written as plain text elements, while name, type and static text use
        // the text-or-CDATA helper.
        XmlUtil.createTextElementChild(elem, RETURNVALUESCOPE_TAGNAME, getReturnVariableScope());
        XmlUtil.createTextOrCDataElementChild(elem, RETURNSTATICTEXT_TAGNAME, getReturnStaticText());
        XmlUtil.createTextElementChild(elem, RETURNVALUE_TAGNAME, getReturnValue().toString());

        // Written only when true, so on read its absence leaves the flag false and the mode as
        // ReturnValue set it.
        if (getUseResultHTML()) {
            XmlUtil.createTextElementChild(elem, USERETURNVALUE_TAGNAME, getUseResultHTML());
        }
    }

    /**
     * Writes only the Implementation child into elem, and nothing at all when
     * includeImplementation is false.
     */
    public void marshalImplmentationOnly(final Element elem, final boolean includeImplementation) {
        if (!includeImplementation) {
            return;
        }
        getProgram().marshal(XmlUtil.createElement(elem, IMPLEMENTATION_TAGNAME));
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setParameters(final ArrayList<TcfVariable> setter) {
        parameters = setter;
    }

    public void setReturnStaticText(final String text) {
        returnStaticText = text;
    }

    /**
     * Matches each enum constant's toString ignoring case, so "static" selects STATIC; text that
     * matches none leaves returnValue unchanged, and a null value throws NullPointerException.
     */
    public void setReturnValue(final String value) {
        if (value.equalsIgnoreCase(MethodDefinitionAction.ReturnValues.NULL.toString())) {
            returnValue = MethodDefinitionAction.ReturnValues.NULL;
        } else if (value.equalsIgnoreCase(MethodDefinitionAction.ReturnValues.STATIC.toString())) {
            returnValue = MethodDefinitionAction.ReturnValues.STATIC;
        } else if (value.equalsIgnoreCase(MethodDefinitionAction.ReturnValues.RESULT.toString())) {
            returnValue = MethodDefinitionAction.ReturnValues.RESULT;
        } else if (value.equalsIgnoreCase(MethodDefinitionAction.ReturnValues.VARIABLE.toString())) {
            returnValue = MethodDefinitionAction.ReturnValues.VARIABLE;
        } else if (value.equalsIgnoreCase(MethodDefinitionAction.ReturnValues.THIS.toString())) {
            returnValue = MethodDefinitionAction.ReturnValues.THIS;
        }
    }

    public void setReturnVariableName(final String name) {
        returnVariableName = name;
    }

    /**
     * Null falls back to "Method"; an empty string is kept as given.
     */
    public void setReturnVariableScope(final String scope) {
        if (scope == null) {
            returnVariableScope = "Method";
        } else {
            returnVariableScope = scope;
        }
    }

    public void setReturnVariableType(final String type) {
        returnVariableType = type;
    }

    /**
     * Overwrites the mode: true forces RESULT and false forces VARIABLE, replacing any STATIC,
     * NULL or THIS set earlier.
     */
    public void setUseResultHTML(final boolean useReturnValue) {
        useResultHTML = useReturnValue;
        if (useReturnValue) {
            returnValue = MethodDefinitionAction.ReturnValues.RESULT;
        } else {
            returnValue = MethodDefinitionAction.ReturnValues.VARIABLE;
        }
    }

    /**
     * Children are applied in document order, so a later UseReturnValue overrides an earlier
     * ReturnValue. marshal writes UseReturnValue last, so ReturnValue STATIC followed by
     * UseReturnValue true reads back as RESULT.
     */
    public void unmarshal(final Element elem, final boolean includeImplementation) {
        if (elem == null) {
            return;
        }

        final NodeList nodeList = elem.getChildNodes();
        if (nodeList != null) {
            for (int i = 0; i < nodeList.getLength(); i++) {
                final Node node = nodeList.item(i);
                if (node instanceof Element) {
                    final Element element = (Element) node;
                    final String nodeName = element.getNodeName();

                    if (nodeName.equalsIgnoreCase(METHODNAME_TAGNAME)) {
                        setName(XmlUtil.getText(element));
                    } else if (nodeName.equalsIgnoreCase(IMPLEMENTATION_TAGNAME) && includeImplementation) {
                        getProgram().unmarshal(element);
                    } else if (nodeName.equalsIgnoreCase(USERETURNVALUE_TAGNAME)) {
                        setUseResultHTML(XmlUtil.getBooleanValue(element));
                    } else if (nodeName.equalsIgnoreCase(RETURNVALUE_TAGNAME)) {
                        setReturnValue(XmlUtil.getText(element));
                    } else if (nodeName.equalsIgnoreCase(RETURNVALUENAME_TAGNAME)) {
                        setReturnVariableName(XmlUtil.getText(element));
                    } else if (nodeName.equalsIgnoreCase(RETURNVALUETYPE_TAGNAME)) {
                        setReturnVariableType(XmlUtil.getText(element));
                    } else if (nodeName.equalsIgnoreCase(RETURNVALUESCOPE_TAGNAME)) {
                        setReturnVariableScope(XmlUtil.getText(element));
                    } else if (nodeName.equalsIgnoreCase(RETURNSTATICTEXT_TAGNAME)) {
                        setReturnStaticText(XmlUtil.getText(element));
                    } else if (nodeName.equalsIgnoreCase(PARAMETERLIST_TAGNAME)) {
                        final NodeList childNodes = element.getChildNodes();
                        if (childNodes != null) {
                            for (int j = 0; j < childNodes.getLength(); j++) {
                                final Node childNode = childNodes.item(j);
                                if (childNode instanceof Element) {
                                    final Element parameterElement = (Element) childNode;
                                    // Only children tagged like a variable become parameters;
                                    // other elements in the list are skipped.
                                    if (parameterElement.getNodeName().equalsIgnoreCase(TcfVariable.TAGNAME)) {
                                        final TcfVariable variable = new TcfVariable();
                                        variable.unmarshal(parameterElement);
                                        addParameter(variable);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads only the Implementation child; any name, parameters or return settings inside elem are
     * not read.
     */
    public void unmarshalImplementationOnly(final Element elem, final boolean includeImplementation) {
        if (!includeImplementation) {
            return;
        }

        final Element e = XmlUtil.findElementChildWithName(IMPLEMENTATION_TAGNAME, elem);
        getProgram().unmarshal(e);
    }
}// TcfMethod
