/*
 * Stores how one column appears in generated record pages. displayType chooses how the column tag
 * is wrapped: plain text, detail link, URL or mailto link, image, or raw HTML. formatType adds a
 * FORMAT attribute with date, time, number or currency patterns. Each type constant is an index
 * into parallel arrays: DisplayStrings and DisplayTagName for display types, FormatStrings and
 * FormatTagName for format types. Their order must therefore match the constants. marshal writes
 * one child element named from DisplayTagName, and unmarshal maps the first element child's name
 * back to a display type.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BuilderActionRecordField implements Cloneable {
	
	/**
	 * Only plain text is promoted to a detail link, and other display types are left as they are.
	 * removeDetailReference does the reverse.
	 */
	public void addDetailReference() {
		if (displayType == Text_Display) displayType = Detail_Display;
	}
	
	/**
	 * A shallow copy is independent here because every field is a primitive or a String.
	 */
	@Override
	public Object clone() {
		try {
			BuilderActionRecordField clone = (BuilderActionRecordField) super.clone();
			return clone;
		} catch (Exception e) {
			return new BuilderActionRecordField();
		}
	}
	
	public String getDecimals() {
		return decimals;
	}
	
	public int getDisplayType() {
		return displayType;
	}	
	
	public String getFieldColumnString(final String colName) {
		if (displayType == Text_Display)
			return "<@COLUMN \"" + colName + "\"" + getFormatString() + getEncodingString() + ">";
		else if (displayType == Detail_Display)
			return "<a href=\"<@CGI><@APPFILE>?_function=detail&_uid=<@COLUMN \"" + colName + "\" ENCODING=URL>&<@UserReferenceArgument>\"><@COLUMN \"" + colName + "\"></a>";
		else if (displayType == URL_Display)
			return "<a href=\"<@COLUMN \"" + colName + "\">\"><@COLUMN \"" + colName + "\"></a>";
		else if (displayType == Email_Display)
			return "<a href=\"mailto:<@COLUMN \"" + colName + "\">\"><@COLUMN \"" + colName + "\"></a>";
		else if (displayType == ImageName_Display)
			return "<img src=\"" + imagePath + "//<@COLUMN \"" + colName + "\" encoding=url>\">";
		else if (displayType == ImageURL_Display)
			return "<img src=\"<@COLUMN \"" + colName + "\">\">";
		else if (displayType == HTML_Display)
			return "<@COLUMN \"" + colName + "\"" + getEncodingString() + ">";
		else
			return "";
	}	
	public String getFieldColumnStringForDetailReference(
		final String colName, final String reference
	) {
		return "<a href=\"<@CGI><@APPFILE>?_function=detail" + reference + "&<@UserReferenceArgument>\"><@COLUMN \"" + colName + "\"></a>";
	}
	
	public String getFormatString() {
		String str = null;
		if (formatType == Date_Format)
			str = "datetime:@@dateFormat";
		else if (formatType == Time_Format)
			str = "datetime:@@timeFormat";
		else if (formatType == Timestamp_Format)
			str = "datetime:@@timeStampFormat";
		else if (formatType == NumberComma_Format)
			str = "num:3-*,'@@thousandsChar'," + decimals + ",'@@decimalChar',,,'-',";
		else if (formatType == NumberNoComma_Format)
			str = "num:,," + decimals + ",'@@decimalChar',,,'-',";
		else if (formatType == CurrencyComma_Format) 
			str = "num:3-*,'@@thousandsChar'," + decimals + ",'@@decimalChar','@@currencyChar',,'@@currencyChar(',)";
		else if (formatType == CurrencyNoComma_Format) 
			str = "num:,," + decimals + ",'@@decimalChar','@@currencyChar',,'@@currencyChar(',)";
		if (str == null) return "";
		return " FORMAT=\"" + str + "\"";
	}

	public int getFormatType() {
		return formatType;
	}
	
	public String getImagePath() {
		return imagePath;
	}	
	
	public boolean isAddLineBreak() {
		return addLineBreak;
	}	
	
	public boolean isDetailReference() {
		return displayType == Detail_Display;
	}
	
	/**
	 * Attributes are written only for the display types that use them. LineBreaks is written for
	 * Text and HTML, Format for Text and Detail, and the Path child for ImageName.
	 */
	public void marshal(final Element elem) {
		Element e = XmlUtil.createElement(elem, DisplayTagName[displayType]);
		if (displayType == Text_Display || displayType == HTML_Display)
			XmlUtil.setAttributeBooleanValue(e, LINEBREAK_ATTRNAME, addLineBreak);
		if (displayType == Text_Display || displayType == Detail_Display) {
			XmlUtil.setAttributeValue(e, FORMAT_ATTRNAME, FormatTagName[formatType]);
			// The numeric and currency formats are constants 4 to 7, so this comparison relies on
			// their order. Date and time formats carry no decimals.
			if (formatType >= NumberComma_Format)
				XmlUtil.setAttributeValue(e, DECIMALS_ATTRNAME, decimals);
		}
		if (displayType == ImageName_Display)
			XmlUtil.createTextOrCDataElementChild(e, IMAGEPATH_TAGNAME, imagePath);
	}
	
	public void removeDetailReference() {
		if (displayType == Detail_Display) displayType = Text_Display;
	}
	
	public void setAddLineBreak(final boolean addLineBreak) {
		this.addLineBreak = addLineBreak;
	}
	
	public void setDecimals(final String decimals) {
		this.decimals = decimals;
	}
	
	public void setDisplayType(final int displayType) {
		this.displayType = displayType;
	}
	
	public void setFormatType(final int formatType) {
		this.formatType = formatType;
	}

	public void setImagePath(final String imagePath) {
		this.imagePath = imagePath;
	}	
	
	/**
	 * Only the first element child is read, then the loop breaks. Fields that the chosen display
	 * type does not use keep their previous values. A null element changes nothing.
	 */
	public void unmarshal(final Element elem) {
		if (elem != null) {
			NodeList nodeList = elem.getChildNodes();
			for (int i = 0; i < nodeList.getLength(); i++) {
				Node n = nodeList.item(i);
				if (!(n instanceof Element)) continue;
				Element e = (Element) n;
				
				// An unrecognised tag name falls back to Text_Display.
				displayType = getDisplayType(e.getNodeName());
				if (displayType == Text_Display || displayType == HTML_Display) 
					addLineBreak = XmlUtil.getAttributeBooleanValue(e, LINEBREAK_ATTRNAME);
				if (displayType == Text_Display || displayType == Detail_Display) {
					formatType = getFormatType(XmlUtil.getAttributeValue(e, FORMAT_ATTRNAME));
					// decimals is read under the same condition marshal writes it, so the two stay
					// symmetric.
					if (formatType >= NumberComma_Format)
						decimals = XmlUtil.getAttributeValue(e, DECIMALS_ATTRNAME);
				}
				if (displayType == ImageName_Display) 
					imagePath = XmlUtil.getText(XmlUtil.findElementChildWithName(IMAGEPATH_TAGNAME, e));
				break;
			}
		}
		
	}
	
	/**
	 * Matching ignores case. An unknown name returns Text_Display, and getFormatType returns
	 * No_Format in the same situation.
	 */
	public static int getDisplayType(final String tagName) {
		for (int i = 0; i < DisplayTagName.length; i++) {
			if (DisplayTagName[i].equalsIgnoreCase(tagName)) return i;
		}
		return Text_Display;
	}
	
	public static int getFormatType(final String tagName) {
		for (int i = 0; i < FormatTagName.length; i++) {
			if (FormatTagName[i].equalsIgnoreCase(tagName)) return i;
		}
		return No_Format;
	}
	
	/**
	 * Line breaks matter only for Text and HTML. Raw HTML without line breaks is written with
	 * ENCODING=NONE, and all other display types get no encoding attribute.
	 */
	private String getEncodingString() {
		if (displayType == Text_Display && addLineBreak) 
			return " ENCODING=MULTILINE";
		else if (displayType == HTML_Display) {
			if (addLineBreak)
				return " ENCODING=MULTILINEHTML";
			else
				return " ENCODING=NONE";
		} else 
			return "";
	}
	
	
	private int displayType = Text_Display;	
	private int formatType = No_Format;
	private String imagePath;
	
	/**
	 * The default of two decimals is used only by the number and currency formats.
	 */
	private String decimals = "2";
	private boolean addLineBreak = false;
	
	/**
	 * These values index DisplayStrings and DisplayTagName.
	 */
	public static final int Text_Display = 0;
	public static final int Detail_Display = 1;
	public static final int URL_Display = 2;
	public static final int Email_Display = 3;
	public static final int ImageName_Display = 4;
	public static final int ImageURL_Display = 5;
	public static final int HTML_Display = 6;

	/**
	 * These values index FormatStrings and FormatTagName.
	 */
	public static final int No_Format = 0;
	public static final int Date_Format = 1;
	public static final int Time_Format = 2;
	public static final int Timestamp_Format = 3;
	public static final int NumberComma_Format = 4;
	public static final int NumberNoComma_Format = 5;
	public static final int CurrencyComma_Format = 6;
	public static final int CurrencyNoComma_Format = 7;

	/**
	 * Labels for the display types, in display constant order.
	 */
	public static final String[] DisplayStrings = {
		"Text", "Link to Detail", "Link to URL Stored in Column", 
		"Link to E-mail Addrress stored in Column", "Link to Image Name Stored in Column", 
		"Link to Image URL Stored in Column", "HTML Stored in Column",
	};	

	public static final String[] FormatStrings = {
		"No Formatting", "Date", "Time", "Timestamp", 
		"Number with Commas", "Number with no Commas", "Currency with Commas", "Currency with No Commas",
	};	

	
	/**
	 * XML element names used by marshal and getDisplayType. Reordering them changes which saved
	 * tag maps to which type.
	 */
	public static final String[] DisplayTagName = {
		"DisplayNormal", "DisplayDetailLink", "DisplayURL", 
		"DisplayEmail", "DisplayImageFile", "DisplayImageURL", "DisplayHTML",
	};	

	/**
	 * Format attribute values used by marshal and getFormatType, in format constant order.
	 */
	public static final String[] FormatTagName = {
		"None", "Date", "Time", "Timestamp", 
		"NumberWithCommas", "Number", "CurrencyWithCommas", "Currency",
	};
	
	
	
	
	public static final String LINEBREAK_ATTRNAME = "LineBreaks";
	public static final String FORMAT_ATTRNAME = "Format";
	public static final String DECIMALS_ATTRNAME = "Decimals";
	
	public static final String IMAGEPATH_TAGNAME = "Path";

}
