/*
 * Holds the main window's frame bounds, state and divider location, the workspace position, and
 * one visibility flag and location per toolbar id, and writes them to or reads them from XML under
 * a caller-given parent element. Callers fill it through the setters, then marshal writes three
 * children (Toolbars, Frame, Workspace). unmarshal reads the same tag names back, and each section
 * is applied only if its element is present. Both methods share the tag-name constants at the
 * bottom, so the written format and the read format stay in step.
 */
package com.ixrevex.terascribe.model.configuration;

import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.XmlUtil;

import java.util.Enumeration;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * This class manages the view configuration.
 * only for state of Tera::Scribe and its toolbar.
 */
public class ViewManager {
	
	public int getDivideLocation() {
		return divideLocation;
	}
	
	public double getHeight() {
		return height;
	}
	
	public int getState() {
		return state;
	}
	/**
	 * An id that was never set counts as visible, so a toolbar with no saved entry starts shown.
	 */
	public boolean getToolBarIsVisible(String toolbarId) {
		ToolBarFeatures v = toolbars.get(toolbarId);
		if (v == null)
			return true;
		return v.status;
	}
	
	/**
	 * Falls back to "North" both for an unknown id and for a stored location that is empty or only
	 * whitespace, such as "  ".
	 */
	public String getToolBarLocation(final String toolbarId) {
		ToolBarFeatures v = toolbars.get(toolbarId);
		if (v == null)
			return "North";
		if (v.location.trim().length() <= 0)
			return "North";
		return v.location;
	}
	
	public double getWidth() {
		return width;
	}
	
	public UserPreference.WorkspacePosition getWorkspacePosition() {
		return workspacePosition;
	}
	public int getX() {
		return x;
	}
	
	public int getY() {
		return y;
	}
	
