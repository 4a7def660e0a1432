/*
 * Describes one field on a record-detail page, either shown read-only or edited through an input
 * control. It builds on the inherited list-field behaviour, meaning the title, the display options
 * in recordField and the column HTML. When allowUpdate is set, rendering and persistence switch to
 * the BuilderActionUpdateField instead. The XML form holds FieldTitle plus exactly one of
 * DisplayOptions or InputOptions, and on unmarshal the one that is present decides allowUpdate.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class BuilderActionRecordDetailField extends BuilderActionRecordListField {
	
	public BuilderActionRecordDetailField() {
	}
	
	/**
	 * Seeds the input's default value from the column, so an editable field starts with the
	 * column's settings.
	 */
	public BuilderActionRecordDetailField(final DSColumnAggregate col) {
		super(col);
		updateField.getFieldProperty().setDefaultValue(col);
	}
	
	public String getDBColumnValue() {
		if (isAllowUpdate())
			return "<@ARG " + getFieldName() + ">";
		else
			return "";
	}
	
	/**
	 * Builds one table row: the title cell, then either the input control or the inherited column
	 * display.
	 */
	public String getHtmlString() {
		String rst = "<tr>\n\t<td>" + fieldTitle + ":</td>\n\t<td>";
		if (allowUpdate) {
			// For input type 0, the default value is overwritten on every render with a column
			// tag. For example, table "orders" and column "qty" give <@COLUMN "orders.qty">, so
			// the input is filled with the record's current value.
			if (updateField.getFieldType() == 0) {
				updateField.getFieldProperty().setDefaultValue(
					"<@COLUMN \"" + getTableName() + "." + getColumnName() + "\">" 
				);
			}
			rst += updateField.getHtmlString(getFieldName(), fieldTitle);
		} else
			rst += super.getColumnHtml();
		rst += "</td>\n</tr>";
		return rst;
	}
	
	public BuilderActionUpdateField getUpdateField() {
		return updateField;
	}
	
	public boolean isAllowUpdate() {
		return allowUpdate;
	}
	
	/**
	 * Writes only the options element that matches allowUpdate, so the unused settings object is
	 * not saved.
	 */
	@Override
	public void marshal(final Element elem) {
		
		XmlUtil.createTextOrCDataElementChild(elem, "FieldTitle", fieldTitle);
		if (!allowUpdate) {
			recordField.marshal(XmlUtil.createElement(elem, "DisplayOptions"));
		} else
			updateField.marshal(XmlUtil.createElement(elem, INPUTOPTIONS_TAGNAME));

	}
	
	public void setAllowUpdate(final boolean allowUpdate) {
		this.allowUpdate = allowUpdate;
	}
	
	public void setUpdateField(final BuilderActionUpdateField setter) {
		updateField = setter;
	}
	
	
	/**
	 * DisplayOptions is checked first and wins if both elements are present. If neither is
	 * present, allowUpdate keeps its current value.
	 */
	@Override
	public void unmarshal(final Element elem) {
		
		fieldTitle = XmlUtil.getText(XmlUtil.findElementChildWithName("FieldTitle", elem));
		Element e = XmlUtil.findElementChildWithName("DisplayOptions", elem);
		if (e != null) {
			allowUpdate = false;
			recordField.unmarshal(e);
		} else {
			e = XmlUtil.findElementChildWithName(INPUTOPTIONS_TAGNAME, elem);
			if (e != null) {
				allowUpdate = true;
				updateField.unmarshal(e);
			}
		}

	}
	
	BuilderActionUpdateField updateField = new BuilderActionUpdateField();
	
	private boolean allowUpdate = false;
	
	public static final String INPUTOPTIONS_TAGNAME = "InputOptions";

}
