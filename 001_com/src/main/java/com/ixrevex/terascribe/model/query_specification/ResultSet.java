/*
 * Names a result variable and its type, which is Array by default. Both are written and read as
 * the Name and Type attributes of a ResultSet element.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class ResultSet implements Cloneable {
    public ResultSet() {
        this.type = Constants.ResultVarType.Array;
    }

    public Object clone() {
        try {
            // A shallow copy suffices because the fields are a string and an enum constant.
            ResultSet clone = (ResultSet) super.clone();
            return clone;
        } catch (Exception e) {
        }

        return null;
    }

    public String getName() {
        return name;
    }

    public Constants.ResultVarType getType() {
        return type;
    }

    public void localMarshal(final Element parent) {
        Element elem = XmlUtil.createElement(parent, TAGNAME);

        elem.setAttribute(NAMETAGNAME, name);
        elem.setAttribute(TYPETAGNAME, type.toString());
    }

    public void localUnmarshal(final Element elem) {
        // A missing Name attribute gives an empty string rather than the default name.
        name = elem.getAttribute(NAMETAGNAME);

        String value = elem.getAttribute(TYPETAGNAME);
        // Type text is matched against the enum names ignoring case. Any other value, including an
        // empty one, leaves the current type unchanged.
        if (value.equalsIgnoreCase(Constants.ResultVarType.Array.toString())) {
            type = Constants.ResultVarType.Array;
        } else if (value.equalsIgnoreCase(Constants.ResultVarType.DOM.toString())) {
            type = Constants.ResultVarType.DOM;
        }
    }

    public void setName(final String value_) {
        this.name = value_;
    }

    public void setType(final Constants.ResultVarType value) {
        this.type = value;
    }

    private String name = DEFAULT_NAME;
    private Constants.ResultVarType type;

    public static final String TAGNAME = "ResultSet";

    private static final String NAMETAGNAME = "Name";
    private static final String TYPETAGNAME = "Type";

    // default values of XML element attributes
    private static final String DEFAULT_NAME = "ResultSet";
}