	/**
	 * Toolbar entries are written in Hashtable enumeration order, which is not insertion order.
	 * Status and location go through the getters, so a blank stored location is written as
	 * "North". Width and height are written as doubles and the other frame values as ints.
	 */
	public void marshal(Element parent) {
		Element e = XmlUtil.createElement(parent, TOOLBARS_TAGNAME);
		Enumeration<String> keys = toolbars.keys();
		while( keys.hasMoreElements() ) {
			String k = keys.nextElement();
			Element te = XmlUtil.createElement(e, TOOLBAR_TAGNAME);
			XmlUtil.createTextElementChild(te, TOOLBAR_NAME_TAGNAME, k);
			XmlUtil.createTextElementChild(te, TOOLBAR_STATUS_TAGNAME, getToolBarIsVisible(k));
			XmlUtil.createTextElementChild(te, TOOLBAR_LOCATION_TAGNAME, getToolBarLocation(k));
		}
		
		e = XmlUtil.createElement(parent, FRAME_TAGNAME);
		XmlUtil.createTextElementChild(e, STATE_TAGNAME, StringUtil.intToString(state));
		Element be = XmlUtil.createElement(e, BOUND_TAGNAME);
			XmlUtil.createTextElementChild(be, X_TAGNAME, StringUtil.intToString(x));
			XmlUtil.createTextElementChild(be, Y_TAGNAME, StringUtil.intToString(y));
			XmlUtil.createTextElementChild(be, WIDTH_TAGNAME, StringUtil.doubleToString(width));
			XmlUtil.createTextElementChild(be, HEIGHT_TAGNAME, StringUtil.doubleToString(height));
		XmlUtil.createTextElementChild(e, DIVIDLOCATION_TAGNAME, StringUtil.intToString(divideLocation));
		
		Element we = XmlUtil.createElement(parent, WORKSPACE_TAGNAME);
		XmlUtil.createTextElementChild(we, WORKSPACE_POSITION_TAGNAME, getWorkspacePosition().toString());
	}
	public void setDivideLocation(int divideLocation) {
		this.divideLocation = divideLocation;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public void setState(int state) {
		this.state = state;
	}
	/**
	 * Replaces any earlier entry for the same id, and it stores the location as well as the
	 * visibility.
	 */
	public void setToolBarIsVisible(String toolbarId, boolean isVisible, String location) {
		toolbars.put(toolbarId, new ToolBarFeatures(isVisible, location));
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public void setWorkspacePosition(UserPreference.WorkspacePosition setter) {
		this.workspacePosition = setter;
	}
	public void setX(int x) {
		this.x = x;
	}
	
	public void setY(int y) {
		this.y = y;
	}
	
	/**
	 * Existing toolbar entries are not cleared, so entries read here overwrite same-named ones and
	 * leave the others in place. A Frame element sets all six frame fields at once. The Position
	 * text is turned back into the enum by valueOf, so it must exactly match a constant name, as
	 * marshal writes it with toString.
	 */
	public void unmarshal(Element parent) {
		Element e = XmlUtil.findElementChildWithName(TOOLBARS_TAGNAME, parent);
		if (e != null) {
			// Only Element children named Toolbar are read; whitespace text nodes between them are
			// skipped by the instanceof test.
			for (int i = 0; i < e.getChildNodes().getLength(); ++i) {
				Node n = e.getChildNodes().item(i);
				if (n instanceof Element) {
				if (n.getNodeName().equals(TOOLBAR_TAGNAME)) {
					String name = XmlUtil.getText(XmlUtil.findElementChildWithName(TOOLBAR_NAME_TAGNAME, (Element)n));
					boolean value = XmlUtil.getBooleanValue(XmlUtil.findElementChildWithName(TOOLBAR_STATUS_TAGNAME, (Element)n));
					String location = XmlUtil.getText(XmlUtil.findElementChildWithName(TOOLBAR_LOCATION_TAGNAME, (Element)n));
					// Entries with a missing or empty Name are dropped rather than stored under an
					// empty key.
					if (name != null && name.length() != 0)
						setToolBarIsVisible(name, value, location);
				}
				}
			}
		}
		e = XmlUtil.findElementChildWithName(FRAME_TAGNAME, parent);
		if (e != null) {
			state = StringUtil.stringToInt(XmlUtil.getText(XmlUtil.findElementChildWithName(STATE_TAGNAME, e)));
			Element be = XmlUtil.findElementChildWithName(BOUND_TAGNAME, e);
			x = StringUtil.stringToInt(XmlUtil.getText(XmlUtil.findElementChildWithName(X_TAGNAME, be)));
			y = StringUtil.stringToInt(XmlUtil.getText(XmlUtil.findElementChildWithName(Y_TAGNAME, be)));
			width = StringUtil.stringToDouble(XmlUtil.getText(XmlUtil.findElementChildWithName(WIDTH_TAGNAME, be)));
			height = StringUtil.stringToDouble(XmlUtil.getText(XmlUtil.findElementChildWithName(HEIGHT_TAGNAME, be)));
			divideLocation = StringUtil.stringToInt(XmlUtil.getText(XmlUtil.findElementChildWithName(DIVIDLOCATION_TAGNAME, e)));
		}
		
		e = XmlUtil.findElementChildWithName(WORKSPACE_TAGNAME, parent);
		if (e != null) {
			String position = XmlUtil.getText(XmlUtil.findElementChildWithName(WORKSPACE_POSITION_TAGNAME, e));
			setWorkspacePosition(UserPreference.WorkspacePosition.valueOf(position));
		}
	}
	
	/**
	 * Value pair kept per toolbar id: the visible flag and the raw location string as it was set.
	 */
	private class ToolBarFeatures {
		public ToolBarFeatures(boolean status, String location) {
			this.status = status;
			this.location = location;
		}
		
		boolean status;
		String location;
	}
	
	/**
	 * Keyed by toolbar id; it is only filled by setToolBarIsVisible, including through unmarshal.
	 */
	private final Hashtable<String, ToolBarFeatures> toolbars = new Hashtable<String, ToolBarFeatures>();
	/**
	 * Defaults used until a setter or unmarshal changes them: workspace on the Left, and every
	 * frame value zero.
	 */
	private UserPreference.WorkspacePosition workspacePosition = UserPreference.WorkspacePosition.Left;
	private int state = 0;
	private int x =0;
	private int y =0;
	private double width =0.0f;
	private double height = 0.0f;
	private int divideLocation = 0;
	
	/**
	 * Element names of the XML format; renaming one changes what marshal writes and stops
	 * unmarshal from finding values in files written earlier.
	 */
	private static final String TOOLBARS_TAGNAME = "Toolbars";
	private static final String TOOLBAR_TAGNAME = "Toolbar";
	private static final String TOOLBAR_NAME_TAGNAME = "Name";
	private static final String TOOLBAR_STATUS_TAGNAME = "TurnOn";
	private static final String TOOLBAR_LOCATION_TAGNAME = "Location";
	private static final String WORKSPACE_TAGNAME = "Workspace";
	private static final String WORKSPACE_POSITION_TAGNAME = "Position";
	
	private static final String FRAME_TAGNAME = "Frame";
	private static String STATE_TAGNAME = "State";
	private static String BOUND_TAGNAME = "Bound";
	private static String X_TAGNAME = "PointX";
	private static String Y_TAGNAME = "PointY";
	private static String WIDTH_TAGNAME = "Width";
	private static String HEIGHT_TAGNAME = "Height";
	private static String DIVIDLOCATION_TAGNAME = "DivideLocation";
}
