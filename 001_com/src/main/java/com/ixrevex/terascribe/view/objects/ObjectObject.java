package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.util.XmlUtil;

import java.util.Enumeration;
import java.util.Objects;
import java.util.Properties;

import javax.swing.ImageIcon;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * <b>Objects view</b><br>
 * The sub-class of <b>ObjectsTreeNode</b>, means a Service Object on the Service Objects Tree.<br>
 * 
 */
@SuppressWarnings("all")
public class ObjectObject extends ObjectsTreeNode {
    // Fields
    /**
     * Object's name
     * 
     */
    private String name;

    /**
     * Object's identity
     * 
     */
    private String identity;

    /**
     * User Data
     * 
     */
    private Properties userData;

    /**
     * tag name of the object element
     * 
     */
    public static String TAG_NAME = "Object";

    // ---------------------------------------------------------------------------------------//
    // Constructors
    /**
     * Creates an empty object node.
     */
    public ObjectObject() {
        super();
        objectType = ObjectsTreeNode.Type_Object;
        name = null;
        userData = null;
    }

    /**
     * Use this Constructor to instance an object of <b>ObjectObject</b>, parameter include: name; identity.<br>
     * 
     * @param name
     * @param identity
     */
    public ObjectObject(final String name, final String identity) {
        this(name);
        // identity stays null when the private name-only constructor is used on its own.
        this.identity = identity;
    }

    /**
     * Use this Constructor to instance an object of <b>ObjectObject</b>, parameter include: name.<br>
     * 
     * @param name
     */
    private ObjectObject(final String name) {
        this();
        this.name = name;
    }

    // ---------------------------------------------------------------------------------------//
    // Public methods

    /**
     * This method used to tell if this Objects-Tree-Node can be dragged.
     * 
     * @return because the <b>ObjectObject</b> should be could be dragged, so the method return "<b>true</b>"
     * 
     * @see com.ixrevex.terascribe.view.objects.ObjectsTreeNode#canDrag()
     */
    public boolean canDrag() {
        return true;
    }

    /**
     * Get the new value of <b>operateRefreshFunction</b>. The Function-Name: <b>Refresh</b>
     * 
     * @see com.ixrevex.terascribe.view.objects.ObjectsTreeNode#canOperateRefreshFunction()
     */
    public boolean canOperateRefreshFunction() {
        return true;
    }

    /**
     * Get the new value of <b>operateRemoveFunction</b>.
     * 
     * @see com.ixrevex.terascribe.view.objects.ObjectsTreeNode#canOperateRemoveFunction()
     */
    public boolean canOperateRemoveFunction() {
        return true;
    }

    /**
     * test if the piont object are the same to the parameter.
     * 
     * @param oName
     *            the objectName should be checked
     * @param oId
     *            the objectId should be checked
     * @return <code>boolean</code>, other done with name.equals(oName) && identity.equals(oId)
     */
    public boolean equals(final String oName, final String oId) {
        // A null-safe comparison, so a null name or identity only matches a null argument. The
        // match is case-sensitive, unlike ObjectService.getLoadedObject.
        return Objects.equals(name, oName) && Objects.equals(identity, oId);
    }

    /**
     * Get the icon matching the handler type of this object.
     * 
     * @return
     *         <li>the JavaBean icon for a <b>JAVABEAN</b> handler.<br>
     *         <li>the TCF icon for a <b>TCF</b> handler.<br>
     *         <li>otherwise null.<br>
     */
    public ImageIcon getIcon() {
        ImageIcon rst = null;
        // For any other handler type the icon is null, and the tree draws no icon.
        if (getHandlerType() == ObjectHandler.HANDLER_JAVABEAN)
            rst = ObjectsView.JAVABEAN_OBJECT_ICON;
        else if (getHandlerType() == ObjectHandler.HANDLER_TCF)
            rst = ObjectsView.TCF_OBJECT_ICON;

        return rst;
    }

    /**
     * Get the identity of <b>ObjectObject</b>.
     * 
     * @return
     *         <li>The internal field <b>identity</b> of the <b>ObjectObject</b>.<br>
     */
    public String getIdentity() {
        return identity;
    }

    /**
     * Get the insert text of Object-Object.
     * 
     * @return An ASSIGN text like: "<i>&lt;@ASSIGN NAME="request$my[Name]Obj" VALUE="&lt;@CREATEOBJECT TYPE='[Type]' OBJECTID='my[Name]'&gt;"&gt;</i>"
     * 
     */
    public String getInsertText() {
        String rst = "";

        // ASSIGN header
        rst += "<@ASSIGN NAME=\"request$my" + getName() + "Obj\" VALUE=\"<@CREATEOBJECT TYPE='";

        // JAVABEAN
        if (getHandlerType() == ObjectHandler.HANDLER_JAVABEAN)
            rst += "JAVABEAN";

        // TCF
        else if (getHandlerType() == ObjectHandler.HANDLER_TCF)
            rst += "TCF";

        rst += "' OBJECTID='my" + getName() + "'>\">";

        return rst;
    }

