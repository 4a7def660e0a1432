/*
 * Loads and saves the set of object configurations. readFile parses an ini XML document whose root
 * must be ObjectsIni, and for each ObjectsConfiguration child reads its name and Path, resolves
 * the path through UserPreference, maps the name to a handler type, then either loads the existing
 * cache file or makes an empty configuration. writeFile does the reverse for modified
 * configurations only, wrapping their marshalled services in a Cache root whose id and Version
 * attributes are the ones readFile checks on the next load.
 */
package com.ixrevex.terascribe.view.objects;

import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.XmlUtil;

import java.io.File;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ObjectsIni extends ObjectsTreeNode {

	public static final String TAG_NAME = "ObjectsIni";
	/**
	 * Written as the cache's Version attribute; on reading, a cache whose Version differs
	 * (ignoring case) is not loaded.
	 */
	public static final String OBJECTS_CACHE_VERSION = "0x00000001";
	public static final String OBJECTS_CACHE_SYSID = "../dtd/objects.dtd";

	/**
	 * read objects.ini file to get objects configuration information.
	 */
	public static ObjectsIni readFile(final String iniFilePath) throws Exception {
		Document iniDom;
		Element rootElement, e;
		String nodeName, name, path;
		Document dom;
		ObjectsConfiguration config;
		ObjectsIni ini;
		NodeList childNodes;

		iniDom = XmlUtil.readDocument(iniFilePath);
		// An unreadable ini or a root with a different name yields null rather than an empty ini.
		if (iniDom == null) {
			return null;
		}
		rootElement = iniDom.getDocumentElement();
		if (!rootElement.getNodeName().equalsIgnoreCase(TAG_NAME)) {
			return null;
		}
		ini = new ObjectsIni();
		childNodes = rootElement.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			final Node node = childNodes.item(i);
			if (node.getNodeType() == Node.ELEMENT_NODE) { // ignore #text #whitespace
				nodeName = node.getNodeName();
				if (nodeName.equalsIgnoreCase(ObjectsConfiguration.TAG_NAME)) {
					e = (Element) node;
					// The "name" text serves both as the handler key and as the id the cache file
					// must carry.
					name = XmlUtil.getText(XmlUtil.findElementChildWithName("name", e));
					path = XmlUtil.getText(XmlUtil.findElementChildWithName("Path", e));
					path = UserPreference.getInstance().checkFilePath(path);
					final int handlerType = ObjectHandler.getHandlerType(name);
					// Names that map to no handler produce no configuration node at all.
					if (handlerType == ObjectHandler.HANDLER_UNKNOWN) {
						continue;
					}

					config = null;

					final File cacheFile = new File(path);
					// rootElement is reassigned here, but the loop iterates over childNodes taken
					// earlier, so iteration is unaffected. A cache with a wrong Version or id adds
					// no configuration, rather than an empty one.
					if (cacheFile.exists()) {
						dom = XmlUtil.readDocument(path);
						rootElement = dom.getDocumentElement();
						if (rootElement.getAttribute("Version").equalsIgnoreCase(OBJECTS_CACHE_VERSION)
								&& rootElement.getAttribute("id").equalsIgnoreCase(name)) {
							config = ObjectsConfiguration.unmarshal(rootElement);
							if (config != null) {
								config.setName(name);
								config.setCacheFilePath(path);
								config.setHandlerType(handlerType);
								ini.addChild(config);
							}
						}
					} else {
						// A missing cache gives an empty configuration with isModified false, so
						// writeFile creates no file until something marks it modified.
						config = new ObjectsConfiguration(name, path);
						config.setHandlerType(handlerType);
						ini.addChild(config);
					}
				}
			}
		}
		return ini;
	}

	/**
	 * write each modified child object configuration with xml-format to its cache file.
	 */
	public static void writeFile(final ObjectsIni ini) throws Exception {
		Document dom;
		Element root;
		String cacheFilePath;
		File cacheFile;
		ObjectsConfiguration config;
		boolean canCreate;

		for (final ObjectsTreeNode element : ini.getChildren()) {
			if (element.getNodeType() == ObjectsTreeNode.Type_Configuration) {
				config = (ObjectsConfiguration) element;
				// Unmodified configurations are skipped and their cache files left untouched.
				if (!config.isModified()) {
					continue;
				}
				dom = XmlUtil.newDocument();
				// Root carries the id and Version that readFile later compares, so the written
				// file can be loaded back.
				root = dom.createElement("Cache");
				root.setAttribute("id", config.getName());
				root.setAttribute("Version", OBJECTS_CACHE_VERSION);
				ObjectsConfiguration.marshal(root, config);
				dom.appendChild(root);

				cacheFilePath = config.getCacheFilePath();
				// Before writing to a new path, the parent directories and an empty file are
				// created; if mkdirs or createNewFile fails an exception stops the whole loop.
				cacheFile = new File(cacheFilePath); // create necessary root directory.
				if (!cacheFile.exists()) {
					canCreate = true;
					final File parentDir = cacheFile.getParentFile();
					if (!parentDir.exists()) {
						canCreate = parentDir.mkdirs();
					}
					if (canCreate) {
						canCreate = cacheFile.createNewFile();

					}
					if (!canCreate) {
						throw new Exception("Can't create cache file: " + cacheFilePath);
					}

				}
				XmlUtil.writeDocument(dom, cacheFilePath);
				// Cleared only after the write returns, so a failed write leaves the flag set and
				// a later save tries again.
				config.setModified(false);
			}
		}
	}

	public ObjectsIni() {
		super();

		objectType = ObjectsTreeNode.Type_Ini;
	}

	@Override
	public String toString() {
		return "objectIni";
	}
}
