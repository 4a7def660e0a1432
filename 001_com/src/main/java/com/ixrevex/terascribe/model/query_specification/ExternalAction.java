/*
 * Models an external action that runs either a command line or a DLL call, holding a target string
 * plus an ordered list of name/value items. The action type picks three things: the signature from
 * ACTION_SIGS, the XML element that holds the target (Command or Target), and whether items are
 * stored with names (VariableList) or as bare values (ParameterList). localMarshal and
 * localUnmarshal both delegate to the superclass first and then branch on the current type.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.ExternalActionWindow;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class ExternalAction extends QuerySpecification {

    /**
     * Starts as command-line type 0 with the command-line signature, which already matches the
     * default actionType of 0.
     */
    public ExternalAction() {
	super(ACTION_SIG);
	setResultOptions(true, true, true);
    }

    /**
     * Goes through the no-arg constructor first, so setExternalActionType swaps the signature only
     * when the type differs from 0; for example new ExternalAction(1) ends with signature
     * ACTION_SIGS[1].
     */
    public ExternalAction(int actionType) {
	this();
	setExternalActionType(actionType);
    }

    /**
     * Recreates the list lazily because setItems may have left it null, then appends in insertion
     * order, which is the order marshalItems writes.
     */
    public void addItem(Property item) {
	if (items == null)
	    items = new ArrayList();
	items.add(item);
    }

    public void addItem(String name, String value) {
	addItem(new Property(name, value));
    }

    /**
     * Appends the target, then each item's name and value; for the DLL type (1) only values go in,
     * matching how those items are stored without names. Null target or values are added as they
     * are.
     */
    public void addSearchUnit(ArrayList<String> list) {
	list.add(getTarget());
	ArrayList<Property> items = getItems();
	if (items == null)
	    return;
	boolean valueOnly = getExternalActionType() == 1;
	for (Property item : items) {
	    if (!valueOnly)
		list.add(item.getName());
	    list.add(item.getValue());
	}
    }

    /**
     * Gives the clone its own list filled with cloned Property objects, so editing items on one
     * copy does not change the other; a null items list is left as super.clone produced it.
     */
    public ExternalAction clone() throws CloneNotSupportedException {
	ExternalAction clone = (ExternalAction) super.clone();
	if (items != null) {
	    clone.setItems(new ArrayList<Property>());
	    for (ListIterator<Property> iter = items.listIterator(); iter.hasNext();)
		clone.addItem(iter.next().clone());
	}
	return clone;
    }

    /**
     * Builds a label from the type prefix and the target, e.g. type 0 with target "ls -l" gives
     * "CommandLine:ls -l"; a null target leaves just the prefix.
     */
    public String getDetail() {
	String rst;
	if (getExternalActionType() == 1)
	    rst = "DLL:";
	else if (getExternalActionType() == 0)
	    rst = "CommandLine:";
	else
	    rst = "Java:";
	if (getTarget() != null)
	    rst += getTarget();
	return rst;
    }

    public int getExternalActionType() {
	return actionType;
    }

    public ArrayList<Property> getItems() {
	return items;
    }

    public String getJavaPort() {
	return javaPort;
    }

    public String getJavaServer() {
	return javaServer;
    }

    public int getJavaType() {
	return javaType;
    }

    public String getTarget() {
	return target;
    }

    /**
     * Changes the signature only on a real change; the new value indexes ACTION_SIGS, which holds
     * entries for 0 and 1.
     */
    public void setExternalActionType(int setter) {
	if (actionType != setter) {
	    actionType = setter;
	    setSig(ACTION_SIGS[actionType]);
	}
    }

    public void setItems(ArrayList<Property> setter) {
	items = setter;
    }

    public void setJavaPort(String setter) {
	javaPort = setter;
    }

    public void setJavaServer(String setter) {
	javaServer = setter;
    }

    public void setJavaType(int setter) {
	javaType = setter;
    }

    public void setTarget(String setter) {
	target = setter;
    }

    protected QuerySpecification _newEmptyQuerySpecification() {
	return new ExternalAction();
    }

    protected ActionWindow createActionWindow() {
	return new ExternalActionWindow("External", this);
    }

    /**
     * Writes only for types 1 and 0: DLL stores the target as a text element and the items as a
     * ParameterList, while command line uses a text or CDATA Command element and a VariableList.
     */
    protected void localMarshal(Element elem) {
	super.localMarshal(elem);
	if (getExternalActionType() == 1) {
	    XmlUtil.createTextElementChild(elem, "Target", getTarget());
	    marshalItems(elem, true);
	} else if (getExternalActionType() == 0) {
	    XmlUtil.createTextOrCDataElementChild(elem, "Command",
		    getTarget());
	    marshalItems(elem, false);
	}
    }

    /**
     * Mirrors localMarshal; a missing Target or Command element leaves the current target
     * untouched.
     */
    protected void localUnmarshal(Element elem) {
	super.localUnmarshal(elem);
	if (getExternalActionType() == 1) {
	    Element e = XmlUtil.findElementChildWithName("Target", elem);
	    if (e != null)
		setTarget(XmlUtil.getText(e));
	    unmarshalItems(elem, true);
	} else if (getExternalActionType() == 0) {
	    Element e = XmlUtil.findElementChildWithName("Command", elem);
	    if (e != null)
		setTarget(XmlUtil.getText(e));
	    unmarshalItems(elem, false);
	}
    }

    /**
     * For three items in DLL mode this writes one ParameterList with three ParameterItem values;
     * in command-line mode each item becomes a VariableItem with Name and Value children. A null
     * list writes no list element at all.
     */
    private void marshalItems(Element elem, boolean valueOnly) {
	ArrayList<Property> items = getItems();
	if (items == null)
	    return;
	Element e = XmlUtil.createElement(elem, valueOnly ? "ParameterList"
		: "VariableList");
	for (int i = 0; i < items.size(); i++) {
	    Property item = items.get(i);
	    if (valueOnly)
		XmlUtil.createTextOrCDataElementChild(e, "ParameterItem", item
			.getValue());
	    else {
		Element ie = XmlUtil.createElement(e, "VariableItem");
		XmlUtil.createTextOrCDataElementChild(ie, "Name", item.getName());
		XmlUtil.createTextOrCDataElementChild(ie, "Value", item
			.getValue());
	    }
	}

    }

    /**
     * Collects into a fresh list and replaces items only when the list element exists; if it is
     * missing, the existing items stay. Non-element children such as whitespace text, and items
     * with the wrong name, are skipped. Missing Name or Value children become empty strings, and
     * DLL parameters get an empty name.
     */
    private void unmarshalItems(Element elem, boolean valueOnly) {
	ArrayList<Property> items = new ArrayList<Property>();
	Element ie = XmlUtil.findElementChildWithName(
		valueOnly ? "ParameterList" : "VariableList", elem);
	if (ie == null)
	    return;
	NodeList nodeList = ie.getChildNodes();
	if (nodeList != null) {
	    int len = nodeList.getLength();
	    for (int i = 0; i < len; i++) {
		Node n = nodeList.item(i);
		if (n instanceof Element) {
		    Element e = (Element) n;
		    String nName = e.getNodeName();
		    if (valueOnly && nName.equals("ParameterItem"))
			items.add(new Property("", XmlUtil.getText(e)));
		    else if (!valueOnly && nName.equals("VariableItem")) {
			String name = "";
			String value = "";
			Element ne = XmlUtil.findElementChildWithName("Name", e);
			if (ne != null)
			    name = XmlUtil.getText(ne);
			Element ve = XmlUtil.findElementChildWithName("Value", e);
			if (ve != null)
			    value = XmlUtil.getText(ve);
			items.add(new Property(name, value));
		    }
		}
	    }

	}
	setItems(items);
    }

    /**
     * 0 means command line and 1 means DLL; the value also indexes ACTION_SIGS and ACTION_STRINGS.
     */
    private int actionType = 0;
    private String target;
    private ArrayList<Property> items = new ArrayList<Property>();
    private String javaServer;
    private String javaPort;
    private int javaType = 0;
    public static final int EXTERNAL_COMMANDLINE = 0;
    public static final int EXTERNAL_DLL = 1;
    public static final String ACTION_STRINGS[] = { "Command Line[Window and UNIX]", "DLL(Windows)" };
    public static final String ACTION_SIGS[] = { "aevt", "adll" };
    public static final String ACTION_SIG;
    public static final int EXTERNAL_JAVACLASS = 0;
    private static final String DLL_TARGET_TAG = "Target";
    private static final String COMMANDLINE_TARGET_TAG = "Command";
    private static final String PARAMETERLIST_TAG = "ParameterList";
    private static final String PARAMETERITEM_TAG = "ParameterItem";
    private static final String VARIABLELIST_TAG = "VariableList";
    private static final String VARIABLEITEM_TAG = "VariableItem";
    private static final String VARIABLE_NAME_TAG = "Name";
    private static final String VARIABLE_VALUE_TAG = "Value";

    static {
	// ACTION_SIG is the command-line signature, the one the constructors start from.
	ACTION_SIG = ACTION_SIGS[0];
    }
}
