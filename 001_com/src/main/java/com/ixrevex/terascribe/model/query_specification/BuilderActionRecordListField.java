/*
 * Models one table column shown in a record list: it holds the table and column names, a display
 * title and a BuilderActionRecordField that carries the display options and the detail-reference
 * state. HTML for the column is built by the record field from the qualified "table.column" name.
 * marshal and unmarshal store the title in a FieldTitle element and the record field's options in
 * a DisplayOptions child. The detail-reference methods only forward to the record field.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.model.text.TextFindAndReplacer;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.regex.Matcher;

import org.w3c.dom.Element;

public class BuilderActionRecordListField implements Cloneable
{
	private String tableName;
	private String columnName;
	protected String fieldTitle;
	protected BuilderActionRecordField recordField = new BuilderActionRecordField();
	
	public final static String TITLE_TAGNAME = "FieldTitle";
	public final static String DISPLAYOPTIONS_TAGNAME = "DisplayOptions";
	
	public BuilderActionRecordListField() {    }
	/**
	 * Takes the table and column names from the aggregate column and derives the default title
	 * from the column name with BuilderActionColumnField.
	 */
	public BuilderActionRecordListField(DSColumnAggregate col) {
		this();
		tableName = col.getTableName();
		columnName = col.getColumnName();
		fieldTitle = BuilderActionColumnField.getDefaultTitleFromColumnName(columnName);
	}
	
	public void addDetailReference() {
		recordField.addDetailReference();
	}
	
	/**
	 * Object.clone copies fields shallowly, so the copy shares the same recordField instance with
	 * this one.
	 */
	public Object clone() {
		try {
			BuilderActionRecordListField clone = (BuilderActionRecordListField) super.clone();
			return clone;
		} catch(Exception e) {
			return new BuilderActionRecordField();
		}
	}
	
	public String getColumnHtml() {
		// For table "ORDERS" and column "ID", the record field is given "ORDERS.ID".
		return recordField.getFieldColumnString(tableName + "." + columnName);
	}
	
	public String getColumnName() {
		return columnName;
	}
	
	public String getFieldName() {
		// For the same column this gives "ORDERS_ID", using an underscore rather than a dot.
		return tableName + "_" + columnName;
	}
	
	public String getFieldTitle() {
		return fieldTitle;
	}
	
	public BuilderActionRecordField getRecordField() {
		return recordField;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public boolean isDetailReference() {
		return recordField.isDetailReference();
	}
	
	public void marshal(Element elem) {
		// Only the title and the display options are written; the table and column names are not
		// written here.
		XmlUtil.createTextOrCDataElementChild(elem, TITLE_TAGNAME, fieldTitle);
		recordField.marshal(XmlUtil.createElement(elem, DISPLAYOPTIONS_TAGNAME));
	}
	
	public void removeDetailReference() {
		recordField.removeDetailReference();
	}
	
	public int replaceAll(Matcher matcher, String replaceString) {
		// Only the title is searched; the title is replaced only when at least one match was
		// replaced, so a count of 0 leaves it untouched.
		int count = 0;
		TextFindAndReplacer unit = new TextFindAndReplacer();
		unit.setText(getFieldTitle());
		count = unit.replaceAll(matcher, replaceString);
		if (count > 0) setFieldTitle(unit.getText());
		return count;
	}
	
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	
	public void setFieldTitle(String fieldTitle) {
		this.fieldTitle = fieldTitle;
	}
	
	public void setRecordField(BuilderActionRecordField setter) {
		recordField = setter;
	}
	
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}
	
	public void unmarshal(Element elem) {
		fieldTitle = XmlUtil.getText(XmlUtil.findElementChildWithName(TITLE_TAGNAME, elem));
		Element e = XmlUtil.findElementChildWithName(DISPLAYOPTIONS_TAGNAME, elem);
		// If there is no DisplayOptions element, recordField keeps its current options.
		if (e != null) recordField.unmarshal(e);
	}

	/**
	 * Get the fieldColumnString using the detail reference string
	 */
	String getColumnHtmlForDetailReference(String referenceString) {
		return recordField.getFieldColumnStringForDetailReference(tableName + "." + columnName, referenceString);
	}

	String getFieldTitleHtml() {
		return "<b>" + fieldTitle + "</b>";
	}

}
