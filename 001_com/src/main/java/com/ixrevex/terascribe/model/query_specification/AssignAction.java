/*
 * An assign action holding a list of variables. A variable is written as a plain AssignItem with
 * name, value and scope, or, when its scope is Cookie, as a Cookie element that also carries
 * expiry, path, domain and an optional Secure attribute. The list is created lazily, and
 * getVariableList seeds it with one blank variable so callers get something to edit. Reading
 * appends parsed variables to the list, and clone copies each variable so the copy can be edited
 * on its own.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.AssignActionWindow;

import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class AssignAction extends QuerySpecification {

	public AssignAction() {
		super(ACTION_SIG);
		// Result options are fixed at (false, false, true) for every assign action.
		setResultOptions(false, false, true);
	}

	/**
	 * Appends five strings per variable, in the order name, value, expiry, path, domain, so two
	 * variables add ten entries.
	 */
	public void addSearchUnit(ArrayList<String> list) {
		if (variableList != null) {
			for (Variable v : variableList) {
				list.add(v.getName());
				list.add(v.getValue());
				list.add(v.getExpiry());
				list.add(v.getPath());
				list.add(v.getDomain());
			}
		}
	}

	public void addVariable(String name, String value) {
		if (variableList == null)
			variableList = new ArrayList<Variable>();
		variableList.add(new Variable(name, value));
	}

	public void addVariable(String name, String value, String scope) {
		if (variableList == null)
			variableList = new ArrayList<Variable>();
		variableList.add(new Variable(name, value, scope));
	}

	public void addVariable(String name, String value, String scope, String expiry, String path, String domain) {
		if (variableList == null)
			variableList = new ArrayList<Variable>();
		variableList.add(new Variable(name, value, scope, expiry, path, domain));
	}

	public void addVariable(Variable var) {
		if (variableList == null)
			variableList = new ArrayList<Variable>();
		variableList.add(var);
	}

	public void clearVariableList() {
		if (variableList != null)
			variableList.clear();
	}

	public QuerySpecification clone() throws CloneNotSupportedException {
		AssignAction clone = (AssignAction) super.clone();
		// Gives the clone its own list before adding, so the copied variables never land in this
		// action's list.
		if (clone != null && variableList != null) {
			clone.setVariableList(new ArrayList<Variable>());
			Variable v;
			// The update clause runs after the body, so v already holds the next element when its
			// clone is added.
			for (ListIterator<Variable> iter = variableList.listIterator(); iter.hasNext(); clone
					.addVariable((Variable) v.clone()))
				v = iter.next();

		}
		return clone;
	}

	/**
	 * Joins each variable's string form with semicolons, so three variables give "a;b;c". The
	 * result is empty when the list is null or empty.
	 */
	public String getDetail() {
		String rst = "";
		if (variableList == null)
			return rst;
		for (int i = 0; i < variableList.size(); i++) {
			Variable v = variableList.get(i);
			if (i != 0)
				rst += ";";
			rst += v;
		}

		return rst;
	}

	/**
	 * A null list is replaced by one holding a single default Variable, so the first call on a
	 * fresh action returns one entry, not zero.
	 */
	public ArrayList<Variable> getVariableList() {
		if (variableList == null) {
			variableList = new ArrayList<Variable>();
			variableList.add(new Variable());
		}
		return variableList;
	}

	public void setVariableList(ArrayList<Variable> list) {
		variableList = list;
	}

	protected QuerySpecification _newEmptyQuerySpecification() {
		return new AssignAction();
	}

	protected ActionWindow createActionWindow() {
		return new AssignActionWindow("Assign", this);
	}

	/**
	 * Null entries are skipped, and each variable's scope must be non-null. Cookie scope is
	 * matched ignoring case, and default scope is written as empty text.
	 */
	protected void localMarshal(Element elem) {
		super.localMarshal(elem);
		if (variableList != null) {
			for (Variable v : variableList) {
				if( v == null)
					continue;
				if (v.getScope().equalsIgnoreCase(COOKIE_TAG))
					doCookieTagMaker(elem, v);
				else {
					Element e = XmlUtil.createElement(elem, ITEM_TAG);
					XmlUtil.createTextOrCDataElementChild(e, ITEM_NAME_TAG, v.getName());
					XmlUtil.createTextOrCDataElementChild(e, ITEM_VALUE_TAG, v.getValue());
					XmlUtil.createTextOrCDataElementChild(e, ITEM_SCOPE_TAG, v.isDefaultScope() ? "" : v.getScope());
				}
			}

		}
	}

	/**
	 * Accepts both AssignItem and Cookie elements. A Cookie element forces cookie scope before its
	 * first child is read, so expiry, path and domain are kept even if no Scope tag appears; its
	 * Secure attribute gives the secure flag, empty when absent.
	 */
	protected void localUnmarshal(Element elem) {
		super.localUnmarshal(elem);
		Node obj;
		// Parsed variables are appended to any already held. For an AssignItem, Expiry, Path and
		// Domain count only after a Scope of Cookie has been read: Scope=Cookie then Path=/ keeps
		// the path, but Path before Scope drops it. Inside a Cookie element, a Scope child with
		// another value stops later cookie fields from being kept.
		NodeList nodeList = elem.getChildNodes();
		if (nodeList != null) {
			for (int i = 0; i < nodeList.getLength(); i++)
				if ((obj = nodeList.item(i)) instanceof Element
						&& (obj.getNodeName().equals(ITEM_TAG) || obj.getNodeName().equals(COOKIE_TAG))) {
					Variable var = new Variable();
					if (obj.getNodeName().equals(COOKIE_TAG))
						var.setSecure(((Element) obj).getAttribute(COOKIE_ATTR_SECURE));
					String varScope = null;
					NodeList itemNodeList = obj.getChildNodes();
					for (int j = 0; j < itemNodeList.getLength(); j++) {
						Node n = itemNodeList.item(j);
						if (n instanceof Element) {
							String tn = n.getNodeName();
							String tv = XmlUtil.getText(n);
							// Runs on the first element child whatever its tag, so the cookie
							// scope is in place before that child's own tag is checked.
							if (varScope == null && obj.getNodeName().equals(COOKIE_TAG)) {
								varScope = COOKIE_TAG;
								var.setScope(COOKIE_TAG);
							}
							if (tn.equals(ITEM_NAME_TAG)){
								var.setName(tv);
							}
							else if (tn.equals(ITEM_VALUE_TAG)){
								var.setValue(tv);
							}
							else if (tn.equals(ITEM_SCOPE_TAG)) {
								var.setScope(tv);
								varScope = tv;
							}
							if (varScope != null && varScope.equals(COOKIE_TAG)) {
								if (tn.equals(COOKIE_EXPIRY_TAG))
									var.setExpiry(tv);
								else if (tn.equals(COOKIE_PATH_TAG))
									var.setPath(tv);
								else if (tn.equals(COOKIE_DOMAIN_TAG))
									var.setDomain(tv);
							}
						}
					}
					addVariable(var);
				}

		}
	}

	private void doCookieTagMaker(Element elem, Variable v) {
		Element e = XmlUtil.createElement(elem, COOKIE_TAG);
		// The Secure attribute is written only when non-empty, which matches the empty value read
		// back when it is absent; getSecure must be non-null.
		if (v.getSecure().length() > 0)
			e.setAttribute(COOKIE_ATTR_SECURE, v.getSecure());
		XmlUtil.createTextOrCDataElementChild(e, ITEM_NAME_TAG, v.getName());
		XmlUtil.createTextOrCDataElementChild(e, ITEM_VALUE_TAG, v.getValue());
		XmlUtil.createTextOrCDataElementChild(e, COOKIE_EXPIRY_TAG, v.getExpiry());
		XmlUtil.createTextOrCDataElementChild(e, COOKIE_PATH_TAG, v.getPath());
		XmlUtil.createTextOrCDataElementChild(e, COOKIE_DOMAIN_TAG, v.getDomain());
	}

	private ArrayList<Variable> variableList;
	public static final String TAGNAME = "AssignAction";
	public static final String ACTION_SIG = "asgn";
	/**
	 * Loaded once, when the class initialises.
	 */
	public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("logic_assisgn.png");
	private static final String ITEM_TAG = "AssignItem";
	private static final String COOKIE_TAG = "Cookie";
	private static final String COOKIE_ATTR_SECURE = "Secure";
	private static final String COOKIE_EXPIRY_TAG = "Expiry";
	private static final String COOKIE_PATH_TAG = "Path";
	private static final String COOKIE_DOMAIN_TAG = "Domain";
	private static final String ITEM_NAME_TAG = "Name";
	private static final String ITEM_VALUE_TAG = "Value";
	private static final String ITEM_SCOPE_TAG = "Scope";
}
