/*
 * Holds one name/value choice with a selected flag, renders it as an HTML radio input or a select
 * option, and saves it to or loads it from an XML element. marshal writes a Selected attribute
 * plus Name and Value children, and unmarshal reads those same three back, so the two must change
 * together.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class BuilderActionFieldNameValueProperty implements Cloneable {
	
	/**
	 * super.clone copies all three fields, which are a boolean and two Strings. If cloning throws,
	 * a fresh instance with the bundle defaults and selected false is returned instead.
	 */
	@Override
	public BuilderActionFieldNameValueProperty clone() {		
		try {
			BuilderActionFieldNameValueProperty clone = (BuilderActionFieldNameValueProperty) super.clone();
			clone.setSelected(this.isSelected());
			return clone;
		} catch (Exception e) {
			return new BuilderActionFieldNameValueProperty();
		}
	}
	
	/**
	 * All radio buttons of one group share the same id as their name attribute. For example, id
	 * "color", value "r", name "Red", selected gives: <input name="color" type="radio" value="r"
	 * checked="checked">Red
	 */
	public String getHtmlStringForButton(final String id) {
		String rst = "<input name=\"" + id;
		rst += "\" type=\"radio\" value=\"" + value + "\"";
		if (selected) rst += " checked=\"checked\"";
		rst += ">" + name;
		return rst;
	}

	/**
	 * For example, value "r", name "Red", not selected gives: <option value="r">Red</option>
	 */
	public String getHtmlStringForList() {
		String rst = "<option value=\"";
		rst += value;
		rst += "\"";
		if (selected) rst += " selected=\"selected\"";
		rst += ">";
		rst += name + "</option>";
		return rst;
	}	
	
	
	public String getName() {
		return name;
	}
	
	public String getValue() {
		return value;
	}
	
	public boolean isSelected() {
		return selected;
	}
	
	public void marshal(final Element elem) {
		XmlUtil.setAttributeBooleanValue(elem, "Selected", selected);
		XmlUtil.createTextOrCDataElementChild(elem, "Name", name);
		XmlUtil.createTextOrCDataElementChild(elem, "Value", value);
	}
	
	public void setName(final String setter) {
		name = setter;
	}
	
	public void setSelected(final boolean setter) {
		selected = setter;
	}
	
	public void setValue(final String setter) {
		value = setter;
	}	
	
	public void unmarshal(final Element elem) {
		selected = XmlUtil.getAttributeBooleanValue(elem, "Selected");
		name = XmlUtil.getText(XmlUtil.findElementChildWithName("Name", elem));
		value = XmlUtil.getText(XmlUtil.findElementChildWithName("Value", elem));
	}
	
	/**
	 * Both name and value start as the bundle's "Untitled" text until a setter or unmarshal
	 * replaces them.
	 */
	String name = TeraScribeResourceBundle.getInstance().getString("Untitled");
	String value = TeraScribeResourceBundle.getInstance().getString("Untitled");
	boolean selected = false;
}
