/*
 * Represents one argument or the result of a method call. It pairs an ObjectItem, which gives the
 * name, type and direction, with either a literal value or a variable reference (scope and name),
 * chosen by the isVariable flag. The value and variable setters switch that flag, so only one of
 * the two is meaningful at a time. The static UnMarshal methods rebuild parameters from the
 * elements that MarshalMethodParameter and MarshalMethodResult write, and CallMethodAction uses
 * both pairs to store its parameter list and result.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.objects.ObjectItem;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public class CallMethodParameter implements Cloneable {
    private com.ixrevex.terascribe.view.objects.ObjectItem item; //Object Item	
    private boolean isVariable; //this parameter is take from a variable, true if isVariable else it is a value
    private String value; //Parameter Value if isVariable is false
    private CallMethodParameterVariable variable;//Parameter Variable if isVariable is true
	
    /**
     * A CallParameterValue child makes a value parameter, whose text comes from the VariableName
     * child that MarshalMethodParameter writes. Otherwise a CallParameterVariable child makes a
     * variable parameter. With neither child, or with a null element, null is returned so callers
     * can skip the item.
     */
    public static com.ixrevex.terascribe.model.query_specification.CallMethodParameter UnMarshalMethodParameter(Element parElem) {
        if(parElem == null) return null;
        com.ixrevex.terascribe.view.objects.ObjectItem item = com.ixrevex.terascribe.view.objects.ObjectItem.unmarshal(parElem);
        CallMethodParameter par = new CallMethodParameter(item);
        Element valueElem = XmlUtil.findElementChildWithName("CallParameterValue", parElem);

        if (valueElem != null) {
            String value = XmlUtil.getText(XmlUtil.findElementChildWithName("VariableName", valueElem));//Value
            par.setParameterValue(value);
        }
        else {
            Element variableElem = XmlUtil.findElementChildWithName("CallParameterVariable", parElem);
            if (variableElem == null)
                return null;
            else {
                String name = XmlUtil.getText(XmlUtil.findElementChildWithName("Name", variableElem));
                String scope = XmlUtil.getText(XmlUtil.findElementChildWithName("Scope", variableElem));
                par.setParameterVariable(new CallMethodParameterVariable(scope, name));
            }
        }
        return par;		
    }
	
    /**
     * A result is always a variable parameter, with Name and Scope read straight from the element,
     * as MarshalMethodResult writes them.
     */
    public static com.ixrevex.terascribe.model.query_specification.CallMethodParameter UnMarshalMethodResult(Element rstElem) {
        if(rstElem == null) return null;
        com.ixrevex.terascribe.view.objects.ObjectItem item = com.ixrevex.terascribe.view.objects.ObjectItem.unmarshal(rstElem);
        CallMethodParameter par = new CallMethodParameter(item, true);
        String name = XmlUtil.getText(XmlUtil.findElementChildWithName("Name", rstElem));
        String scope = XmlUtil.getText(XmlUtil.findElementChildWithName("Scope", rstElem));
        par.setParameterVariable(new CallMethodParameterVariable(scope, name));
        return par;
    }


    /**
     * Direction 0 makes a value parameter and any other direction a variable one. Both fields
     * start non-null, so getParameterObject returns "" or an empty variable rather than null.
     */
    public CallMethodParameter(com.ixrevex.terascribe.view.objects.ObjectItem item) {
        setItem(item);
        this.isVariable = item.getDirection() != 0; // direction 0 is an input parameter
        this.value = "";
        this.variable = new CallMethodParameterVariable();
    }

    public CallMethodParameter(com.ixrevex.terascribe.view.objects.ObjectItem item, boolean isVariable) {
        setItem(item);
        this.isVariable = isVariable;
        this.value = "";
        this.variable = new CallMethodParameterVariable();
    }
	
    /**
     * The item is shared, not copied. A variable parameter gets its own cloned variable and a
     * value parameter a copied string; any exception yields null instead of being thrown.
     */
    public Object clone() {
        try { 
            CallMethodParameter clone = (CallMethodParameter)super.clone(); 
            clone.setItem(getItem());
            if(isVariable()) {
                CallMethodParameterVariable v = getParameterVariable();
                clone.setParameterVariable((CallMethodParameterVariable)v.clone());
            }
            else {
                clone.setParameterValue(new String(getParameterValue()));
            }
            return clone; 
        } 
        catch(Exception e) { 
            return null;
        } 
    }

    public com.ixrevex.terascribe.view.objects.ObjectItem getItem() { return item; }
	
    /**
     * Like the name and type-description getters, returns null when no item is set.
     */
    public ImageIcon getParameterImageIcon() {
        if(getItem() == null) return null;
        return getItem().getIcon();
    }
	
    public String getParameterName() { 
        if(getItem() == null) return null;
        return getItem().getName(); 
    }

    /**
     * Returns the variable when isVariable is set and otherwise the value string; CallMethodAction
     * turns this into search text through toString.
     */
    public Object getParameterObject() {
        if(isVariable)
            return variable;
        else
            return value;
    }
	
    public String getParameterValue() { return value; }
    public CallMethodParameterVariable getParameterVariable() { return variable; }
	
    public String getParmeterTypeDescription() {
        if(getItem() == null) return null;
        return getItem().getTypeDescription();
    }

    public boolean isInParameter() {
        return item.getDirection() == 0; 
    }

    public boolean isVariable() { return isVariable; }


    /**
    * Marshals the item into parElem, then
    * when it is a variable, a CallParameterVariable child with Name and Scope;
    * when it is a value, a CallParameterValue child with VariableName holding the value,
    * or an empty Value if there is no value.
    */
    public void MarshalMethodParameter(Element parElem) {
        if (parElem == null) 
            return;

        ObjectItem item = getItem();
        // The item writes its attributes and its own content first, so the value or variable child
        // follows them.
        if (item != null) {
            item.localMarshalAttribute(parElem);
            item.localMarshal(parElem);
        }

        if (isVariable()) { // variable
            Element e = XmlUtil.createElement(parElem, "CallParameterVariable");
            CallMethodParameterVariable v = getParameterVariable();
            if(v != null) {
                String varName = v.getName();
                String varScope = v.getScope();
                XmlUtil.createTextOrCDataElementChild(e, "Name", varName == null ? "" : varName);
                XmlUtil.createTextOrCDataElementChild(e, "Scope", varScope == null ? "" : varScope);
            }
        } else { // value
            Element e = XmlUtil.createElement(parElem, "CallParameterValue");
            String value = getParameterValue();
            if(value == null || value.length() == 0)
                XmlUtil.createTextOrCDataElementChild(e, "Value", null);
            else
                XmlUtil.createTextOrCDataElementChild(e, "VariableName", value);
        }
    }
    /**
     * Marshals the item attributes and the Name and Scope of the result variable into rstElem.
     */
    public void MarshalMethodResult(Element rstElem) {
        if (rstElem == null)
            return;

        // Unlike a call parameter, only the item's attributes are written here, not its content.
        ObjectItem item = getItem();
        if (item != null)
            item.localMarshalAttribute(rstElem);

        CallMethodParameterVariable v = getParameterVariable();
        if (v != null) {
            String rstVarName = v.getName();
            String rstVarScope = v.getScope();
            XmlUtil.createTextOrCDataElementChild(rstElem, "Name", rstVarName == null ? "" : rstVarName);
            XmlUtil.createTextOrCDataElementChild(rstElem, "Scope", rstVarScope == null ? "" : rstVarScope);
        }
    }
	
    public void setIsVariable(boolean isVariable) { this.isVariable = isVariable; }
    public void setItem(com.ixrevex.terascribe.view.objects.ObjectItem item) { this.item = item; }

    /**
     * A CallMethodParameterVariable becomes the variable. Any other object is stored as its
     * toString text, which switches the parameter to value mode.
     */
    public void setParameterObject(Object variable) {
        if(variable instanceof CallMethodParameterVariable) 
            setParameterVariable((CallMethodParameterVariable)variable);
        else
            setParameterValue(variable.toString());
    }


    /**
     * Switching to value mode empties the current variable in place rather than replacing it.
     */
    public void setParameterValue(String value) {
        this.value = value;
        isVariable = false;
        this.variable.clear();
    }

    /**
     * Switching to variable mode resets the value to an empty string.
     */
    public void setParameterVariable(CallMethodParameterVariable variable) {
        this.variable = variable;
        this.value = "";
        isVariable = true;
    }

	
}
