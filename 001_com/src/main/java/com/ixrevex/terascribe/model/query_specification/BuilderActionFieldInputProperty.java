/*
 * Holds the input settings for one form field and turns them into HTML or XML according to a type
 * code that follows BuilderActionColumnField.FieldTypes. Code 0 uses the text-box sizes, the
 * password and scrolling flags and the default value; code 3 uses the check box value and its
 * initial state; the list kinds 1, 2 and 4 use the ordered name/value items. The value field holds
 * the owning column field's fixed-value text. marshal, unmarshal, addToSearchList and
 * getHtmlString all branch on the same code, so the type passed in must be the one the owner
 * holds.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.model.DataType;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BuilderActionFieldInputProperty implements Cloneable {
    String maxLength;
    String width;
    String height;
    boolean isScrolling;
    boolean isPassword;
    String defaultValue;
    private ArrayList<BuilderActionFieldNameValueProperty> properties = new ArrayList<BuilderActionFieldNameValueProperty>();
    /**
     * The value the check box submits when ticked; it is "1" until set or read from XML.
     */
    private String checkedValue="1";
    private boolean initialChecked=false;
    private String value;

    /**
     * Chooses an input width from the column's data type: 10 characters for numbers, 20 for dates
     * and 40 for anything else.
     */
    private static String getDefaultFieldWidth(DataType colType) {
        if (colType.isNumberType()) {
            return DEFAULT_INPUT_NUMBER_SIZE;
        } else if (colType.isDateType()) {
            return DEFAULT_INPUT_DATE_SIZE;
        } else {
            return DEFAULT_INPUT_TEXT_SIZE;
        }
    }

    public static String DEFAULT_INPUT_TEXT_SIZE = "40";
    public static String DEFAULT_INPUT_NUMBER_SIZE = "10";
    public static String DEFAULT_INPUT_DATE_SIZE = "20";
    public static String DEFAULT_INPUT_HEIGHT = "1";

    BuilderActionFieldInputProperty() {
        // do nothing now;
    }
    
    public void addProperty(BuilderActionFieldNameValueProperty property) {
        properties.add(property);
    }

    /**
     * Adds the strings for the given type: the four text-box settings, the checked value, or, for
     * every other code, each item's name and then its value, so unknown codes are treated as
     * lists.
     */
    public void addToSearchList(ArrayList<String> list, int type) {
        // type 0 is text input, type 3 is check box
        if (type == 0) {
            list.add(maxLength);
            list.add(width);
            list.add(height);
            list.add(defaultValue);
        } else if (type==3){
            list.add(checkedValue);
        } else {
            ListIterator<BuilderActionFieldNameValueProperty> iter = properties.listIterator();
            while (iter.hasNext()) {
                BuilderActionFieldNameValueProperty p = iter.next();

                list.add(p.getName());
                list.add(p.getValue());
            }
        }
    }

    @Override
    public Object clone() {
        try {
            BuilderActionFieldInputProperty clone = (BuilderActionFieldInputProperty) super.clone();
            
            // The copy gets its own list with each item cloned, so adding, removing or editing
            // items on either side leaves the other unchanged; the string fields are shared, and
            // they need no copy because strings are immutable.
            clone.setProperties(new ArrayList<BuilderActionFieldNameValueProperty>());
            ListIterator<BuilderActionFieldNameValueProperty> iter = properties.listIterator();
            while (iter.hasNext()) {
                clone.getProperties().add(iter.next().clone());
            }

            return clone;
        } catch (Exception e) {
            return new BuilderActionColumnField();
        }
    }

    public String getCheckedValue() {
        return checkedValue;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getHeight() {
        return height;
    }


    /**
     * Unknown codes, like 0, produce a text input.
     */
    public String getHtmlString(int fieldType, String name, String title) {
        // indexes follow BuilderActionColumnField.FieldTypes
        switch (fieldType) {
            case 1:
                return getListInputHtmlString(name, true);
            case 2:
                return getListInputHtmlString(name, false);
            case 3:
                return getCheckboxInputHtmlString(name,title);
            case 4:
                return getRadioButtonInputHtmlString(name);
            case 0:
            default:
                return getTextInputHtmlString(name);
        }
    }

    public String getMaxLength() {
        return maxLength;
    }

    public ArrayList<BuilderActionFieldNameValueProperty> getProperties() {
        return properties;
    }

    public String getValue() {
		return value;
	}

	public String getWidth() {
        return width;
    }

    /**
     * Returns false for both null and the empty string, so neither is written into the HTML.
     */
    public boolean havingDefaultValue() {
        return (defaultValue != null && defaultValue.length() > 0);
    }

    public boolean isInitialChecked() {
        return initialChecked;
    }

    public boolean isPassword() {
        return isPassword;
    }

    public boolean isScrolling() {
        return isScrolling;
    }

    /**
     * Mirrors unmarshal. A text box stores its flags and sizes as attributes and its default in a
     * DefaultValue child, a check box stores its state as a Checked attribute and its value in a
     * Value child, and every other type writes one InputListItem child per item, in list order.
     */
    public void marshal(Element elem, int type) {
        if (type == 0) {
            XmlUtil.setAttributeBooleanValue(elem, "Scrolling", isScrolling);
            XmlUtil.setAttributeBooleanValue(elem, "Password", isPassword);
            XmlUtil.setAttributeValue(elem, "MaxLength", maxLength);
            XmlUtil.setAttributeValue(elem, "Width", width);
            XmlUtil.setAttributeValue(elem, "Height", height);
            XmlUtil.createTextOrCDataElementChild(elem, "DefaultValue", defaultValue);
        } else if (type == 3){
            XmlUtil.setAttributeBooleanValue(elem, "Checked", initialChecked);
            XmlUtil.createTextOrCDataElementChild(elem, "Value", checkedValue);
        } else {
            ListIterator<BuilderActionFieldNameValueProperty> iter = properties.listIterator();
            while (iter.hasNext()) {
                iter.next().marshal(XmlUtil.createElement(elem, "InputListItem"));
            }
        }
    }

    public void setCheckedValue(String setter) {
        this.checkedValue = setter;
    }

    /**
     * Fills the size settings from a database column; for example, a number-type column of size 8
     * gives maxLength "8", width "10" and height "1". The defaultValue string is left unchanged.
     */
    public void setDefaultValue(DSColumnAggregate col) {
        setMaxLength("" + col.getColumnSize());
        setWidth(BuilderActionFieldInputProperty.getDefaultFieldWidth(col.getDataType()));
        setHeight(DEFAULT_INPUT_HEIGHT);
    }

    public void setDefaultValue(String setter) {
        this.defaultValue = setter;
    }

    public void setHeight(String setter) {
        this.height = setter;
    }

    public void setInitialChecked(boolean setter) {
        this.initialChecked = setter;
    }

    public void setMaxLength(String setter) {
        this.maxLength = setter;
    }

    public void setPassword(boolean setter) {
        this.isPassword = setter;
    }

    public void setProperties(ArrayList<BuilderActionFieldNameValueProperty> setter) {
        this.properties = setter;
    }

    public void setScrolling(boolean setter) {
        this.isScrolling = setter;
    }

    public void setValue(String setter) {
		this.value = setter;
	}

	public void setWidth(String setter) {
        this.width = setter;
    }


    /**
     * Reads what marshal writes for the same type. For list types only InputListItem children are
     * taken, in document order, and each is appended to the existing items, so reading into an
     * object that already has items adds to them.
     */
    public void unmarshal(Element elem, int type) {
        if (type == 0) {
            isScrolling = XmlUtil.getAttributeBooleanValue(elem, "Scrolling");
            isPassword = XmlUtil.getAttributeBooleanValue(elem, "Password");
            maxLength = XmlUtil.getAttributeValue(elem, "MaxLength");
            width = XmlUtil.getAttributeValue(elem, "Width");
            height = XmlUtil.getAttributeValue(elem, "Height");
            defaultValue = XmlUtil.getText(XmlUtil.findElementChildWithName("DefaultValue", elem));
        } else if (type == 3){
            initialChecked = XmlUtil.getAttributeBooleanValue(elem, "Checked");
            checkedValue = XmlUtil.getText(XmlUtil.findElementChildWithName("Value", elem));
        } else {
            NodeList nodeList;
            Node n;
            nodeList = elem.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                n = nodeList.item(i);
                if (n instanceof Element) {
                    if (n.getNodeName().equalsIgnoreCase("InputListItem")) {
                        BuilderActionFieldNameValueProperty prop = new BuilderActionFieldNameValueProperty();
                        prop.unmarshal((Element) n);
                        properties.add(prop);
                    }
                }
            }
        }
    }
    /**
     * The title follows the box as its visible label; the checked attribute is added only when
     * initialChecked is true.
     */
    private String getCheckboxInputHtmlString(String name,String title) {
        String rst = "<input name=\"" + name;
        rst += "\" type=\"checkbox\" value=\""+checkedValue+"\"";
        
        if (initialChecked) {
            rst += "checked=\"checked\"";
        }
        
        rst+=">"+title;
        
        return rst;
    }

    /**
     * A drop-down list gets size 1 and a list box gets one row per item, so three items give
     * size="3"; the options come from each item in order.
     */
    private String getListInputHtmlString(String name, boolean isDropdownList) {
        String rst = "<select name=\"" + name + "\"";
        // <select name="gender">
        //    <option value = "0">Female
        //    <option value = "1">Male</select>
        rst += " size=\"";

        if (isDropdownList) {
            rst += "1\">";
        } else {
            rst += properties.size() + "\">";
        }

        ListIterator<BuilderActionFieldNameValueProperty> iter = properties.listIterator();
        while (iter.hasNext()) {
            rst += "\n\t\t\t" + iter.next().getHtmlStringForList();
        }

        rst += "\n\t\t</select>";

        return rst;
    }

    /**
     * Builds one button per item, each given the same name; with no items the result is empty.
     */
    private String getRadioButtonInputHtmlString(String name) {
        ListIterator<BuilderActionFieldNameValueProperty> iter = properties.listIterator();

        String rst = "";
        while (iter.hasNext()) {
            rst += "\n\t\t" + iter.next().getHtmlStringForButton(name);
        }

        return rst;
    }

    /**
     * A scrolling input becomes a textarea with rows from height, columns from width and the
     * default as its content. Otherwise it becomes an input of type text or password with size
     * from width and a maxLength, plus a value attribute only when a default exists.
     */
    private String getTextInputHtmlString(String name) {
        String rst;

        if (isScrolling) {
            //<textarea name="" rows="" cols="" wrap="soft"></textarea>
            rst = "<textarea name=\"" + name;
            rst += "\" rows=\"" + getHeight();
            rst += "\" cols=\"" + getWidth() + "\" wrap=\"soft\">";
            if (havingDefaultValue()) {
                rst += getDefaultValue();
            }
            rst += "</textarea>";
        } else {
            rst = "<input name=\"" + name;
            rst += "\" type=\"";
            rst += (isPassword() ? "password" : "text");
            rst += "\" size=\"" + getWidth();
            rst += "\" maxLength=\"" + getMaxLength() + "\"";

            if (havingDefaultValue()) {
                rst += " value=\"" + getDefaultValue() + "\"";
            }
            rst += ">";
        }

        return rst;
    }
}
