/*
 * Describes a query dependency on a named object by holding a name and an identity string,
 * comparing and hashing both without regard to case. Each field is written to and read from its
 * own child XML element through the localMarshal and localUnmarshal hooks, and the part of the
 * identity before "://" picks the handler type that getImageIcon maps to an icon.
 */
package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.util.XmlUtil;
import com.ixrevex.terascribe.view.objects.ObjectHandler;
import com.ixrevex.terascribe.view.objects.ObjectsView;

import javax.swing.ImageIcon;

import org.w3c.dom.Element;

public class ObjectSource extends DependentSource {
	
	public static int getObjectType(final String objIdentity) {
		
		if (objIdentity == null) return ObjectHandler.HANDLER_UNKNOWN;
		
		int index = objIdentity.indexOf("://");
		String id = index == -1 ? objIdentity: objIdentity.substring(0, index);
		return ObjectHandler.getHandlerType(id);
	}
	
	public Object clone() {
		ObjectSource clone;
		try {
			// The only fields this class adds are immutable strings, so a shallow copy already
			// gives an independent source.
			clone = (ObjectSource) super.clone();
		} catch (Exception e) {
			// If the superclass refuses to clone, a fresh instance is built that carries only the
			// name and the identity.
			clone = new ObjectSource();
			clone.setObjectName(getObjectName());
			clone.setObjectIdentity(getObjectIdentity());
		}
		return clone;
	}

	/*
	 * @see com.ixrevex.terascribe.model.query_specification.DependentSource#equals(java.lang.Object)
	 */
	public boolean equals(final Object obj) {
		if (obj instanceof ObjectSource) {
			ObjectSource s = (ObjectSource) obj;
			// Both fields must match ignoring case, and a null field on the other side makes
			// equalsIgnoreCase return false.
			return objectName.equalsIgnoreCase(s.getObjectName())
					&& objectIdentity.equalsIgnoreCase(s.getObjectIdentity());
		}
		return false;
	}

	/*
	 * @see com.ixrevex.terascribe.model.query_specification.DependentSource#getDisplayName()
	 */
	public String getDisplayName() {
		return getObjectName();
	}

	/*
	 * @see com.ixrevex.terascribe.model.query_specification.DependentSource#getImageIcon()
	 */
	public ImageIcon getImageIcon() {
		int type = getObjectType(objectIdentity);
		// Only the JavaBean handler type has an icon here. Every other type, including unknown or
		// null identities, yields null.
		if (type == ObjectHandler.HANDLER_JAVABEAN) {
			return ObjectsView.JAVABEAN_OBJECT_ICON;
		}
		return null;
	}

	public String getObjectIdentity() {
		return objectIdentity;
	}

	public String getObjectName() {
		return objectName;
	}

	/*
	 * @see com.ixrevex.terascribe.model.query_specification.DependentSource#hashCode()
	 */
	public int hashCode() {
		// Hashes both strings ignoring case, so two sources equal ignoring case hash alike.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((objectIdentity == null) ? 0 : caseFoldedHash(objectIdentity));
		result = prime * result
				+ ((objectName == null) ? 0 : caseFoldedHash(objectName));
		return result;
	}

	private static int caseFoldedHash(final String s) {
		int h = 0;
		for (int i = 0; i < s.length(); i++) {
			// Folding each character to upper case and then lower case mirrors how
			// String.equalsIgnoreCase compares characters, so strings it treats as equal produce
			// the same hash, as equals requires.
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
	}

	public void setObjectIdentity(final String objId) {
		objectIdentity = objId;
	}

	public void setObjectName(final String name) {
		objectName = name;
	}

	protected void localMarshal(final Element elem) {
		// A null field writes no child element, and unmarshalling then leaves that field as it
		// was.
		if (objectIdentity != null) {
			XmlUtil.createTextOrCDataElementChild(elem, OBJECTIDENTITYTAGNAME,
					objectIdentity);
		}
		if (objectName != null) {
			XmlUtil.createTextOrCDataElementChild(elem, OBJECTNAMETAGNAME,
					objectName);
		}
	}

	protected void localUnmarshal(final Element elem) {
		Element e = XmlUtil.findElementChildWithName(OBJECTIDENTITYTAGNAME,
				elem);
		if (e != null) {
			objectIdentity = XmlUtil.getText(e);
		}
		e = XmlUtil.findElementChildWithName(OBJECTNAMETAGNAME, elem);
		if (e != null) {
			objectName = XmlUtil.getText(e);
		}
	}

	private String objectName;
	private String objectIdentity;

	private static final long serialVersionUID = -1678188483368322132L;

	private static final String OBJECTIDENTITYTAGNAME = "ObjectIdentity";
	private static final String OBJECTNAMETAGNAME = "ObjectName";
}
