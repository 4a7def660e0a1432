/*
 * A tree of named action references, each node holding a ref string and an ordered list of child
 * references, read from and written to nested ActionRef elements. unmarshal and marshal both
 * recurse through the children, and clone copies the whole tree.
 */
package com.ixrevex.terascribe.model.query_specification;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ActionRef implements Cloneable {

	/**
	 * Returns null for a null element. Otherwise the Ref attribute becomes the ref (an empty
	 * string when absent, per DOM), and only child elements named ActionRef are parsed,
	 * recursively, in document order.
	 */
	public static ActionRef unmarshal(Element elem) {
		if (elem == null) {
			return null;
		}
		ActionRef actionRef = null;

		actionRef = new ActionRef();
		if (actionRef != null) {
			actionRef.ref = elem.getAttribute(REFTAGNAME);
		}

		NodeList nodeList = elem.getChildNodes();
		if (nodeList != null) {
			int len = nodeList.getLength();
			for (int i = 0; i < len; ++i) {
				Node node = nodeList.item(i);
				if (node instanceof Element) {
					Element childElement = (Element) node;
					String name = childElement.getNodeName();
					if (name.equals(TAGNAME)) {
						ActionRef childRef = ActionRef.unmarshal(childElement);
						actionRef.addActionRef(childRef);
					}
				}
			}
		}

		return actionRef;
	}

	public ActionRef() {
	}

	public ActionRef(String acRef) {
		ref = acRef;
	}

	public void addActionRef(ActionRef newObj) {
		if (actionRefList == null) {
			actionRefList = new ArrayList<ActionRef>();
		}
		actionRefList.add(newObj);
	}

	public void addActionRef(int index, ActionRef newObj) {
		if (actionRefList == null) {
			actionRefList = new ArrayList<ActionRef>();
		}
		actionRefList.add(index, newObj);
	}

	public Object clone() {
		try {

			// Replaces the list before copying children, because the shallow copy still points at
			// this node's list and adding into it would change the original.
			ActionRef clone = (ActionRef) super.clone();
			if (actionRefList != null) {
				clone.setChildActionRefList(new ArrayList<ActionRef>());
				for (ActionRef actionRef : actionRefList) {
					clone.addActionRef((ActionRef) actionRef.clone());
				}
			}

			return clone;
		} catch (Exception e) {
			logger.error("error cloning action ref: ", e);
			// On any failure the error is logged and null is returned instead of a partial copy.
			return null;
		}
	}

	public ActionRef getActionRef(int index) {
		return actionRefList.get(index);
	}

	public ArrayList<ActionRef> getChildActionRefList() {
		return actionRefList;
	}

	public int getCount() {
		return actionRefList.size();
	}

	public String getRef() {
		return ref;
	}

	/**
	 * Children are built inside the new element before it is attached, in list order. The list
	 * must be non-null here.
	 */
	public void marshal(Element parent) {
		Element elem = parent.getOwnerDocument().createElement(TAGNAME);
		elem.setAttribute(REFTAGNAME, ref);
		for (int i = 0; i < actionRefList.size(); i++) {
			getActionRef(i).marshal(elem);
		}
		parent.appendChild(elem);
	}

	public ActionRef removeActionRef(int index) {
		return actionRefList.remove(index);
	}

	/**
	 * A null object removes the entry, shifting later indices down by one, rather than storing
	 * null.
	 */
	public void setActionRef(int index, ActionRef obj) {
		if (obj == null)
			removeActionRef(index);
		else
			actionRefList.set(index, obj);
	}

	public void setChildActionRefList(ArrayList<ActionRef> refs) {
		actionRefList = refs;
	}

	public void setRef(String setter) {
		ref = setter;
	}

	private String ref;
	/**
	 * Starts empty, not null; the add methods recreate it if setChildActionRefList sets it to
	 * null.
	 */
	private ArrayList<ActionRef> actionRefList = new ArrayList<ActionRef>();
	private static final Logger logger = LoggerFactory.getLogger(ActionRef.class);
	public static final String TAGNAME = "ActionRef";
	private static final String REFTAGNAME = "Ref";

}
