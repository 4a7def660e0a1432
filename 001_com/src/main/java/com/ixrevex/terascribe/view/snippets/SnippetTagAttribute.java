/*
 * Holds one tag attribute: its name, a list of suggested values, the value the user entered, and a
 * flag telling whether any value was entered. An attribute is valid only with a non-empty name,
 * and setValue sets the flag even for an empty string.
 */
package com.ixrevex.terascribe.view.snippets;

import java.util.Vector;

/**
 * Snippet attributes helper
 */
public class SnippetTagAttribute {

    public SnippetTagAttribute() {
        isUserValueSet = false;
        userValue = "";
        name = "";
    }

    public void addToValueList(final String val) {
        valueList.add(val);
    }

    public String getName() {
        return name;
    }

    public String getUserValue() {
        return userValue;
    }

    public Vector<String> getValueList() {
        return valueList;
    }

    public int getValueListCount() {
        return valueList.size();
    }

    public boolean isUserValueSet() {
        return isUserValueSet;
    }

    public boolean isValid() {
        return !name.equals("");
    }

    public void setName(final String n) {
        name = n;
    }

    public void setValue(final String v) {
        userValue = v;
        isUserValueSet = true;
    }

    private String name;
    private String userValue;
    private boolean isUserValueSet;
    private final Vector<String> valueList = new Vector<>();
}
