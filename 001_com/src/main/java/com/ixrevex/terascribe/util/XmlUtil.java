package com.ixrevex.terascribe.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.DocumentType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class XmlUtil {

	private static final Logger logger = LoggerFactory.getLogger(XmlUtil.class);

	public static String TERASCRIBE_FILE_ENCODING = "UTF-8";
	private static DocumentBuilder documentBuilder = null;
	private static Transformer documentWriter = null;

	public static Element createCDataElementChild(final Element parent, final String elementName, final String text) {
		Element element = parent.getOwnerDocument().createElement(elementName);
		if (text != null && text.length() > 0) {
			element.appendChild(parent.getOwnerDocument().createCDATASection(text));
		}
		parent.appendChild(element);
		return element;
	}

	public static Element createElement(final Element parent, final String elementName) {
		Element element = parent.getOwnerDocument().createElement(elementName);
		parent.appendChild(element);
		return element;
	}

	public static Element createElementwithAttr(final Element parent, final String elementName, final String attrName, final String attrText) {
		Element element = createElement(parent, elementName);
		if (attrName != null && attrName.length() > 0) {
			element.setAttribute(attrName, attrText);
		}
		return element;
	}

	public static Element createTextElement(final Document document, final String elementName, final String text) {
		Element element = document.createElement(elementName);
		if (text != null && text.length() > 0) {
			element.appendChild(document.createTextNode(text));
		}
		return element;
	}

	public static Element createTextElementChild(final Element parent, final String elementName, final boolean booleanValue) {
		String text = booleanValue ? "true" : "false";
		return createTextElementChild(parent, elementName, text);
	}

	public static Element createTextElementChild(final Element parent, final String elementName, final String text) {
		Element element = parent.getOwnerDocument().createElement(elementName);
		if (text != null && text.length() > 0) {
			element.appendChild(parent.getOwnerDocument().createTextNode(text));
		}
		parent.appendChild(element);
		return element;
	}

	public static Element createTextOrCDataElementChild(final Element parent, final String elementName, final String text) {

		if (StringUtil.hasSpecialCharacter(text)) {
			return createCDataElementChild(parent, elementName, text);
		}
		else {
			return createTextElementChild(parent, elementName, text);
		}
	}

	public static Element[] findElementChildrenWithName(final String name, final Element parent) {
		ArrayList<Element> elements = new ArrayList<Element>();
		org.w3c.dom.NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			org.w3c.dom.Node subnode = list.item(i);
			if (subnode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && subnode.getNodeName().equalsIgnoreCase(name)) {
				elements.add((Element) subnode);
			}
		}
		return elements.toArray(new Element[0]);
	}

	public static Element findElementChildWithName(final String name, final Element parent) {
		if (!parent.hasChildNodes()) {
			return null;
		}
		org.w3c.dom.NodeList list = parent.getChildNodes();
		for (int i = 0; i < list.getLength(); i++) {
			org.w3c.dom.Node subnode = list.item(i);
			if (subnode.getNodeType() == org.w3c.dom.Node.ELEMENT_NODE && subnode.getNodeName().equalsIgnoreCase(name)) {
				return (Element) subnode;
			}
		}
		return null;
	}

	public static boolean getAttributeBooleanValue(final Element elem, final String attrName) {
		String text = elem.getAttribute(attrName);
		if (text == null) {
			return false;
		}
		else {
			return Boolean.parseBoolean(text);
		}
	}

	/**
	 * Obtain attribute value by name.
	 * 
	 * @param elem
	 *            element
	 * @param attrName
	 *            attribute name
	 * @return value of the attribute
	 */
	public static String getAttributeValue(final Element elem, final String attrName) {
		return elem.getAttribute(attrName);
	}

	public static boolean getBooleanValue(final org.w3c.dom.Node node) {
		String text = getText(node);
		if (text == null) {
			return false;
		}
		else {
			return Boolean.parseBoolean(text);
		}
	}

	/**
	 * Obtain a descendant element by tag name
	 * 
	 * @param element
	 *            element
	 * @param name
	 *            tag name
	 * @param index
	 *            index among the descendants with that tag name
	 * @return element found, or null
	 */
	public static Element getElement(final Element element, final String name, final int index) {
		NodeList rows = element.getElementsByTagName(name);
		return (Element) rows.item(index);
	}

	public static NodeList getElements(final Document doc, final String name) {
		return doc.getDocumentElement().getElementsByTagName(name);
	}

	/**
	 * Use a buffer to append the values of all text and CDATA child nodes together
	 * 
	 * @param node
	 *            node
	 * @return node values
	 */
	public static String getText(final org.w3c.dom.Node node) {
		StringBuffer result = new StringBuffer();
		if (node == null || !node.hasChildNodes()) {
			return "";
		}
		else {
			org.w3c.dom.NodeList list = node.getChildNodes();
			for (int i = 0; i < list.getLength(); i++) {
				org.w3c.dom.Node subnode = list.item(i);
				if (subnode.getNodeType() == org.w3c.dom.Node.TEXT_NODE || subnode.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
					result.append(subnode.getNodeValue());
				}
			}
			return result.toString();
		}
	}

	/*
	 * Get the first non-blank sub node value of the first element with the tag name.
	 */
	public static String getValue(final Element e, final String tagName) {
		try {
			NodeList elements = e.getElementsByTagName(tagName);

			org.w3c.dom.Node node = elements.item(0);

			if (node == null) {
				return null;
			}

			NodeList nodes = node.getChildNodes();

			if (nodes == null) {
				return null;
			}

			for (int i = 0; i < nodes.getLength(); i++) {
				String s = nodes.item(i).getNodeValue().trim();

				if (!s.equals("") && !s.equals("\r")) {
					return s;
				}
			}
		}
		catch (Exception ex) {
			logger.error("error getting element value: ", ex);
		}
		return null;
	}

	public static void insertCommentBefore(final Element element, final String comments) {
		Comment comment = element.getOwnerDocument().createComment(comments);
		element.getParentNode().insertBefore(comment, element);
	}

	public static Document newDocument() {
		if (documentBuilder == null) {
			documentBuilder = initDocumentReader(true);
		}
		return documentBuilder.newDocument();
	}

	public static Document readDocument(final File xmlFile) throws SAXException, IOException {
		return readDocument(xmlFile, true);
	}

	/**
	 * Read document from an XML file with validating parser set or not
	 * 
	 * @param xmlFile
	 *            XML file
	 * @param validating
	 *            validating parser flag
	 * @return obtained document
	 * @throws SAXException
	 *             if parser failure occurs
	 * @throws IOException
	 *             if IO error occurs
	 */
	public static Document readDocument(final File xmlFile, final boolean validating) throws SAXException, IOException {
		if (documentBuilder == null || validating != documentBuilder.isValidating()) {
			documentBuilder = initDocumentReader(validating);
		}
		return documentBuilder.parse(xmlFile.toURI().toString());
	}

	/**
	 * Read document from an XML file input stream with validating parser set or
	 * not
	 * 
	 * @param xmlInputStream
	 *            input stream to a XML file
	 * @param validating
	 *            validating parser flag
	 * @return obtained document
	 * @throws SAXException
	 *             if parser failure occurs
	 * @throws IOException
	 *             if IO error occurs
	 */
	public static Document readDocument(final InputStream xmlInputStream, final boolean validating) throws SAXException, IOException {
		if (documentBuilder == null || validating != documentBuilder.isValidating()) {
			documentBuilder = initDocumentReader(validating);
		}
		return documentBuilder.parse(xmlInputStream);
	}

	/**
	 * Read document from an XML file input stream with validating parser set
	 * and system ID set or not
	 * 
	 * @param xmlFileInputSource
	 *            input stream to a XML file
	 * @param validating
	 *            validating parser flag
	 * @param systemId
	 *            system ID
	 * @return obtained document
	 * @throws Exception
	 *             if parser failure or IO error occurs
	 */
	public static Document readDocument(final InputStream xmlFileInputSource, final boolean validating, final String systemId) throws Exception {
		if (documentBuilder == null || validating != documentBuilder.isValidating()) {
			documentBuilder = initDocumentReader(validating);
		}
		return documentBuilder.parse(xmlFileInputSource, systemId);
	}

	public static Document readDocument(final String xmlFile) throws Exception {
		return readDocument(xmlFile, true);
	}

	/**
	 * Read document from an XML file
	 * 
	 * @param xmlFile
	 *            XML file path
	 * @param validating
	 *            validating parser flag
	 * @return obtained document
	 * @throws Exception
	 *             if parser failure or IO error occurs
	 */
	public static Document readDocument(final String xmlFile, final boolean validating) throws Exception {
		if (documentBuilder == null || validating != documentBuilder.isValidating()) {
			documentBuilder = initDocumentReader(validating);
		}
		return documentBuilder.parse(new File(xmlFile).toURI().toString());
	}

	public static Document readDocument(final String xmlFile, final boolean validating, final String systemId) throws Exception {
		if (documentBuilder == null || validating != documentBuilder.isValidating()) {
			documentBuilder = initDocumentReader(validating);
		}
		try (FileInputStream fis = new FileInputStream(xmlFile);) {
			return documentBuilder.parse(fis, systemId);
		}
	}

	/**
	 * Read document from a string in XML format
	 * 
	 * @param xml
	 *            String buffer of XML text
	 * @return document obtained
	 * @throws Exception
	 *             if parser failure or IO error occurs
	 */
	public static Document readDocument(final StringBuffer xml) throws Exception {
		if (documentBuilder == null || !documentBuilder.isValidating()) {
			documentBuilder = initDocumentReader(true);
		}
		return documentBuilder.parse(new InputSource(new StringReader(xml.toString())));
	}

	public static void removeAllChildNode(final Element parent) {
		NodeList nodeList = parent.getChildNodes();
		if (nodeList != null) {
			while (nodeList.getLength() > 0) {
				parent.removeChild(nodeList.item(0));
			}
		}
	}

	public static void setAttributeBooleanValue(final Element elem, final String attrName, final boolean attrBooleanValue) {
		String text = attrBooleanValue ? "True" : "False";
		setAttributeValue(elem, attrName, text);
	}

	/**
	 * Set attribute value by name.
	 * 
	 * @param elem
	 *            element
	 * @param attrName
	 *            attribute name
	 * @param attrValue
	 *            value of the attribute
	 */
	public static void setAttributeValue(final Element elem, final String attrName, final String attrValue) {
		elem.setAttribute(attrName, attrValue);
	}

	public static void setText(final org.w3c.dom.Node node, final String text) {
		if (node == null) {
			return;
		}

		org.w3c.dom.NodeList list = node.getChildNodes();
		boolean replaced = false;
		for (int i = 0; i < list.getLength(); i++) {
			org.w3c.dom.Node subnode = list.item(i);
			if (subnode.getNodeType() == org.w3c.dom.Node.TEXT_NODE || subnode.getNodeType() == org.w3c.dom.Node.CDATA_SECTION_NODE) {
				subnode.setNodeValue(text);
				replaced = true;
			}
		}
		// An element with no text yet is given a text node.
		if (!replaced) {
			node.appendChild(node.getOwnerDocument().createTextNode(text));
		}
	}

	public static void writeDocument(final Document dom, final File xmlFile) throws IOException {
		DocumentType doctype = dom.getDoctype();
		String pubId = null;
		String sysId = null;
		if (doctype != null) {
			pubId = doctype.getPublicId();
			sysId = doctype.getSystemId();
		}
		writeDocument(dom, pubId, sysId, xmlFile);
	}

	public static void writeDocument(final Document dom, final String xmlFile) throws IOException {
		DocumentType doctype = dom.getDoctype();
		String pubId = null;
		String sysId = null;
		if (doctype != null) {
			pubId = doctype.getPublicId();
			sysId = doctype.getSystemId();
		}
		writeDocument(dom, pubId, sysId, xmlFile);
	}

	public static void writeDocument(final Document dom, final String pubId, final String sysId, final File xmlFile) throws IOException {
		writeDocument(dom, dom.getXmlEncoding(), pubId, sysId, xmlFile);
	}

	public static void writeDocument(final Document dom, final String pubId, final String sysId, final String xmlFile) throws IOException {
		writeDocument(dom, pubId, sysId, new File(xmlFile));
	}

	public static void writeDocument(final Document dom, String encoding, final String pubId, final String sysId, final File xmlFile) throws IOException {
		try {
			documentWriter = initDocumentWriter();
		}
		catch (TransformerConfigurationException e) {
			throw new IllegalStateException(e);
		}

		if (pubId != null) {
			documentWriter.setOutputProperty(OutputKeys.DOCTYPE_PUBLIC, pubId);
		}

		if (sysId != null) {
			documentWriter.setOutputProperty(OutputKeys.DOCTYPE_SYSTEM, sysId);
		}

		if (encoding == null) {
			encoding = TERASCRIBE_FILE_ENCODING;
		}

		documentWriter.setOutputProperty(OutputKeys.ENCODING, encoding);
		DOMSource source = new DOMSource(dom);

		try (OutputStreamWriter writer = new OutputStreamWriter(new FileOutputStream(xmlFile), encoding);) {
			StreamResult result = new StreamResult(writer);
			documentWriter.transform(source, result);
		}
		catch (TransformerException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String writeDocumentToString(final Document dom) throws Exception {
		if (documentWriter == null) {
			documentWriter = initDocumentWriter();
		}

		String encoding = dom.getXmlEncoding();

		if (encoding == null) {
			encoding = TERASCRIBE_FILE_ENCODING;
		}

		documentWriter.setOutputProperty(OutputKeys.ENCODING, encoding);
		DOMSource source = new DOMSource(dom);
		StringWriter out = new StringWriter();
		StreamResult result = new StreamResult(out);
		documentWriter.transform(source, result);

		return out.toString();
	}

	private static DocumentBuilder initDocumentReader(boolean validating) {
		// validation is always turned off, whatever the caller asks for
		validating = false;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		if (validating) {
			factory.setValidating(validating);
			factory.setIgnoringElementContentWhitespace(validating);
		}
		DocumentBuilder builder;
		try {
			// do not resolve external general entities
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder = factory.newDocumentBuilder();
		}
		catch (ParserConfigurationException e) {
			throw new IllegalStateException(e);
		}

		builder.setErrorHandler(new ErrorHandler() {
			@Override
			public void error(final SAXParseException e) throws SAXParseException {
				throw e;
			}

			@Override
			public void fatalError(final SAXParseException exception) throws SAXException {}

			@Override
			public void warning(final SAXParseException err) throws SAXParseException {}
		});
		return builder;
	}

	private static Transformer initDocumentWriter() throws TransformerConfigurationException {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		tFactory.setAttribute("indent-number", new Integer(2));
		Transformer writer = tFactory.newTransformer();
		writer.setOutputProperty(OutputKeys.INDENT, "yes");
		return writer;
	}

}
