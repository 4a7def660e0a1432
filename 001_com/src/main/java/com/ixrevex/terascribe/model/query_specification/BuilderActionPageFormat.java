/*
 * Holds table styling options as strings, turns them into a CSS style block for generated pages,
 * and stores them as attributes of a PageFormat child element. The DEFAULT_VALUE string, compared
 * ignoring case, means "emit no declaration" for border color, background color, font color, cell
 * spacing and cell padding. getHtmlString writes three rule sets, for table, table th and table
 * td. Each starts with the border declaration, and the private helpers add a declaration only when
 * they return non-null. unmarshal keeps a field's current value when its attribute is empty, so
 * the field defaults fill gaps in partial XML.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;

public class BuilderActionPageFormat implements Cloneable {
	
	@Override
	public Object clone() {
		try {
			BuilderActionPageFormat clone = (BuilderActionPageFormat) super.clone();
			return clone;
		} catch (Exception e) {
			return new BuilderActionPageFormat();
		}
	}
	
	/**
	 * The table rule also gets table spacing and padding, font size, font color and empty-cells.
	 * The th and td rules get only border, background and the cell spacing and padding, so the
	 * font settings reach cells only through CSS inheritance. With every field at its default, the
	 * table rule is "border: 0px solid;" followed by "margin: 0px;", "padding: 0px;" and
	 * "empty-cells: show;".
	 */
	public String getHtmlString() {
		String rst = "<style type=\"text/css\">\n";
		
		// Each optional declaration goes on its own line, indented to line up under the first one.
		rst += "\ttable\t\t{\t";
		rst += getBorderString();
		String s = getBackgroundColorString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getTableSpacingString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getTablePaddingString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getFontSizeString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getFontColorString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getEmptyCellsString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		rst += " }\n";
		
		rst += "\ttable th\t{\t";
		rst += getBorderString();
		s = getBackgroundColorString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getCellSpacingString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getCellPaddingString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		rst += " }\n";

		rst += "\ttable td\t{\t";
		rst += getBorderString();
		s = getBackgroundColorString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getCellSpacingString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		s = getCellPaddingString();
		if (s != null) rst += "\n\t\t\t\t" + s;
		rst += " }\n";
		
		rst += "</style>\n";
		return rst;
	}
	
	public String getPageFormatBackgroundColor() {
		return pageFormatBackgroundColor;
	}
	
	public String getPageFormatBorder() {
		return pageFormatBorder;
	}
	
	public String getPageFormatBorderColor() {
		return pageFormatBorderColor;
	}
	
	public String getPageFormatCellPadding() {
		return pageFormatCellPadding;
	}
	
	public String getPageFormatCellSpacing() {
		return pageFormatCellSpacing;
	}
	
	public String getPageFormatFontColor() {
		return pageFormatFontColor;
	}
	
	public String getPageFormatFontSize() {
		return pageFormatFontSize;
	}
	
	public String getPageFormatTablePadding() {
		return pageFormatTablePadding;
	}
	
	public String getPageFormatTableSpacing() {
		return pageFormatTableSpacing;
	}
	
	public boolean getShowEmptyCell() {
		return showEmptyCell;
	}
	
	/**
	 * Every attribute except FontSize is always written. FontSize is skipped when it is null or
	 * empty, so a reload leaves the field at its null default.
	 */
	public void marshal(final Element elem) {
		Element e = XmlUtil.createElement(elem, PAGEFORMAT_TAGNAME);
		XmlUtil.setAttributeValue(e, "Border", pageFormatBorder);
		XmlUtil.setAttributeValue(e, "BorderColor", pageFormatBorderColor);
		XmlUtil.setAttributeValue(e, "BackgroundColor", pageFormatBackgroundColor);
		XmlUtil.setAttributeValue(e, "CellPadding", pageFormatCellPadding);
		XmlUtil.setAttributeValue(e, "CellSpacing", pageFormatCellSpacing);
		XmlUtil.setAttributeValue(e, "TablePadding", pageFormatTablePadding);
		XmlUtil.setAttributeValue(e, "TableSpacing", pageFormatTableSpacing);
		if (pageFormatFontSize != null && pageFormatFontSize.length() > 0)
			XmlUtil.setAttributeValue(e, "FontSize", pageFormatFontSize);
		XmlUtil.setAttributeValue(e, "FontColor", pageFormatFontColor);
		XmlUtil.setAttributeBooleanValue(e, "ShowEmptyCells", showEmptyCell);
	}
	
	public void setPageFormatBackgroundColor(final String setter) {
		pageFormatBackgroundColor = setter;
	}
	
	public void setPageFormatBorder(final String setter) {
		pageFormatBorder = setter;
	}
	
	public void setPageFormatBorderColor(final String setter) {
		pageFormatBorderColor = setter;
	}
	
	public void setPageFormatCellPadding(final String setter) {
		pageFormatCellPadding = setter;
	}
	
	public void setPageFormatCellSpacing(final String setter) {
		pageFormatCellSpacing = setter;
	}
	
	public void setPageFormatFontColor(final String setter) {
		pageFormatFontColor = setter;
	}
	
	public void setPageFormatFontSize(final String setter) {
		pageFormatFontSize = setter;
	}
	
	public void setPageFormatTablePadding(final String setter) {
		pageFormatTablePadding = setter;
	}
	
	public void setPageFormatTableSpacing(final String setter) {
		pageFormatTableSpacing = setter;
	}
	
	public void setShowEmptyCell(final boolean setter) {
		showEmptyCell = setter;
	}
	
	/**
	 * Text attributes overwrite a field only when StringUtil.isEmpty says they are not empty.
	 * ShowEmptyCells is assigned whatever the boolean read returns, so it never keeps its previous
	 * value.
	 */
	public void unmarshal(final Element elem) {
		Element e = XmlUtil.findElementChildWithName(PAGEFORMAT_TAGNAME, elem);
		String v = XmlUtil.getAttributeValue(e, "Border");
		if (!StringUtil.isEmpty(v)) pageFormatBorder = v;
		v = XmlUtil.getAttributeValue(e, "BorderColor");
		if (!StringUtil.isEmpty(v)) pageFormatBorderColor = v;
		v = XmlUtil.getAttributeValue(e, "BackgroundColor");
		if (!StringUtil.isEmpty(v)) pageFormatBackgroundColor = v;
		v = XmlUtil.getAttributeValue(e, "CellPadding");
		if (!StringUtil.isEmpty(v)) pageFormatCellPadding = v;
		v = XmlUtil.getAttributeValue(e, "CellSpacing");
		if (!StringUtil.isEmpty(v)) pageFormatCellSpacing = v;
		v = XmlUtil.getAttributeValue(e, "TablePadding");
		if (!StringUtil.isEmpty(v)) pageFormatTablePadding = v;
		v = XmlUtil.getAttributeValue(e, "TableSpacing");
		if (!StringUtil.isEmpty(v)) pageFormatTableSpacing = v;
		v = XmlUtil.getAttributeValue(e, "FontSize");
		if (!StringUtil.isEmpty(v)) pageFormatFontSize = v;
		v = XmlUtil.getAttributeValue(e, "FontColor");
		if (!StringUtil.isEmpty(v)) pageFormatFontColor = v;
		showEmptyCell = XmlUtil.getAttributeBooleanValue(e, "ShowEmptyCells");
	}

	
	private String getBackgroundColorString() {
		if (!isDefaultValue(pageFormatBackgroundColor))
			return "background-color: " + pageFormatBackgroundColor + ";";
		else
			return null;
	}
	
	/**
	 * Border width is always emitted in pixels, and the color is added only when it is not the
	 * default. For example, border "1" with color "default" gives "border: 1px solid;", and with
	 * color "red" it gives "border: 1px solid red;".
	 */
	private String getBorderString() {
		String rst = "border: " + pageFormatBorder + "px solid";
		if (!isDefaultValue(pageFormatBorderColor))
			rst += " " + pageFormatBorderColor;
		rst += ";";
		return rst;
	}

	private String getCellPaddingString() {
		if (pageFormatCellPadding != null && !isDefaultValue(pageFormatCellPadding))
			return "padding: " + pageFormatCellPadding + "px;";
		else
			return null;
	}

	/**
	 * Cell spacing becomes a CSS margin, not border-spacing. For example, "4" gives "margin:
	 * 4px;".
	 */
	private String getCellSpacingString() {
		if (!isDefaultValue(pageFormatCellSpacing))
			return "margin: " + pageFormatCellSpacing + "px;";
		else
			return null;
	}

	private String getEmptyCellsString() {
		if (showEmptyCell)
			return "empty-cells: show;";
		else
			return null;
	}

	private String getFontColorString() {
		if (!isDefaultValue(pageFormatFontColor))
			return "color: " + pageFormatFontColor + ";";
		else
			return null;
	}

	/**
	 * Font size has no default sentinel. A null or empty value, which is the starting state,
	 * leaves out the declaration, and any other value is used as pixels.
	 */
	private String getFontSizeString() {
		if (pageFormatFontSize != null && pageFormatFontSize.length() > 0)
			return "font-size: " + pageFormatFontSize + "px;";
		else
			return null;
	}
	
	/**
	 * This helper and getTableSpacingString never return null, so the table rule always gets
	 * padding and margin, "0px" with the field defaults.
	 */
	private String getTablePaddingString() {
		return "padding: " + pageFormatTablePadding + "px;";
	}

	private String getTableSpacingString() {
		return "margin: " + pageFormatTableSpacing + "px;";
	}

	/**
	 * The comparison ignores case, so "Default" and "DEFAULT" also count as unset.
	 */
	private boolean isDefaultValue(final String value) {
		return value.equalsIgnoreCase(DEFAULT_VALUE);
	}

	/**
	 * Border, table spacing and table padding start at "0" instead of the sentinel, because their
	 * declarations are always written as pixel values.
	 */
	private String pageFormatBorder = "0";
	private String pageFormatBorderColor = DEFAULT_VALUE;
	private String pageFormatBackgroundColor = DEFAULT_VALUE;
	private String pageFormatCellSpacing = DEFAULT_VALUE;
	private String pageFormatCellPadding = DEFAULT_VALUE;
	private String pageFormatTableSpacing = "0";
	private String pageFormatTablePadding = "0";
	private String pageFormatFontSize = null;              // default
	private String pageFormatFontColor = DEFAULT_VALUE;
	private boolean showEmptyCell = true;
	
	public static String PAGEFORMAT_TAGNAME = "PageFormat";
	public static String DEFAULT_VALUE = "default";
}
