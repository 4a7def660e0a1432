/*
 * Describes one input control of an update action. It holds a type index into two parallel arrays
 * of display names and XML tag names, a required flag, and a BuilderActionFieldInputProperty that
 * renders the HTML and stores the settings for each type. marshal writes one child element named
 * after the type's tag. unmarshal gets the type back from that element's name.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BuilderActionUpdateField implements Cloneable 
{
	private int fieldType = 0;
	private boolean isRequired;
	BuilderActionFieldInputProperty fldProperty;
	
	/**
	 * FieldTypes and FieldTypes_TagNames are parallel: the same index names the same control, and
	 * fieldType is an index into both.
	 */
	public static String[] FieldTypes = {
			"Text", 
			"Drop-down List", 
			"List Box",
			"Check Box",
			"Radio Buttons"
	};
	public static String[] FieldTypes_TagNames = {
			"InputText",
			"InputDropDownList",
			"InputPickList",
			"InputCheckBox",
			"InputRadioCluster"
	};
	/**
	 * The match ignores case. An unknown tag falls back to index 0, the "InputText" type.
	 */
	public static int getFieldType(String tagName) {
		for (int i = 0; i < FieldTypes_TagNames.length; i++) {
			if (FieldTypes_TagNames[i].equalsIgnoreCase(tagName))
				return i;
		}
		return 0;
	}
	
	public BuilderActionUpdateField() {
		isRequired = false;
		fldProperty = new BuilderActionFieldInputProperty();
	}
	public Object clone() { 
		try { 
			BuilderActionUpdateField clone = (BuilderActionUpdateField)super.clone(); 
			// The property gets its own clone, so editing the copy's property does not change this
			// one.
			clone.fldProperty = (BuilderActionFieldInputProperty)fldProperty.clone();
			return clone; 
		} 
		catch(Exception e) { 
			return new BuilderActionUpdateField();
		} 
	}
	
	public BuilderActionFieldInputProperty getFieldProperty() { return fldProperty; }
	public int getFieldType() { return fieldType; }

	public String getHtmlString(String name, String title) {
		return fldProperty.getHtmlString(fieldType, name, title);
	}
	
	public boolean isRequired() { return isRequired; }
	
	public void marshal(Element elem) {
		// fieldType is used directly as an array index, so a value outside 0 to 4 throws
		// ArrayIndexOutOfBoundsException.
		Element e = XmlUtil.createElement(elem, FieldTypes_TagNames[fieldType]);
		XmlUtil.setAttributeBooleanValue(e, "Required", isRequired);
		fldProperty.marshal(e, fieldType);
	}
	
	public void setFieldProperty(BuilderActionFieldInputProperty fldProperty) { this.fldProperty = fldProperty; }
	public void setFieldType(int setter) {
		fieldType = setter; 
	}
	public void setRequired(boolean setter) { isRequired = setter; }
	
	public void unmarshal(Element elem) {
		NodeList nodeList= elem.getChildNodes();
		// Each element child overwrites fieldType and isRequired, so if there are several
		// children, the last one sets them.
		for (int i=0; i < nodeList.getLength(); i++){ 
			Node n = nodeList.item(i);
			if (n instanceof Element){
				String name = n.getNodeName();
				fieldType = getFieldType(name);
				isRequired = XmlUtil.getAttributeBooleanValue((Element)n, "Required");
				fldProperty.unmarshal((Element)n, fieldType);
			}
		}
	}
}
