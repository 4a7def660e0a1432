/*
 * Keeps an ordered list of ActionRef items with index-based access and editing, plus deep cloning.
 * In XML conversion each item marshals itself into the given parent element, and unmarshal appends
 * items built from child elements named ActionRef.
 */
package com.ixrevex.terascribe.model.query_specification;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The Program is a list of ActionRef objects.
 * Can be presented by Xml-element
 *    <Program />
 */
public class Program implements Cloneable {

    public boolean addActionRef(final ActionRef object) {
        if (object == null) {
            return false;
        }

        return _objActionRef.add(object);
    }

    public void clear() {
    	_objActionRef.clear();
    }

    public Object clone() throws CloneNotSupportedException {
        Program clone = (Program) super.clone();

        // super.clone leaves the clone pointing at this same list, so a new list filled with
        // cloned items is installed before returning.
        if (_objActionRef != null) {
        	clone.setActionRefList(new ArrayList<ActionRef>());
            for (ListIterator<ActionRef> iter = _objActionRef.listIterator(); iter.hasNext();) {
            	clone.addActionRef((ActionRef) iter.next().clone());
            }
        }

        return clone;
    }
    
    public ActionRef getActionRef(final int index) {
        return _objActionRef.get(index);
    }

    public int getActionRefCount() {
        return _objActionRef.size();
    }
    
    public ArrayList<ActionRef> getActionRefList() {
    	// Returns the live list rather than a copy, so changes made through it alter this program
    	// directly.
    	return _objActionRef;
    }

    public void marshal(final Element elem) {
        // A null target element writes nothing instead of failing.
        if (elem == null) {
            return;
        }

        for (Iterator<ActionRef> it = _objActionRef.iterator(); it.hasNext();) {
        	ActionRef col = it.next();

            if (col != null) {
            	col.marshal(elem);
            }
        }
    }

    public boolean removeActionRef(final ActionRef obj) {
        return _objActionRef.remove(obj);
    }
    
    public ActionRef removeActionRef(final int index) {
        return _objActionRef.remove(index);
    }

    public void setActionRef(final int index, final ActionRef obj) {
        // A null value removes the entry and shifts later items down one index.
        if (obj == null) {
        	removeActionRef(index);
        } else {
        	_objActionRef.set(index, obj);
        }
    }

    public void setActionRefList(final ArrayList<ActionRef> setter) {
    	// Stores the given list itself, so later changes the caller makes to it show up here.
    	_objActionRef = setter;
    }
    
    public void unmarshal(final Element elem) {

        if (elem == null) {
            return;
        }
        
        NodeList nodeList = elem.getChildNodes();
		if (nodeList != null) {
			int len = nodeList.getLength();
			for (int i = 0; i < len; i++) {
				Node obj = nodeList.item(i);
				if (obj instanceof Element) {
					Element e = (Element) obj;
			        String name = e.getNodeName();
			        // Items are appended to whatever the list already holds, and addActionRef
			        // drops any null result from ActionRef.unmarshal.
			        if (name.equals("ActionRef")) {
			        	ActionRef item = ActionRef.unmarshal(e);
			            addActionRef(item);
			        }
				}
			}
		}
    }

    protected ArrayList<ActionRef> _objActionRef = new ArrayList<ActionRef>();

    public static final String TAGNAME = "Program";
}
