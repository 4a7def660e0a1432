package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.util.XmlUtil;

import java.util.Enumeration;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * <b>Objects view</b><br>
 * The sub-class of <b>ObjectsTreeNode</b>, means a Service Method on the Service Objects Tree.<br>
 * 
 */
@SuppressWarnings("all")
public class ObjectMethod extends ObjectsTreeNode {
    // Fields
    /**
     * Method's Name
     * 
     */
    private String name;

    /**
     * MethodID
     * 
     */
    private String identity;

    /**
     * Return value
     * 
     */
    private ObjectItem result;

    /**
     * User Data
     * 
     */
    private Properties userData;

    /**
     * tag name of the method element
     * 
     */
    public static final String TAG_NAME = "Method";

    // ---------------------------------------------------------------------------------------//
    // Constructors
    /**
     * Creates an empty method node.
     * 
     */
    public ObjectMethod() {
        super();
        objectType = ObjectsTreeNode.Type_Method;
        userData = null;
    }

    /**
     * Use this Constructor to instance an object of <b>ObjectMethod</b>.
     * 
     * @param name
     */
    public ObjectMethod(final String name) {
        this();
        setName(name);
    }

    /**
     * Use this Constructor to instance an object of <b>ObjectMethod</b>.
     * 
     * @param name
     * @param identity
     */
    public ObjectMethod(final String name, final String identity) {
        this();
        setName(name);
        setIdentity(identity);
    }

    // ---------------------------------------------------------------------------------------//
    // Public methods

    /**
     * This method would tell if this method-node can be dragged.
     * 
     * @return always <code>true</code>.
     */
    public boolean canDrag() {
        return true;
    }

    /**
     * Returns the var icon if the method has a non-html result, otherwise the html icon.
     * 
     */
    public ImageIcon getIcon() {
        ImageIcon result;
        // A method with no result item gets the html icon, not the var icon.
        if ((this.result != null) && !this.result.isHtmlResult())
            result = ObjectsView.OBJECT_METHOD_VAR_ICON;
        else
            result = ObjectsView.OBJECT_METHOD_HTML_ICON;

        return result;
    }

    /**
     * Get the identity of <b>ObjectMethod</b>.
     * 
     * @return
     *         <li>The internal field <b>identity</b> of the <b>ObjectMethod</b>.<br>
     */
    public String getIdentity() {
        return identity;
    }

    /**
     * Get the CALLMETHOD text to insert for this method, with a placeholder for each non-OUT parameter.
     * 
     */
    public String getInsertText() {
        String rst = "";
        // The cast assumes the parent is an ObjectObject. A detached method throws
        // NullPointerException here, and a method under another parent type throws
        // ClassCastException.
        rst = "<@CALLMETHOD OBJECT=my" + ((ObjectObject) getParent()).getName() + " Method='" + getName() + "(";
        boolean firstParameter = true;
        // Parameters keep the order of the children. OUT parameters get no placeholder. For
        // example, with params (IN, OUT, INOUT) the method text ends with "(" " ", " ")".
        for (ObjectsTreeNode element : getChildren())
            if (element.getNodeType() == ObjectsTreeNode.Type_Item) {
                // get the ObjectItem
                ObjectItem itm = (ObjectItem) element;

                // skip the OUT parameters
                if (itm.getDirection() == ObjectItem.PD_OUT)
                    continue;

                // get the separator
                if (!firstParameter)
                    rst += ", ";

                // set the parameter customString
                rst += "\" \"";

                // changed the flag
                firstParameter = false;
            }
        rst += ")'>";

        return rst;
    }

    /**
     * Get the method's name of <b>ObjectMethod</b>.
     * 
     * @return
     *         <li>The internal field <b>name</b> of the <b>ObjectMethod</b>.<br>
     */
    public String getName() {
        return name;
    }

    /**
     * Get the method's result node of <b>ObjectMethod</b>.
     * 
     * @return
     *         <li>The internal field <b>result</b> of the <b>ObjectMethod</b>.<br>
     */
    public ObjectItem getResultItem() {
        return result;
    }

    /**
     * Get the UserData.
     */
    public String getUserData(final String name) {
        // check the user data
        if (userData == null)
            return null;

        // get the value
        return userData.getProperty(name);
    }

    /**
     * Get UserData names enumeration
     * 
     */
    public Enumeration<?> getUserDataNames() {
        // Call this only after hasUserData() is true: userData is null until the first
        // setUserData, and this would throw.
        return userData.propertyNames();
    }

    /**
     * Return true, if the <b>ObjectMethod</b> has UserData presetting.
     * 
     */
    public boolean hasUserData() {
        if ((userData != null) && !userData.isEmpty())
            return true;
        return false;
    }

    /**
     * Set the identity of <b>ObjectMethod</b>.
     * 
     * @param id
     */
    public void setIdentity(final String id) {
        identity = id;
    }

