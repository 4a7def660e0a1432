/*
 * Models the action that creates or connects to an object instance, keyed by the "cobj" signature.
 * It stores the instance variable name and scope, an expiry string, an init string and user
 * credentials, and writes them under ObjectInstance and UserInfo elements. Choosing an object or
 * method node in the objects tree through setData fills in the object name and identity and
 * derives a default action ID from the name.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.CreateObjectActionWindow;
import com.ixrevex.terascribe.view.objects.ObjectObject;
import com.ixrevex.terascribe.view.objects.ObjectsTreeNode;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class CreateObjectAction extends AbstractObjectSpecification {
	public CreateObjectAction() {
		super(ACTION_SIG);
		setResultOptions(true, false, true);
	}


	@Override
	public void addObjectInstanceToNameList(final Vector<String> nameList, final boolean methodResult) {
		// When method results are requested this action adds nothing; otherwise its variable name
		// is added once, skipping null and names already in the list.
		if (methodResult)
			return;

		if (instVarName != null && !nameList.contains(instVarName))
			nameList.add(instVarName);
	}


	/**
	 * Search strings are the variable name, the init string and the expiry, in that order, and any
	 * of them may be null.
	 */
	@Override
	public void addSearchUnit(final ArrayList<String> list) {
		list.add(getInstantVarName());
		list.add(getInitString());
		list.add(getExpiryURL());
	}


	@Override
	public CreateObjectAction clone() throws CloneNotSupportedException {
		return (CreateObjectAction) super.clone();
	}


	@Override
	public String getDetail() {
		// Builds the object name, then ":" plus the scope plus "$" when a scope is set, then the
		// variable name. Object Foo, scope Global and variable x give "Foo:Global$x", and a null
		// object name gives an empty string.
		String detailText = "";
		if (getObjectName() != null) {
			detailText += getObjectName();
			if (getInstantVarScope() != null)
				detailText += ":" + getInstantVarScope() + "$";
			if (getInstantVarName() != null)
				detailText += getInstantVarName();
		}
		return detailText;
	}


	public String getExpiryURL() {
		return expiryURL;
	}


	public String getInitString() {
		return initString;
	}


	public String getInstantVarName() {
		return instVarName;
	}


	public String getInstantVarScope() {
		return instVarScope;
	}


	public String getUserName() {
		return userName;
	}


	public String getUserPassword() {
		return password;
	}


	public Vector<String> getVarNames() {
		return varNames;
	}


	public boolean isSameObject(final Object object) {
		if (object == null || !(object instanceof ObjectObject))
			return false;

		// A match needs both the stored name and the stored identity to be set; if either is null
		// the object is treated as different.
		if (getObjectName() != null && getObjectIdentity() != null) {
			ObjectObject objectObject = (ObjectObject) object;
			return StringUtil.Equals(getObjectName(), objectObject.getName())
					&& StringUtil.Equals(getObjectIdentity(), objectObject.getIdentity());
		}
		return false;
	}


	public boolean isUseExistingObject() {
		return useExistingObject;
	}


	@Override
	public void setData(final ObjectsTreeNode node) {
		ObjectObject object = null;
		// A method node stands for its parent object, and nodes of any other type leave the action
		// unchanged.
		if (node.getNodeType() == ObjectsTreeNode.Type_Method) {
			object = (ObjectObject) node.getParent();
		} else if (node.getNodeType() == ObjectsTreeNode.Type_Object) {
			object = (ObjectObject) node;
		} else {
			return;
		}
		// Only a different object resets the action: the name, an ID of the form Create_ plus the
		// name (such as Create_Foo), the identity and the loaded flag are all replaced.
		if (!isSameObject(object)) {
			setObjectName(object.getName());
			String id = "Create_" + getObjectName();
			this.setID(id);

			QuerySpecification rootSpecification = getRoot();
			// If the root already holds an action with that ID, this node is passed to the root's
			// name check for new children.
			if (rootSpecification != null && actionNameExisted(id, rootSpecification)) {
				getRoot().checkActionNameForNewChildren(new QuerySpecification[] { this });
			}

			setObjectIdentity(object.getIdentity());
			setObjectLoaded(true);
		}
	}


	public void setExpiryURL(final String url) {
		expiryURL = url;
	}


	public void setInitString(final String initString) {
		this.initString = initString;
	}


	public void setInstantVarName(final String varName) {
		instVarName = varName;
	}


	public void setInstantVarScope(final String varScope) {
		instVarScope = varScope;
	}


	public void setUseExistingObject(final boolean isUseExistingObject) {
		useExistingObject = isUseExistingObject;
	}


	public void setUserName(final String userName) {
		this.userName = userName;
	}


	public void setUserPassword(final String pswd) {
		password = pswd;
	}


	@Override
	protected QuerySpecification _newEmptyQuerySpecification() {
		return new CreateObjectAction();
	}


	@Override
	protected ActionWindow createActionWindow() {
		return new CreateObjectActionWindow("CreateObjectInstance", this);
	}


	@Override
	protected void localMarshal(final Element elem) {
		super.localMarshal(elem);

		// ConnectToExisting is written as "True" or "False". Null name and scope become empty
		// elements, while Expiry and InitString are written only when they are not empty.
		Element instElem = XmlUtil.createElementwithAttr(elem, "ObjectInstance", "ConnectToExisting",
				isUseExistingObject() ? "True" : "False");
		if (instElem != null) {
			XmlUtil.createTextOrCDataElementChild(instElem, "Name", instVarName == null ? "" : instVarName);
			XmlUtil.createTextOrCDataElementChild(instElem, "Scope", instVarScope == null ? ""
					: instVarScope);
			if (expiryURL != null && expiryURL.length() > 0)
				XmlUtil.createTextOrCDataElementChild(instElem, "Expiry", expiryURL);
			if (initString != null && initString.length() > 0)
				XmlUtil.createTextOrCDataElementChild(instElem, "InitString", initString);
		}

		Element infoElem = XmlUtil.createElementwithAttr(elem, "UserInfo", "Encrypted", "True");
		XmlUtil.createTextOrCDataElementChild(infoElem, "UserName", userName);
		XmlUtil.createTextOrCDataElementChild(infoElem, "Password", password);
	}


	@Override
	protected void localUnmarshal(final Element elem) {
		super.localUnmarshal(elem);

		Element instElem = XmlUtil.findElementChildWithName("ObjectInstance", elem);
		if (instElem != null) {
			// Boolean.parseBoolean ignores case, so the written "True" reads back as true. Child
			// tags are matched ignoring case, and a field whose tag is absent keeps its current
			// value.
			String v = instElem.getAttribute("ConnectToExisting");
			if (v == null)
				useExistingObject = false;
			else
				useExistingObject = Boolean.parseBoolean(v);
			NodeList children = instElem.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) n;
					String nodeName = e.getNodeName();
					if (nodeName.equalsIgnoreCase("Name"))
						instVarName = XmlUtil.getText(e);
					else if (nodeName.equalsIgnoreCase("Scope"))
						instVarScope = XmlUtil.getText(e);
					else if (nodeName.equalsIgnoreCase("Expiry"))
						expiryURL = XmlUtil.getText(e);
					else if (nodeName.equalsIgnoreCase("InitString"))
						initString = XmlUtil.getText(e);
				}
			}
		}

		// Credentials are read only from element children named UserName and Password; when
		// UserInfo is missing, both fields are left as they were.
		Element infoElem = XmlUtil.findElementChildWithName("UserInfo", elem);
		if (infoElem != null) {
			NodeList children = infoElem.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					Element e = (Element) n;
					String nodeName = e.getNodeName();
					if (nodeName.equalsIgnoreCase("UserName"))
						userName = XmlUtil.getText(e);
					else if (nodeName.equalsIgnoreCase("Password"))
						password = XmlUtil.getText(e);
				}
			}
		}
	}


	private String userName;

	private String password;

	private String instVarName;

	private String instVarScope;

	private String expiryURL;

	private String initString;

	private boolean useExistingObject = false;

	private final Vector<String> varNames = new Vector<String>();

	public static final String ACTION_SIG = "cobj";

	public static final ImageIcon SPECIFICATIONICON = Icons.getActionsImageIcon("object_create.png");
}
