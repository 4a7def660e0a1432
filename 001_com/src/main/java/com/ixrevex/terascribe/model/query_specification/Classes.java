/*
 * Keeps an ordered, growable list of TcfClass entries, with index-checked access and
 * case-insensitive lookup by name. It maps the list to and from XML as one ClassDef element per
 * entry, and skips nulls when adding and marshalling.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.ListIterator;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Classes implements Cloneable {
	public Classes() {
	}


	/**
	 * An index outside 0 to size minus one, including an index equal to the size, appends instead
	 * of inserting; a null object is ignored.
	 */
	public void addTcfClass(final int index, final TcfClass object) {
		if (object != null) {
			if (index >= 0 && index < tcfClasses.size())
				tcfClasses.add(index, object);
			else
				addTcfClass(object);
		}
	}


	public void addTcfClass(final TcfClass object) {
		if (object != null)
			tcfClasses.add(object);
	}


	public void clear() {
		tcfClasses.clear();
	}


	public TcfClass getTcfClass(final int index) {
		if (index >= 0 && index < tcfClasses.size())
			return tcfClasses.get(index);
		return null;
	}


	/**
	 * Returns the first entry whose name equals the argument ignoring case, so "Foo" finds a class
	 * named "FOO"; returns null when no entry matches.
	 */
	public TcfClass getTCFClass(final String className) {
		ListIterator<TcfClass> iter = tcfClasses.listIterator();
		while (iter.hasNext()) {
			TcfClass cls = iter.next();
			if (cls.getName().equalsIgnoreCase(className))
				return cls;
		}
		return null;
	}


	public int getTcfClassCount() {
		return tcfClasses.size();
	}


	public int getTcfClassIndex(final TcfClass cls) {
		return tcfClasses.indexOf(cls);
	}


	public void marshal(final Element elem) {
		Iterator<TcfClass> iterator = tcfClasses.iterator();
		while (iterator.hasNext()) {
			TcfClass tcfClass = iterator.next();
			if (tcfClass != null)
				tcfClass.marshal(XmlUtil.createElement(elem, "ClassDef"), true);
		}
	}


	public TcfClass removeTcfClass(final int index) {
		return tcfClasses.remove(index);
	}


	/**
	 * The index is read before removal, so it is the position the object held, or -1 when the
	 * object was not in the list and nothing was removed.
	 */
	public int removeTcfClass(final TcfClass obj) {
		int index = getTcfClassIndex(obj);
		tcfClasses.remove(obj);
		return index;
	}


	/**
	 * Out-of-range indexes are ignored, and a null object removes the entry at that index instead
	 * of storing null.
	 */
	public void setTcfClass(final int index, final TcfClass obj) {
		if (index < 0 || index >= tcfClasses.size())
			return;
		if (obj == null)
			removeTcfClass(index);
		else
			tcfClasses.set(index, obj);
	}


	/**
	 * Each child element named ClassDef, in any letter case, becomes a new TcfClass appended after
	 * the current entries; other nodes are skipped.
	 */
	public void unmarshal(final Element elem, final boolean includeImplementation) {
		if (elem == null)
			return;

		NodeList nodeList = elem.getChildNodes();
		if (nodeList != null) {
			int len = nodeList.getLength();
			for (int i = 0; i < len; i++) {
				Node node = nodeList.item(i);
				if (node instanceof Element) {
					Element e = (Element) node;
					String name = e.getNodeName();
					if (name.equalsIgnoreCase("ClassDef")) {
						TcfClass tClass = new TcfClass();
						tClass.unmarshal(e, includeImplementation);
						addTcfClass(tClass);
					}
				}
			}
		}
	}


	protected ArrayList<TcfClass> tcfClasses = new ArrayList<TcfClass>();

	public static final String TAGNAME = "Classes";
}
