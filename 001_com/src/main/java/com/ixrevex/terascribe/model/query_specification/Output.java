/*
 * Holds one piece of output text together with an ID and a Type. It converts to and from an Output
 * XML element whose text content is the output text and whose ID and Type are attributes. Outputs
 * keeps a list of these and drives both directions.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class Output implements Cloneable {

	public static Output unmarshal(final Element elem) {
        if (elem == null) {
            return null;
        }

        Output output = new Output();

        // Values come straight from the element. Per the DOM, getAttribute yields an empty string
        // for a missing attribute, so an element without Type ends up with "" rather than the HTML
        // default.
        output.resultSetText = XmlUtil.getText(elem);
        output.id = elem.getAttribute(IDTAGNAME);
        output.type = elem.getAttribute(TYPETAGNAME);

        return output;
    }

    public Output() {
    }

    public Output(final String id, final String text) {
        this();
        setID(id);
        setText(text);
    }

    public Object clone() throws CloneNotSupportedException {
        // The inherited clone already copies the three field references; since they are immutable
        // strings, the copy shares them with the original.
        Output clone = (Output) super.clone();

        clone.setText(getText());
        clone.setID(getID());
        clone.setType(getType());

        return clone;
    }

	/**
	 * @return Returns the id.
	 */
	public String getID() {
		return id;
	}

	/**
	 * @return Returns the resultSetText.
	 */
	public String getText() {
		return resultSetText;
	}

	/**
	 * @return Returns the type.
	 */
	public String getType() {
		return type;
	}

    public void marshal(final Element parent) {
        Element elem = XmlUtil.createTextOrCDataElementChild(parent, TAGNAME, resultSetText);
        elem.setAttribute(IDTAGNAME, id);
        elem.setAttribute(TYPETAGNAME, type);
    }

	/**
	 * @param value_ The id to set.
	 */
	public void setID(final String value_) {
		this.id = value_;
	}

	/**
	 * @param resultSetText The resultSetText to set.
	 */
	public void setText(final String resultSetText) {
		this.resultSetText = resultSetText;
	}

	/**
	 * @param value_ The type to set.
	 */
	public void setType(final String value_) {
		this.type = value_;
	}

    /**
     * New instances start as HTML; only unmarshal or setType changes this.
     */
    private String type = DEFAULT_TYPE;
    private String id;
    private String resultSetText;

    public static String TAGNAME = "Output";

    private static final String IDTAGNAME = "ID";
    private static final String TYPETAGNAME = "Type";

    // default values of XML element attributes
    private static final String DEFAULT_TYPE = "HTML";
}
