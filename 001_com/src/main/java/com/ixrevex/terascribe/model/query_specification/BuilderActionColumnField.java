/*
 * Models one column in a builder action as a form field that is either a user input of one of five
 * kinds or a fixed value such as stored SQL text, the current time or a request parameter. Its
 * integer codes index the parallel static tables: fieldType picks from FieldTypes and
 * FieldTypes_TagNames, fixedValue from FieldValues and FieldValues_TagName, and operatorType from
 * OperatorValues. Input settings live in the owned BuilderActionFieldInputProperty, to which HTML
 * output, XML marshal/unmarshal, search lists and find-and-replace delegate, passing the current
 * type code. getHtmlString names the form inputs that getDBColumnValue and getDBOperatorDescript
 * later refer to as arguments.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.model.text.TextFindAndReplacer;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;
import java.util.regex.Matcher;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BuilderActionColumnField implements Cloneable {
    /**
     * Builds a readable title by capitalising the first character and putting a space before each
     * later uppercase letter unless one is already there; all other characters, underscores
     * included, stay as they are. For example "firstName" becomes "First Name" and "userID"
     * becomes "User I D"; an empty name gives an empty title.
     */
    public static String getDefaultTitleFromColumnName(String colName) {
        StringBuffer rst = new StringBuffer();
        char[] chars = colName.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];
            if (i == 0) {
                if (Character.isLowerCase(c)) {
                    c = Character.toUpperCase(c);
                }
            } else if (Character.isUpperCase(c)) {
                // Looks at the last appended character so that a name which already has a space
                // before a capital does not get a double space.
                if (rst.charAt(rst.length() - 1) != ' ') {
                    rst.append(' ');
                }
            }

            rst.append(c);
        }

        return rst.toString();
    }

    /**
     * Maps an XML tag name, ignoring case, to its index in FieldTypes_TagNames; an unknown tag
     * falls back to 0, the plain text input.
     */
    public static int getFieldType(String tagName) {
        for (int i = 0; i < FieldTypes_TagNames.length; i++)
            if (FieldTypes_TagNames[i].equalsIgnoreCase(tagName))
                return i;

        return 0;
    }

    /**
     * Same lookup for fixed-value tags against FieldValues_TagName; unknown tags are read as 0, an
     * entered value.
     */
    public static int getFieldValue(String tagName) {
        for (int i = 0; i < FieldValues_TagName.length; i++)
            if (FieldValues_TagName[i].equalsIgnoreCase(tagName))
                return i;

        return 0;
    }

    /**
     * Out-of-range codes are clamped to 0 rather than throwing.
     */
    public static String getOperatorString(int type) {
        if (type < 0 || type >= OperatorValues.length) {
            type = 0;
        }

        return OperatorValues[type];
    }

    /**
     * Reverse of getOperatorString; an unknown string yields 0, the same code a clamped index
     * gets.
     */
    public static int getOperatorType(String typeString) {
        for (int i = 0; i < OperatorValues.length; i++)
            if (OperatorValues[i].equalsIgnoreCase(typeString))
                return i;

        return 0;
    }

    private String tblName;
    private String colName;
    private String fieldTitle;
    /**
     * Index into OperatorValues; its last index means the end user picks the operator on the form.
     */
    private int operatorType = 0;
    private boolean isUserInput;
    private boolean isRequired;
    /**
     * Set false for non-nullable columns, since such a field has to stay required.
     */
    private boolean canSetRequired;
    private int fieldType;
    /**
     * Index into FieldValues, used only while isUserInput is false; kinds 0 to 2 keep their text
     * in fldProperty's value.
     */
    private int fixedValue;
    BuilderActionFieldInputProperty fldProperty;

    public final static String TITLE_TAGNAME = "FieldTitle";
    public final static String INPUTOPTIONS_TAGNAME = "InputOptions";
    public static String[] FieldTypes = {
        "Text",
        "Drop-down List",
        "List Box",
        "Check Box",
        "Radio Buttons"};

    public static String[] FieldTypes_TagNames = {
        "InputText",
        "InputDropDownList",
        "InputPickList",
        "InputCheckBox",
        "InputRadioCluster"};

    public static String[] FieldValues =
        {
            "Value Entered",
            "SQL Expression",
            "SQL Statement",
            "Current Timestamp",
            "Current Date",
            "Current Time",
            "Client Name",
            "Client Domain",
            "Client IP Address",
            "Client Browser",
            "Server Address",
            "Server Port",
            "Referer Page URL",
            "Method",};
    public static String[] OperatorValues;
    public static String FixedValue_TagName;
    public static String[] FieldValues_TagName;

    static {
        // Copies Constants.DSOperDescript and adds one extra last entry, "User Enters", so index
        // length-1 always means an operator chosen at run time; the code tests against
        // OperatorValues.length - 1 rather than a fixed number.
        OperatorValues = new String[Constants.DSOperDescript.length + 1];

        for (int i = 0; i < Constants.DSOperDescript.length; i++) {
            OperatorValues[i] = Constants.DSOperDescript[i];
        }

        OperatorValues[OperatorValues.length - 1] = "User Enters";
        FixedValue_TagName = "InputFixed";
        // Kept in the same order as FieldValues, since one fixedValue indexes both tables.
        FieldValues_TagName = new String[]{
            "Value",
            "SQLExpression",
            "SQLStatement",
            "CurrentTimestamp",
            "CurrentDate",
            "CurrentTime",
            "ClientName",
            "ClientDomain",
            "ClientIP",
            "ClientBrowser",
            "ServerAddress",
            "ServerPort",
            "Referer",
            "Method"};
    }

    /**
     * A new field starts as an optional text input whose required flag may be changed, with
     * operator 0 and an empty input property.
     */
    public BuilderActionColumnField() {
        fieldType = 0;
        fixedValue = 0;
        isUserInput = true;
        isRequired = false;
        canSetRequired = true;
        fldProperty = new BuilderActionFieldInputProperty();
    }

    /**
     * Seeds a field from a database column: the names come from the column, the title is derived
     * from the column name, and the sizes come from fldProperty.setDefaultValue. A column whose
     * isNullable is false, for example "orderDate", yields the title "Order Date" with isRequired
     * true and canSetRequired false.
     */
    public BuilderActionColumnField(DSColumnAggregate col) {
        this();

        tblName = col.getTableName();
        colName = col.getColumnName();

        setFieldTitle(getDefaultTitleFromColumnName(colName));
        canSetRequired = col.isNullable;
        if (!canSetRequired) {
            isRequired = true;
        }
        fldProperty.setDefaultValue(col);
    }

    /**
     * Appends this field's searchable strings: always the title, then either the strings
     * fldProperty lists for the current fieldType or, for a fixed value, the stored text.
     */
    public void addSearchUnit(ArrayList<String> searchList) {
        searchList.add(getFieldTitle());

        if (isUserInput) {
            fldProperty.addToSearchList(searchList, fieldType);
        } else {
            // value, SQL expression and SQL statement carry a stored value
            if (fixedValue <= 2)
                searchList.add(fldProperty.getValue());
        }
    }

    public boolean canSetRequired() {
        return canSetRequired;
    }

    @Override
    public Object clone() {
        try {
            // A field-by-field copy, given its own fldProperty so editing the clone leaves the
            // original's input settings alone.
            BuilderActionColumnField clone = (BuilderActionColumnField) super.clone();
            clone.fldProperty = (BuilderActionFieldInputProperty) fldProperty.clone();

            return clone;
        } catch (Exception e) {
            return new BuilderActionColumnField();
        }
    }

    public String getColumnName() {
        return colName;
    }


    public String getDBColumnValue() {
        String rst;

        if (isUserInput()) {
            rst = "<@ARG " + getFieldName() + ">";
        } else {
            int fixV = getFixedValue();
            // indexes follow FieldValues
            switch (fixV) {
                // Entered values and SQL expressions both pass the stored text through unchanged.
                case 0:
                case 1:
                    rst = getValueForFixedValue();
                    break;
                case 3:
                    rst = "<@CURRENTTIMESTAMP>";
                    break;
                case 4:
                    rst = "<@CURRENTDATE>";
                    break;
                case 5:
                    rst = "<@CURRENTTIME>";
                    break;
                case 6:
                    rst = "<@CGIPARAM USERNAME>";
                    break;
                case 7:
                    rst = "<@CGIPARAM CLIENT_ADDRESS>";

                    break;
                case 8:
                    rst = "<@CGIPARAM CLIENT_IP>";

                    break;
                case 9:
                    rst = "<@CGIPARAM USER_AGENT>";
                    break;
                case 10:
                    rst = "<@CGIPARAM SERVER_NAME>";

                    break;
                case 11:
                    rst = "<@CGIPARAM SERVER_PORT>";

                    break;
                case 12:
                    rst = "<@CGIPARAM REFERER>";

                    break;
                case 13:
                    rst = "<@CGIPARAM METHOD>";
                    break;
                // Any code without a case, index 2 included, yields null.
                default:
                    rst = null;
                    break;
            }
        }

        return rst;
    }

    /**
     * Gives the operator token for the statement: a user-chosen operator becomes an argument
     * reference to the "<colName>_op" select emitted by getHtmlString, and any other operator
     * gives its description.
     */
    public String getDBOperatorDescript() {
        String rst;
        if (operatorType == OperatorValues.length - 1) {
            rst = "<@ARG " + colName + "_op>";
        } else {
            rst = OperatorValues[operatorType];
        }

        return rst;
    }

    /**
     * Joins table and column with an underscore; the result is both the form input name and the
     * argument name used in getDBColumnValue.
     */
    public String getFieldName() {
        return (tblName + "_" + colName);
    }

    public BuilderActionFieldInputProperty getFieldProperty() {
        return fldProperty;
    }

    public String getFieldTitle() {
        return fieldTitle;
    }

    public int getFieldType() {
        return fieldType;
    }

    public int getFixedValue() {
        return fixedValue;
    }

    /**
     * Builds one form table row: the title cell, bold when required, then an operator select when
     * the user picks the operator, then the input from fldProperty. Fixed-value fields return an
     * empty string because nothing is entered for them.
     */
    public String getHtmlString() {
        String rst = "";

        if (!isUserInput) {
            return rst;
        }

        rst = "<tr>\n\t<td>" + getFieldTitleString() + "</td>\n\t<td>";

        if (operatorType == OperatorValues.length - 1) {
            // The select is named by column only, not table_column, matching the reference built
            // in getDBOperatorDescript.
            rst += "<select name=\"" + colName;
            rst += "_op\" size=1><option value = \"iseq\" selected>=\n";
            rst += "<option value = \"isnt\">!=\n";
            rst += "<option value = \"gthn\">&gt\n";
            rst += "<option value = \"lthn\">&lt\n";
            rst += "<option value = \"gteq\">&gt;=\n";
            rst += "<option value = \"lteq\">&lt;=</select>\n";
        }

        rst += fldProperty.getHtmlString(fieldType, getFieldName(), fieldTitle) + "</td>\n</tr>";

        return rst;
    }




    /**
     * Short operator code used when storing; "usop" marks the user-chosen operator and
     * setOperatorText reads it back.
     */
    public String getOperatorText() {
        if (operatorType == OperatorValues.length - 1) {
            return "usop";
        } else {
            return Constants.getDSOperatorText(getOperatorString(operatorType));
        }
    }

    public int getOperatorType() {
        return operatorType;
    }

    public String getTableName() {
        return tblName;
    }

    /**
     * Returns stored text only for fixed values of kinds 0 to 2; user inputs and other kinds get
     * null.
     */
    public String getValueForFixedValue() {
        if (!isUserInput && fixedValue <= 2) {
            return fldProperty.getValue();
        } else {
            return null;
        }
    }

    public boolean isRequired() {
        return isRequired;
    }

    public boolean isUserInput() {
        return isUserInput;
    }


    /**
     * Writes the title and an InputOptions element with exactly one child: the input tag for
     * fieldType, with a Required attribute only when true, or InputFixed wrapping an element named
     * by the fixed-value kind. fieldType must lie in 0 to 4 and fixedValue in 0 to 13, or the
     * array lookup throws.
     */
    public void marshal(Element elem) {
        Element e;
        XmlUtil.createTextOrCDataElementChild(elem, TITLE_TAGNAME, fieldTitle);
        e = XmlUtil.createElement(elem, INPUTOPTIONS_TAGNAME);
        if (isUserInput) {
            e = XmlUtil.createElement(e, FieldTypes_TagNames[fieldType]);
            if (isRequired)
                XmlUtil.setAttributeBooleanValue(e, "Required", isRequired);
            fldProperty.marshal(e, fieldType);
        } else {
            e = XmlUtil.createElement(e, FixedValue_TagName);
            // For kinds above 2, getValueForFixedValue gives null, so only the element name
            // carries the kind.
            XmlUtil.createTextOrCDataElementChild(e, FieldValues_TagName[fixedValue], getValueForFixedValue());
        }
    }

    /**
     * Runs the matcher over the title and then over the strings the current mode uses, writing
     * each back only when something was replaced, and returns the total count. One
     * TextFindAndReplacer is reused, with its text reset before each string.
     */
    public int replaceAll(Matcher matcher, String replaceString) {
        int rst = 0;
        int count = 0;
        // title can be replaced;
        TextFindAndReplacer unit = new TextFindAndReplacer();
        unit.setText(getFieldTitle());
        count = unit.replaceAll(matcher, replaceString);
        if (count > 0) {
            setFieldTitle(unit.getText());
        }

        rst += count;
        // fldProperty can be replaced;
        int type = isUserInput() ? getFieldType() : getFixedValue();
        BuilderActionFieldInputProperty ip = getFieldProperty();
        if (isUserInput()) {
            if (type == 0) {
                unit.setText(ip.getDefaultValue());
                count = unit.replaceAll(matcher, replaceString);
                if (count > 0) {
                    ip.setDefaultValue(unit.getText());
                    rst += count;
                }

                // A scrolling text input uses height and width and a single-line one uses
                // maxLength and width, so the size the current mode ignores is left untouched.
                if (ip.isScrolling()) {
                    unit.setText(ip.getHeight());
                    count = unit.replaceAll(matcher, replaceString);
                    if (count > 0) {
                        ip.setHeight(unit.getText());
                        rst += count;
                    }
                    unit.setText(ip.getWidth());
                    count = unit.replaceAll(matcher, replaceString);
                    if (count > 0) {
                        ip.setWidth(unit.getText());
                        rst += count;
                    }
                } else {
                    unit.setText(ip.getMaxLength());
                    count = unit.replaceAll(matcher, replaceString);
                    if (count > 0) {
                        ip.setMaxLength(unit.getText());
                        rst += count;
                    }
                    unit.setText(ip.getWidth());
                    count = unit.replaceAll(matcher, replaceString);
                    if (count > 0) {
                        ip.setWidth(unit.getText());
                        rst += count;
                    }
                }
            } else if (type == 1 || type == 2 || type == 4) {
                // list style inputs: drop-down list, list box, radio buttons
                ArrayList<BuilderActionFieldNameValueProperty> ps = ip.getProperties();
                for (int i = 0; i < ps.size(); i++) {
                    BuilderActionFieldNameValueProperty p = ps.get(i);
                    unit.setText(p.getName());
                    count = unit.replaceAll(matcher, replaceString);
                    if (count > 0) {
                        p.setName(unit.getText());
                        rst += count;
                    }
                    unit.setText(p.getValue());
                    count = unit.replaceAll(matcher, replaceString);
                    if (count > 0) {
                        p.setValue(unit.getText());
                        rst += count;
                    }
                }
            } else if (type == 3) {
                // Check boxes: only the value sent when ticked is rewritten.
                unit.setText(ip.getCheckedValue());
                count = unit.replaceAll(matcher, replaceString);
                if (count > 0) {
                    ip.setCheckedValue(unit.getText());
                    rst += count;
                }
            }
        } else {
            // Only the stored-text kinds 0 to 2 have anything to rewrite.
            if (type <= 2) {
                unit.setText(ip.getValue());
                count = unit.replaceAll(matcher, replaceString);
                if (count > 0) {
                    ip.setValue(unit.getText());
                    rst += count;
                }
            }
        }

        return rst;
    }

    public void setCanSetRequired(boolean setter) {
        canSetRequired = setter;
    }

    public void setFieldProperty(BuilderActionFieldInputProperty fldProperty) {
        this.fldProperty = fldProperty;
    }

    public void setFieldTitle(String setter) {
        this.fieldTitle = setter;
    }

    public void setFieldType(int setter) {
        this.fieldType = setter;
    }

    public void setFixedValue(int setter) {
        this.fixedValue = setter;
    }

    /**
     * Inverse of getOperatorText: "usop", in any case, selects the user-chosen index; any other
     * code is turned into a description and looked up, falling back to 0 when unknown.
     */
    public void setOperatorText(String text) {
        if ("usop".equalsIgnoreCase(text)) {
            operatorType = OperatorValues.length - 1;
        } else {
            operatorType = getOperatorType(Constants.getDSOperatorDescript(text));
        }
    }

    public void setOperatorType(int operatorType) {
        this.operatorType = operatorType;
    }

    public void setRequired(boolean setter) {
        isRequired = setter;
    }

    public void setUserInput(boolean setter) {
        this.isUserInput = setter;
    }

    /**
     * Ignored unless the field is fixed and its kind is 0 to 2, so isUserInput and fixedValue must
     * be set first.
     */
    public void setValueForFixedValue(String setter) {
        if (!isUserInput && fixedValue <= 2) {
            fldProperty.setValue(setter);
        }
    }

    /**
     * Reads what marshal writes. Each element child of InputOptions switches the mode, so when
     * several are present the last one decides isUserInput. Input tags with unknown names become
     * text inputs, and list items are appended to those fldProperty already holds.
     */
    public void unmarshal(Element elem) {
        Element e;
        NodeList nodeList;
        Node n;
        String name;
        e = XmlUtil.findElementChildWithName(TITLE_TAGNAME, elem);
        fieldTitle = XmlUtil.getText(e);
        e = XmlUtil.findElementChildWithName(INPUTOPTIONS_TAGNAME, elem);
        if (e != null) {
            nodeList = e.getChildNodes();
            for (int i = 0; i < nodeList.getLength(); i++) {
                n = nodeList.item(i);
                if (n instanceof Element) {
                    name = n.getNodeName();
                    if (name.equalsIgnoreCase(FixedValue_TagName)) {
                        // isUserInput and fixedValue are set before the value so that
                        // setValueForFixedValue, which checks both, accepts it.
                        isUserInput = false;
                        // the first child element names the fixed value kind and holds its text
                        for (int j = 0; j < n.getChildNodes().getLength(); j++) {
                            Node nn = n.getChildNodes().item(j);
                            if (nn instanceof Element) {
                                fixedValue = getFieldValue(nn.getNodeName());
                                setValueForFixedValue(XmlUtil.getText(nn));
                                break;
                            }
                        }
                        continue;
                    } else {
                        isUserInput = true;
                        fieldType = getFieldType(name);
                        isRequired = XmlUtil.getAttributeBooleanValue((Element) n, "Required");
                        fldProperty.unmarshal((Element) n, fieldType);
                    }
                }
            }
        }
    }

    /**
     * Required fields show a bold title; both forms end in a colon.
     */
    private String getFieldTitleString() {
        if (isRequired) {
            return "<b>" + fieldTitle + ":</b>";
        } else {
            return fieldTitle + ":";
        }
    }
}
