package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.ObjectsLoopActionWindow;

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Loop action over the items of a scoped object between start and stop limits, each value stored
 * as a child element.
 */
public final class ObjectsLoopAction extends QuerySpecification {
	public ObjectsLoopAction() {
		super(ACTION_SIG);
		setResultOptions(false, false, true);
	}

	/**
	 * Appends six values in a fixed order: object scope, object name, item scope, item name,
	 * start, stop.
	 */
	public void addSearchUnit(final ArrayList<String> list) {
		list.add(getObjectScope());
		list.add(getObjectName());
		list.add(getItemScope());
		list.add(getItemName());
		list.add(getStart());
		list.add(getStop());
	}
	
	public ObjectsLoopAction clone() throws CloneNotSupportedException {
		return (ObjectsLoopAction) super.clone();
	}

	/**
	 * Builds text such as "s$obj; i$item; Limits:( 1, 10)" from the six fields.
	 */
	public String getDetail() {
		StringBuffer detailText = new StringBuffer(objectScope);
		detailText.append("$");
		detailText.append(objectName);
		detailText.append("; ");
			detailText.append(itemScope);
			detailText.append("$");
			detailText.append(itemName);
			detailText.append("; Limits:( ");
			detailText.append(start);
			detailText.append(", ");
			detailText.append(stop);
			detailText.append(")");
			return detailText.toString();
	}
	
	/**
	 * Return ItemName field of the action's XML attributes
	 * 
	 * @return the field of XML attributes
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * Return ItemScope field of the action's XML attributes
	 * 
	 * @return the field of XML attributes
	 */
	public String getItemScope() {
		return itemScope;
	}
	
	/**
	 * Return ObjectName field of the action's XML attributes
	 * 
	 * @return the field of XML attributes
	 */
	public String getObjectName() {
		return objectName;
	}
	
	/**
	 * Return ObjectScope field of the action's XML attributes
	 * 
	 * @return the field of XML attributes
	 */
	public String getObjectScope() {
		return objectScope;
	}

	/**
	 * Return Start field of the action's XML attributes
	 * 
	 * @return the field of XML attributes
	 */
	public String getStart() {
		return start;
	}
	/**
	 * Return Stop field of the action's XML attributes
	 * 
	 * @return the field of XML attributes
	 */
	public String getStop() {
		return stop;
	}

	/*
	 * @see com.ixrevex.terascribe.model.query_specification.QuerySpecification#havingChild()
	 */
	public boolean havingChild() {
		return true;
	}

	/**
	 * Set ItemName field of the action's XML attributes
	 * 
	 * @param text
	 *            setter
	 */
	public void setItemName(final String text) {
		itemName = text;
	}

	/**
	 * Set ItemScope field of the action's XML attributes
	 * 
	 * @param text
	 *            setter
	 */
	public void setItemScope(final String text) {
		itemScope = text;
	}

	/**
	 * Set ObjectName field of the action's XML attributes
	 * 
	 * @param text
	 *            setter
	 */
	public void setObjectName(final String text) {
		objectName = text;
	}

	/**
	 * Set ObjectScope field of the action's XML attributes
	 * 
	 * @param text
	 *            setter
	 */
	public void setObjectScope(final String text) {
		objectScope = text;
	}

	/**
	 * Set Start field of the action's XML attributes
	 * 
	 * @param text
	 *            setter
	 */
	public void setStart(final String text) {
		start = text;
	}

	/**
	 * Set Stop field of the action's XML attributes
	 * 
	 * @param text
	 *            setter
	 */
	public void setStop(final String text) {
		stop = text;
	}

	/**
	 * Creates a new empty 'loop over objects' action
	 */
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new ObjectsLoopAction();
	}
	
	protected ActionWindow createActionWindow() {
		return new ObjectsLoopActionWindow("Objects_Loop", this);
	}

	/**
	 * Empty or null fields write no element, so after a round trip they keep their "" defaults.
	 */
	protected void localMarshal(final Element elem) {
		super.localMarshal(elem);
		if (objectScope != null && objectScope.length() > 0) {
			XmlUtil.createTextOrCDataElementChild(elem, OBJECTSCOPETAGNAME, objectScope);
		}
		if (objectName != null && objectName.length() > 0) {
			XmlUtil.createTextOrCDataElementChild(elem, OBJECTNAMETAGNAME, objectName);
		}
		if (itemScope != null && itemScope.length() > 0) {
			XmlUtil.createTextOrCDataElementChild(elem, ITEMSCOPETEAGNAME, itemScope);
		}
		if (itemName != null && itemName.length() > 0) {
			XmlUtil.createTextOrCDataElementChild(elem, ITEMNAMETEAGNAME, itemName);
		}
		if (start != null && start.length() > 0) {
			XmlUtil.createTextOrCDataElementChild(elem, STARTAGNAME, start);
		}
		if (stop != null && stop.length() > 0) {
			XmlUtil.createTextOrCDataElementChild(elem, STOPTAGNAME, stop);
		}
	}

	/**
	 * Children are matched by exact, case-sensitive tag name; unknown tags are ignored, and a
	 * repeated tag means the last one wins.
	 */
	protected void localUnmarshal(final Element elem) {
		super.localUnmarshal(elem);
		
		NodeList nodeList = elem.getChildNodes();
		if (nodeList != null) {
			int len = nodeList.getLength();
			for (int i = 0; i < len; i++) {
				Node obj = nodeList.item(i);
				if (obj instanceof Element) {
					Element e = (Element) obj;
					String name = e.getNodeName();
					String text = XmlUtil.getText(e);
					if (name.equals(OBJECTSCOPETAGNAME)) {
						objectScope = text;
					} else if (name.equals(OBJECTNAMETAGNAME)) {
						objectName = text;
					} else if (name.equals(ITEMSCOPETEAGNAME)) {
						itemScope = text;
					} else if (name.equals(ITEMNAMETEAGNAME)) {
						itemName = text;
					} else if (name.equals(STARTAGNAME)) {
						start = text;
					} else if (name.equals(STOPTAGNAME)) {
						stop = text;
					} 
				}
			}
		}
	}
	
	// XML attribute fields
	protected String start = ""; 
	protected String objectScope = ""; 
	protected String stop = "";
	protected String objectName = "";
	protected String itemScope = "";
	protected String itemName = "";
	
	public static final String ACTION_SIG = "oblp";

	private static final String STARTAGNAME = "Start";
	private static final String STOPTAGNAME = "Stop";

	private static final String OBJECTSCOPETAGNAME = "ObjectScope";
	private static final String OBJECTNAMETAGNAME = "ObjectName";

	private static final String ITEMSCOPETEAGNAME = "ItemScope";
	private static final String ITEMNAMETEAGNAME = "ItemName";
}
