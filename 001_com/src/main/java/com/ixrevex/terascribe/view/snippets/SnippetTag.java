/*
 * Describes one snippet tag: a name, a description and an ordered list of attributes whose values
 * a user can fill in. toString turns the name and the named attributes into tag text. The
 * index-based getters and setter let a table model read and edit attribute rows. clear resets
 * everything and is also run by the constructor.
 */
package com.ixrevex.terascribe.view.snippets;

import java.util.Vector;

/**
 * Snippet tag helper
 */
public class SnippetTag {

    public SnippetTag() {
        clear();
    }

    public void addTagAttribute(final SnippetTagAttribute attr) {
        tagAttributes.add(attr);
    }

    public void clear() {
        tagName = "";
        tagDescription = "";
        tagAttributes = new Vector<>();
    }

    /**
     * The index must be below the attribute count, since Vector.get throws otherwise. A null entry
     * gives an empty name.
     */
    public String getTagAttributeName(final int index) {
        final SnippetTagAttribute attr = tagAttributes.get(index);
        if (attr != null) {
            return attr.getName();
        }
        return "";
    }

    public Vector<SnippetTagAttribute> getTagAttributes() {
        return tagAttributes;
    }

    public int getTagAttributesCount() {
        return tagAttributes.size();
    }

    /**
     * With userData true, the entered value is returned, or "" if none was set. With false, the
     * list of offered values is returned as a Vector, or "" when that list is empty, so callers
     * can tell a choice list from free text by its type.
     */
    public Object getTagAttributeValue(final int index, final boolean userData) {
        final SnippetTagAttribute attr = tagAttributes.get(index);
        if (attr != null) {
            if (userData) {
                if (attr.isUserValueSet()) {
                    return attr.getUserValue();
                }
                return "";
            }
            if (attr.getValueList().size() == 0) {
                return "";
            }
            return attr.getValueList();
        }
        return "";
    }

    public String getTagDescription() {
        return tagDescription;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isValidTag() {
        return !tagName.equals("");
    }

    public void setTagAttributeValue(final String value, final int index) {
        final SnippetTagAttribute attr = tagAttributes.get(index);
        if (attr != null) {
            attr.setValue(value);
        }
    }

    public void setTagDescription(final String d) {
        tagDescription = d;
    }

    public void setTagName(final String n) {
        tagName = n;
    }

    /**
     * Inserts the valid attributes with their user values before the closing '>' of the tag name.
     */
    @Override
    public String toString() {
        final StringBuffer data = new StringBuffer(tagName);
        // Example: the name "<img>" with a src attribute set to "a.png" and an unnamed attribute
        // gives <img src="a.png">. A name that does not end in '>' is returned unchanged, without
        // attributes.
        if ((data.length() > 0) && (data.charAt(data.length() - 1) == '>')) {
            data.deleteCharAt(data.length() - 1);
            for (int i = 0; i < tagAttributes.size(); i++) {
                final SnippetTagAttribute attr = tagAttributes.get(i);
                if ((attr != null) && attr.isValid()) {
                    data.append(" ");
                    final String temp = attr.getName() + "=\"" + attr.getUserValue() + "\"";
                    data.append(temp);
                }
            }
            data.append('>');
        }
        return data.toString();
    }

    private String tagName;
    private String tagDescription;
    private Vector<SnippetTagAttribute> tagAttributes;

}
