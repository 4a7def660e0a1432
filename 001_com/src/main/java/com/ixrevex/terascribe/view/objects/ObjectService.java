package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.util.XmlUtil;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * 
 * <b>Objects view</b><br>
 * The sub-class of <b>ObjectsTreeNode</b>, means a Service Host on the Service Objects Tree.<br>
 * 
 */
@SuppressWarnings("all")
public class ObjectService extends ObjectsTreeNode {
    // Fields
    /**
     * Host Name
     * 
     */
    private String name;

    /**
     * Host Path
     * 
     */
    private String path;

    /**
     * tag name of the service element
     * 
     */
    public static String TAG_NAME = "ObjectService";

    // ---------------------------------------------------------------------------------------//
    // Constructors
    /**
     * Creates an empty service node.
     * 
     */
    public ObjectService() {
        super();
        objectType = ObjectsTreeNode.Type_Service;
    }

    /**
     * Creates a service node with the given name and path.
     * 
     * @param name
     * @param path
     */
    public ObjectService(final String name, final String path) {
        this();
        this.name = name;
        this.path = path;
    }

    // ---------------------------------------------------------------------------------------//
    // Public methods

    /**
     * Get the new value of <b>operateRefreshFunction</b>.
     * 
     * @see com.ixrevex.terascribe.view.objects.ObjectsTreeNode#canOperateRefreshFunction()
     */
    public boolean canOperateRefreshFunction() {
        return true;
    }

    /**
     * Get the new value of <b>operateRemoveFunction</b>. The Function-Name: <b>Remove Service</b>
     * 
     * @see com.ixrevex.terascribe.view.objects.ObjectsTreeNode#canOperateRemoveFunction()
     */
    public boolean canOperateRemoveFunction() {
        return true;
    }

    /**
     * Finds a loaded child object by name and identity, ignoring case.
     * 
     * @param name
     *            the Object's name
     * @param id
     *            the identity of the Object
     * @return <code>ObjectObject</code> loaded object, <i>same as the (name, Id) param determine</i>, or null.
     */
    public ObjectObject getLoadedObject(final String name, final String id) {
        for (ObjectsTreeNode element : getChildren())
            if (element.getNodeType() == ObjectsTreeNode.Type_Object) {
                ObjectObject o = (ObjectObject) element;
                // A null name or identity on a child throws NullPointerException. The match
                // ignores case, unlike ObjectObject.equals, which is exact.
                if (o.getName().equalsIgnoreCase(name) && o.getIdentity().equalsIgnoreCase(id))
                    return o;
            }

        return null;
    }

    /**
     * Get Host Name of this <b>Object-Service</b>.
     * 
     * @return
     *         <li>The internal field <b>name</b> of this <b>Object-Service</b>.<br>
     */
    public String getName() {
        return name;
    }

    /**
     * Get Host Path of this <b>Object-Service</b>.
     * 
     * @return
     *         <li>The internal field <b>path</b> of this <b>Object-Service</b>.<br>
     */
    public String getPath() {
        return path;
    }

    /**
     * Get the ToolTip Text of this tree node, the path of this service.
     * 
     * @return Service Path
     */
    public String getToolTip() {
        // get the service
        ObjectService service = this;

        // return service path
        return service.getPath();
    }

    /**
     * Set the Host Name of this <b>Object-Service</b>.
     * 
     * @param name
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * Set the Host Path of this <b>Object-Service</b>.
     * 
     * @param path
     */
    public void setPath(final String path) {
        this.path = path;
    }

    /**
     * Return a string value to describe the <b>Object-Service</b>.<br>
     * Just couple: "<i><b>HostName</b></i><br>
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
     * Marshal the Service-Object to XML under the given parent.
     * 
     * @return the marshaled element, named <code>TAG_NAME</code>
     */
    public static Element marshal(final Element parent, final ObjectService service) {
        Document doc = parent.getOwnerDocument();

        // service
        Element elm = doc.createElement(ObjectService.TAG_NAME);

        // service - name
        elm.appendChild(XmlUtil.createTextElement(doc, "Name", service.getName()));

        // service - path
        elm.appendChild(XmlUtil.createTextElement(doc, "Path", service.getPath()));

        // objects
        Element e = doc.createElement("Objects");
        elm.appendChild(e);
        for (ObjectsTreeNode child : service.getChildren())
            if (child.getNodeType() == ObjectsTreeNode.Type_Object)
                ObjectObject.marshal(e, (ObjectObject) child);

        parent.appendChild(elm);
        return elm;
    }

    /**
     * Unmarshal the Service-Object from XML element.
     * 
     * @param elm
     *            the element who marshal Service-Object.
     * @return the result of unmarshal, or null if the element is not a service element. and return a object of: <br>
     *         <li><code>ObjectService</code>
     */
    public static ObjectService unmarshal(final Element elm) {
        // The check is case-sensitive against the non-final TAG_NAME, so reassigning TAG_NAME
        // changes both reading and writing.
        if (!elm.getNodeName().equals(ObjectService.TAG_NAME))
            return null;

        ObjectService service = new ObjectService();

        NodeList list = elm.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node e = list.item(i);
            if (e.getNodeType() == Element.ELEMENT_NODE) {
                String nodeName = e.getNodeName();

                // service name
                if (nodeName.equalsIgnoreCase("Name"))
                    service.setName(XmlUtil.getText(e));

                // service path
                else if (nodeName.equalsIgnoreCase("Path"))
                    service.setPath(XmlUtil.getText(e));

                // objects
                else if (nodeName.equalsIgnoreCase("Objects")) {
                    // The filter uses ObjectObject.TAG_NAME, so ObjectObject.unmarshal never
                    // returns null for these elements.
                    Element[] objs = XmlUtil.findElementChildrenWithName(ObjectObject.TAG_NAME, (Element) e);
                    for (Element objElement : objs) {
                        ObjectObject obj = ObjectObject.unmarshal(objElement);
                        service.addChild(obj);
                    }

                    // rearrange the children
                    service.sortChildren(service.getNamedComparator());
                }
            }
        }
        return service;
    }
}