    /**
     * Set the method's name of <b>ObjectMethod</b>.
     * 
     * @param name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Set the method's result node of <b>ObjectMethod</b>.
     * 
     * @param item
     */
    public void setResultItem(final ObjectItem item) {
        result = item;
    }

    /**
     * Set the UserData.
     */
    public void setUserData(final String name, final String data) {
        // user data not inited, init it
        if (userData == null)
            userData = new Properties();

        // set the value
        userData.put(name, data);
    }

    /**
     * Return the describe string of <b>ObjectMethod</b>.
     * 
     * @return A describe string like: "<i>methodName (var: result Type)</i>"
     */
    public String toString() {
        // A null name throws NullPointerException when building the StringBuffer.
        StringBuffer rst = new StringBuffer(name);

        if (result != null) {
            rst.append(" (");

            if (result.isVar())
                rst.append("var: ");

            rst.append(result.getTypeDescription());
            rst.append(")");
        }

        return rst.toString();
    }

    // ---------------------------------------------------------------------------------------//
    // Static methods

    /**
     * Use this method to marshal Object-Method type data, to the parameter <code>parent</code>
     * 
     * @param parent
     *            a element, which would be used to marshal the parameter method
     * @param method
     *            the method want to marshal
     * @return the marshaled element
     */
    public static Element marshal(final Element parent, final ObjectMethod method) {
        Document doc = parent.getOwnerDocument();

        // method
        Element elm = doc.createElement(ObjectMethod.TAG_NAME);

        // name
        elm.appendChild(XmlUtil.createTextElement(doc, "Name", method.getName()));

        // identity
        elm.appendChild(XmlUtil.createTextElement(doc, "Identity", "" + method.getIdentity()));

        // user data
        if (method.hasUserData()) {
            Element ue = doc.createElement("UserData");
            elm.appendChild(ue);

            // The order of Properties enumeration is not defined, so the order of UserData
            // children can change between saves. Each key becomes an element name, so keys must be
            // valid XML names.
            for (Enumeration<?> names = method.getUserDataNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                String data = method.getUserData(name);
                ue.appendChild(XmlUtil.createTextElement(doc, name, data));
            }
        }

        // parameters
        Element e = doc.createElement("Parameters");
        elm.appendChild(e);
        // Only item children are written. The result item is kept in its own field, not as a
        // child, and goes into a separate Result element.
        for (ObjectsTreeNode element : method.getChildren())
            if (element.getNodeType() == ObjectsTreeNode.Type_Item)
                ObjectItem.marshal(e, (ObjectItem) element);

        // result
        if (method.getResultItem() != null) {
            e = doc.createElement("Result");
            elm.appendChild(e);

            ObjectItem.marshal(e, method.getResultItem());
        }

        parent.appendChild(elm);
        return elm;
    }

    /**
     * Use this method to unmarshal the method from an element.
     * 
     * @param elm
     *            the element value
     * 
     * @return the object method value, or null if the element is not a method element
     */
    public static ObjectMethod unmarshal(final Element elm) {
        // The tag check is case-sensitive, but the child names inside are matched ignoring case.
        if (!elm.getNodeName().equals(ObjectMethod.TAG_NAME))
            return null;

        ObjectMethod method = new ObjectMethod();

        NodeList list = elm.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node e = list.item(i);
            if (e.getNodeType() == Element.ELEMENT_NODE) {
                String nodeName = e.getNodeName();

                // method name
                if (nodeName.equalsIgnoreCase("Name"))
                    method.setName(XmlUtil.getText(e));

                // method identity
                else if (nodeName.equalsIgnoreCase("Identity"))
                    method.setIdentity(XmlUtil.getText(e));

                // user data
                else if (nodeName.equalsIgnoreCase("UserData")) {
                    NodeList userDataList = e.getChildNodes();

                    for (int j = 0; j < userDataList.getLength(); j++) {
                        Node ue = userDataList.item(j);
                        if (ue.getNodeType() == Element.ELEMENT_NODE) {
                            String name = ue.getNodeName();
                            String data = XmlUtil.getText(ue);
                            method.setUserData(name, data);
                        }

                    }
                }

                // parameter items
                else if (nodeName.equalsIgnoreCase("Parameters")) {
                    Element[] paras = XmlUtil.findElementChildrenWithName(ObjectItem.TAG_NAME, (Element) e);
                    for (Element para : paras) {
                        // unmarshal never returns null here, because the array only holds found
                        // elements.
                        ObjectItem item = ObjectItem.unmarshal(para);
                        method.addChild(item);
                    }
                }

                // result item  
                else if (nodeName.equalsIgnoreCase("Result")) {
                    // Only the first Item under Result is used. Any further ones are ignored.
                    Element result = XmlUtil.findElementChildWithName(ObjectItem.TAG_NAME, (Element) e);
                    if (result != null) {
                        ObjectItem item = ObjectItem.unmarshal(result);
                        method.setResultItem(item);
                    }
                }
            }
        }

        return method;
    }
}
