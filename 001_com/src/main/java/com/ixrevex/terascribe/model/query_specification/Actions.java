/*
 * An ordered collection of query specifications. It marshals each one directly under the given
 * element and rebuilds them from XML by their Sig attribute. Lookups go by position or by action
 * reference, and the add methods never store null.
 */
package com.ixrevex.terascribe.model.query_specification;

import java.util.ArrayList;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Actions {

	public boolean actionNameExisted(String actionName) {
		int count = getCount();
		for (int i = 0; i < count; i++) {
			if (getAction(i).actionNameExisted(actionName))
				return true;
		}
		return false;
	}

	public void addAction(int index, QuerySpecification newObj) {
		if (newObj == null)
			return;
		actionList.add(index, newObj);
	}

	public boolean addAction(QuerySpecification newObj) {
		if (newObj == null)
			return false;
		return actionList.add(newObj);
	}

	public void clear() {
		actionList.clear();
	}

	/**
	 * Out-of-range indices give null here, whereas getQuerySpecification lets the list throw.
	 */
	public QuerySpecification getAction(int index) {
		if ((index >= 0) && (index < actionList.size()))
			return actionList.get(index);
		else
			return null;
	}

	/**
	 * Returns the first action whose reference equals ref, ignoring case, or null when none
	 * matches or ref is null.
	 */
	public QuerySpecification getAction(String ref) {
		if (ref == null)
			return null;
		ListIterator<QuerySpecification> iter = actionList.listIterator();
		while (iter.hasNext()) {
			QuerySpecification spec = iter.next();
			if (ref.equalsIgnoreCase(spec.getActionRef()))
				return spec;
		}
		return null;
	}

	public int getCount() {
		return actionList.size();
	}

	public QuerySpecification getQuerySpecification(int index) {
		return actionList.get(index);
	}

	public void marshal(Element elem) {
		int count = actionList.size();
		for (int i = 0; i < count; ++i)
			getQuerySpecification(i).marshal(elem);
	}

	public QuerySpecification removeAction(int index) {
		return actionList.remove(index);
	}

	/**
	 * A null object removes the entry and shifts later ones down instead of storing null.
	 */
	public void setAction(int index, QuerySpecification obj) {
		if (obj == null)
			removeAction(index);
		else
			actionList.set(index, obj);
	}

	/**
	 * Adds to the existing list without clearing it, and ignores non-element nodes. Each child
	 * element's Sig chooses the subclass through the factory; a child whose Sig yields null is
	 * skipped.
	 */
	public void unmarshal(Element elem) {
		if (elem == null)
			return;
		NodeList nodeList = elem.getChildNodes();
		if (nodeList != null) {
			int len = nodeList.getLength();
			for (int i = 0; i < len; ++i) {
				Node n = nodeList.item(i);
				if (n instanceof Element) {
					Element e = (Element) n;
					String actionSig = e.getAttribute("Sig");
					QuerySpecification newAction = QuerySpecification.createNewQuerySpecification(actionSig);
					if (newAction != null) {
						newAction.unmarshal(e);
						addAction(newAction);
					}
				}
			}
		}
	}

	protected ArrayList<QuerySpecification> actionList = new ArrayList<QuerySpecification>();
	public static final String TAGNAME = "Actions";
}
