/*
 * Holds editable captions for the buttons of a generated form, with defaults chosen by button
 * type. Every type has a submit caption and a reset caption, and a delete caption is also kept but
 * persisted only for SEARCH_WITH_DELETE. The type indexes parallel arrays of default captions and
 * XML tag names. The captions render as HTML input elements and round-trip through marshal and
 * unmarshal under tag names that depend on the type.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class BuilderActionButtonTitle {
	public static final int INSERT = 0;
	public static final int SEARCH = 1;
	public static final int SEARCH_WITH_DELETE = 2;

	private final String[] NAME1 = { "Save", "Find", "Save" };
	private final String[] NAME2 = { "Reset Values", "Reset Values", "Reset Values" };
	private final String NAME3 = "Delete";
	public String[] NAME1_TAGNAME = { "SaveButtonTitle", "FindButtonTitle", "SaveButtonTitle" };
	public String[] NAME2_TAGNAME = { "ResetButtonTitle", "ResetButtonTitle", "ResetButtonTitle" };
	private final String NAME3_TAGNAME = "DeleteButtonTitle";

	/**
	 * This is an index into NAME1, NAME2 and both tag arrays, so it must be 0, 1 or 2. Any other
	 * value makes the constructor throw ArrayIndexOutOfBoundsException.
	 */
	private int type;

	private String buttonTitleValue1 = null;
	private String buttonTitleValue2 = null;
	private String buttonTitleValue3 = null;

	public BuilderActionButtonTitle(final int buttonType) {
		type = buttonType;
		buttonTitleValue1 = NAME1[type];
		buttonTitleValue2 = NAME2[type];
		buttonTitleValue3 = NAME3;
	}

	@Override
	public Object clone() {
		// Builds a fresh instance of the same type and then overwrites its default captions with
		// the current ones.
		BuilderActionButtonTitle clone = new BuilderActionButtonTitle(getButtonType());
		clone.setButtonTitleValue1(getButtonTitleValue1());
		clone.setButtonTitleValue2(getButtonTitleValue2());
		clone.setButtonTitleValue3(getButtonTitleValue3());
		return clone;
	}

	public String getButtonTitleName1() {
		// Returns the type's default caption, not the value currently set.
		return NAME1[type];
	}

	public String getButtonTitleName2() {
		return NAME2[type];
	}

	public String getButtonTitleName3() {
		return NAME3;
	}

	public String getButtonTitleValue1() {
		return buttonTitleValue1;
	}

	public String getButtonTitleValue2() {
		return buttonTitleValue2;
	}

	public String getButtonTitleValue3() {
		return buttonTitleValue3;
	}

	public int getButtonType() {
		return type;
	}

	public String getDeleteButtonHtmlString() {
		String rst = "<input type=\"submit\" value=\"";
		rst += buttonTitleValue3;
		rst += "\">";
		return rst;
	}

	public String getHtmlString() {
		String rst = "<input type=\"submit\" value=\"";
		rst += buttonTitleValue1;
		rst += "\"> <input type=\"reset\" value=\"";
		rst += buttonTitleValue2;
		rst += "\">";
		return rst;
	}

	public void marshal(final Element elem) {
		XmlUtil.createTextOrCDataElementChild(elem, NAME1_TAGNAME[type], buttonTitleValue1);
		XmlUtil.createTextOrCDataElementChild(elem, NAME2_TAGNAME[type], buttonTitleValue2);
		// Other types do not write the delete caption, so after unmarshal it stays at the default
		// "Delete".
		if (type == SEARCH_WITH_DELETE) {
			XmlUtil.createTextOrCDataElementChild(elem, NAME3_TAGNAME, buttonTitleValue3);
		}
	}

	public void setButtonTitleValue1(final String buttonTitle) {
		buttonTitleValue1 = buttonTitle;
	}

	public void setButtonTitleValue2(final String buttonTitle) {
		buttonTitleValue2 = buttonTitle;
	}

	public void setButtonTitleValue3(final String buttonTitle) {
		buttonTitleValue3 = buttonTitle;
	}

	/**
	 * Only the index changes and the captions keep their values, but later marshal, unmarshal and
	 * name lookups use the new type's tags and defaults.
	 */
	public void setButtonType(final int type) {
		this.type = type;
	}

	public void unmarshal(final Element elem) {
		Element e = XmlUtil.findElementChildWithName(NAME1_TAGNAME[type], elem);
		// When a child is missing, the current caption stays as it is, which after construction is
		// the type's default.
		if (e != null) {
			buttonTitleValue1 = XmlUtil.getText(e);
		}

		e = XmlUtil.findElementChildWithName(NAME2_TAGNAME[type], elem);
		if (e != null) {
			buttonTitleValue2 = XmlUtil.getText(e);
		}

		if (type == SEARCH_WITH_DELETE) {
			e = XmlUtil.findElementChildWithName(NAME3_TAGNAME, elem);
			if (e != null) {
				buttonTitleValue3 = XmlUtil.getText(e);
			}
		}
	}
}
