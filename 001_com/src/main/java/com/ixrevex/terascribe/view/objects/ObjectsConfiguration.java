/*
 * Holds one object configuration as a tree node whose service children are converted to and from
 * XML: unmarshal builds a configuration from the ObjectService elements under a DOM element and
 * sorts them, and marshal writes each service child back under a parent element. The node also
 * carries a name, cache file path, cache encoding, handler type and a modified flag that the ini
 * loader and writer set and read. Lookups by name, path or loaded object walk the service children
 * in their current order and stop at the first match. getServiceChildName relies on
 * isServcieChildName to pick a name no service child uses yet.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.util.XmlUtil;

import java.io.File;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ObjectsConfiguration extends ObjectsTreeNode {
    /**
     * Element name that ObjectsIni.readFile compares, ignoring case, against the ini file's
     * children.
     */
    public static String TAG_NAME = "ObjectsConfiguration";

    /**
     * save itself with xml-format to parent element.
     */
    public static Element marshal(final Element parent,
            final ObjectsConfiguration config) {
        ObjectService service;

        // Only Type_Service children are written, each by ObjectService.marshal with the given
        // parent; no element is made for the configuration itself, and its name, path, encoding
        // and handler type are not written here.
        for (final ObjectsTreeNode element : config.getChildren()) {
            if (element.getNodeType() == ObjectsTreeNode.Type_Service) {
                service = (ObjectService) element;

                ObjectService.marshal(parent, service);
            }
        }

        // Returns the same element it was given.
        return parent;
    }

    /**
     * generate ObjectsConfiguration with dom-element.
     */
    public static ObjectsConfiguration unmarshal(final Element element) {
        final ObjectsConfiguration config = new ObjectsConfiguration();
        Element e;
        Node node;
        ObjectService service;

        // Only direct children are scanned; text nodes and elements with any other tag are
        // skipped, and the tag is compared ignoring case.
        for (int i = 0; i < element.getChildNodes().getLength(); i++) {
            node = element.getChildNodes().item(i);
            if (node.getNodeType() == Node.ELEMENT_NODE
                    && node.getNodeName().equalsIgnoreCase(
                            ObjectService.TAG_NAME)) {
                e = (Element) node;
                service = ObjectService.unmarshal(e);
                config.addChild(service);
            }
        }
        // Sorting runs once after all services are added, so the child order follows the named
        // comparator rather than document order; name, path and handler type keep constructor
        // defaults and are set by the caller.
        config.sortChildren(config.getNamedComparator());
        return config;
    }

    private String name;
    /**
     * Holds an ObjectHandler constant; stays HANDLER_UNKNOWN until setHandlerType is called.
     */
    private int handlerType;
    private String cacheFilePath;
    private String cacheFileEncoding;

    /**
     * ObjectsIni.writeFile saves only configurations with this flag set and clears it after a
     * successful write.
     */
    private boolean isModified;

    public ObjectsConfiguration() {
        super();
        objectType = ObjectsTreeNode.Type_Configuration;
        isModified = false;
        cacheFileEncoding = XmlUtil.TERASCRIBE_FILE_ENCODING; // default cache file encoding.
        handlerType = ObjectHandler.HANDLER_UNKNOWN;
    }

    /**
     * Runs the no-argument constructor first, so encoding, type and flag defaults apply; the
     * handler type is still unknown afterwards.
     */
    public ObjectsConfiguration(final String name, final String cacheFilePath) {
        this();

        this.name = name;
        this.cacheFilePath = cacheFilePath;
    }

    /**
     * Configuration nodes always allow Add and Refresh; ObjectsTree checks these when exactly one
     * node is selected.
     */
    @Override
    public boolean canOperateAddFunction() {
        return true;
    }

    @Override
    public boolean canOperateRefreshFunction() {
        return true;
    }

    public String getCacheFileEncoding() {
        return cacheFileEncoding;
    }

    public String getCacheFilePath() {
        return cacheFilePath;
    }

    @Override
    public int getHandlerType() {
        return handlerType;
    }

    /**
     * find the loaded object with the given name and identity among the
     * object service children.
     */
    public ObjectObject getLoadedObject(final String name, final String identity) {
        ObjectObject result = null;
        ObjectService service;

        // Services are asked in child order and the first non-null result is returned; null means
        // no service has the object.
        for (final ObjectsTreeNode element : getChildren()) {
            if (element.getNodeType() == ObjectsTreeNode.Type_Service) {
                service = (ObjectService) element;
                result = service.getLoadedObject(name, identity);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * return the child object service with the given path.
     */
    public ObjectService getServiceChildByPath(final String servicePath) {
        ObjectService service;

        for (final ObjectsTreeNode element : getChildren()) {
            if (element.getNodeType() == ObjectsTreeNode.Type_Service) {
                service = (ObjectService) element;
                // Exact, case-sensitive comparison of the service path.
                if (service.getPath().equals(servicePath)) {
                    return service;
                }
            }
        }
        return null;
    }

    /**
     * return a name for a new object service, derived from the file name and
     * not yet used by any child object service.
     */
    public String getServiceChildName(final String fileName) {
        int index;
        String tempName;
        String validName;

        // Keeps only the part after the last platform separator, e.g. "/lib/a.jar" becomes "a.jar"
        // where the separator is '/'.
        index = fileName.lastIndexOf(File.separatorChar);
        if (index != -1) {
            tempName = fileName.substring(index + 1);
        } else {
            tempName = fileName;
        }

        // First tries the bare name, then appends "(1)", "(2)" and so on; if "a.jar" and
        // "a.jar(1)" are taken the result is "a.jar(2)".
        int i = 0;
        do {
            if (i == 0) {
                validName = tempName;
            } else {
                validName = tempName + "(" + i + ")";
            }
            i++;
        } while (isServcieChildName(validName));

        return validName;
    }

    public boolean isModified() {
        return isModified;
    }

    /**
     * check if the given name is used by the children object service of the
     * config
     */
    public boolean isServcieChildName(final String name) {
        ObjectService service;

        for (final ObjectsTreeNode element : getChildren()) {
            if (element.getNodeType() == ObjectsTreeNode.Type_Service) {
                service = (ObjectService) element;
                // Case-sensitive comparison, so "A.jar" and "a.jar" count as different names.
                if (service.getName().equals(name)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setCacheFileEncoding(final String encoding) {
        cacheFileEncoding = encoding;
    }

    public void setCacheFilePath(final String cacheFilePath) {
        this.cacheFilePath = cacheFilePath;
    }

    public void setHandlerType(final int handlerType) {
        this.handlerType = handlerType;
    }

    public void setModified(final boolean isModified) {
        this.isModified = isModified;
    }

    public void setName(final String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        // The label depends only on the handler type, not on the configuration name; an unknown
        // type gives an empty string.
        if (handlerType == ObjectHandler.HANDLER_JAVABEAN) {
            return "Java Beans";
        } else if (handlerType == ObjectHandler.HANDLER_TCF) {
            return "TeraScribe Class Files";
        } else {
            return "";
        }
    }

}