    /**
     * Get the name of <b>ObjectObject</b>.
     * 
     * @return
     *         <li>The internal field <b>name</b> of the <b>ObjectObject</b>.<br>
     */
    public String getName() {
        return name;
    }

    /**
     * Get the ToolTip Text of this tree node, the path of the parent service.
     * 
     * @return ObjectService Path
     */
    public String getToolTip() {
        // get the ObjectService
        ObjectService service = (ObjectService) getParent();

        // return the service path
        return service.getPath();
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
        // userData is null until the first setUserData, so check hasUserData() before calling.
        return userData.propertyNames();
    }

    /**
     * Return true, if the <b>ObjectObject</b> has UserData presetting.
     * 
     */
    public boolean hasUserData() {
        if ((userData != null) && !userData.isEmpty())
            return true;
        return false;
    }

    /**
     * Set the identity of <b>ObjectObject</b>.
     * 
     * @param id
     */
    public void setIdentity(final String id) {
        identity = id;
    }

    /**
     * Set the name of <b>ObjectObject</b>.
     * 
     * @param name
     */
    public void setName(final String name) {
        this.name = name;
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
     * Return a string value to describe the <b>ObjectObject</b>.<br>
     * Just couple: "<i><b>ObjectName</b></i><br>
     * 
     * @return TreeNode name string.
     * 
     */
    public String toString() {
        return name;
    }

    // ---------------------------------------------------------------------------------------//
    // Static method.
    //
    /**
     * Marshal the <b>ObjectObject</b> data into a new element under the given parent.
     * 
     * @param parent
     *            which would be used to add the element marshal the object.
     * @param object
     *            the object want to marshal
     * @return the marshaled element
     */
    public static Element marshal(final Element parent, final ObjectObject object) {
        Document doc = parent.getOwnerDocument();

        // Object
        Element elm = doc.createElement(ObjectObject.TAG_NAME);

        // name
        elm.appendChild(XmlUtil.createTextElement(doc, "Name", object.getName()));

        //identity
        elm.appendChild(XmlUtil.createTextElement(doc, "Identity", object.getIdentity()));

        // user data
        if (object.hasUserData()) {
            Element ue = doc.createElement("UserData");
            elm.appendChild(ue);

            for (Enumeration<?> names = object.getUserDataNames(); names.hasMoreElements();) {
                String name = (String) names.nextElement();
                String data = object.getUserData(name);
                ue.appendChild(XmlUtil.createTextElement(doc, name, data));
            }
        }

        // methods
        Element e = doc.createElement("Methods");
        elm.appendChild(e);
        for (ObjectsTreeNode element : object.getChildren())
            if (element.getNodeType() == ObjectsTreeNode.Type_Method)
                ObjectMethod.marshal(e, (ObjectMethod) element);

        parent.appendChild(elm);
        return elm;
    }

    /**
     * Use this method to unmarshal the object from an element.
     * 
     * @param elm
     *            the element value
     * 
     * @return the object object value, or null if the element is not an object element
     */
    public static ObjectObject unmarshal(final Element elm) {
        if (!elm.getNodeName().equals(ObjectObject.TAG_NAME))
            return null;

        ObjectObject object = new ObjectObject();

        NodeList list = elm.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node e = list.item(i);
            if (e.getNodeType() == Element.ELEMENT_NODE) {
                String nodeName = e.getNodeName();

                // object name
                if (nodeName.equalsIgnoreCase("Name"))
                    object.setName(XmlUtil.getText(e));

                // object id
                else if (nodeName.equalsIgnoreCase("Identity"))
                    object.setIdentity(XmlUtil.getText(e));

                // user data
                else if (nodeName.equalsIgnoreCase("UserData")) {
                    NodeList userDataList = e.getChildNodes();

                    for (int j = 0; j < userDataList.getLength(); j++) {
                        Node ue = userDataList.item(j);
                        if (ue.getNodeType() == Element.ELEMENT_NODE) {
                            String name = ue.getNodeName();
                            String data = XmlUtil.getText(ue);
                            object.setUserData(name, data);
                        }

                    }
                }

                // methods
                else if (nodeName.equalsIgnoreCase("Methods")) {
                    // The hard-coded "Method" has to stay equal to ObjectMethod.TAG_NAME, or
                    // ObjectMethod.unmarshal returns null and a null child is added.
                    Element[] methods = XmlUtil.findElementChildrenWithName("Method", (Element) e);
                    for (Element methodElement : methods) {
                        ObjectMethod method = ObjectMethod.unmarshal(methodElement);
                        object.addChild(method);
                    }

                    // reorder the children
                    object.sortChildren(object.getNamedComparator());
                }
            }
        }

        return object;
    }
}
