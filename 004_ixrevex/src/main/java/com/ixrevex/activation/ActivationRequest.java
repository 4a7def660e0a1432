/*
 * Builds the XML body of an activation request: the constructor takes five non-null values, and
 * toXmlString writes them as child elements of an activationRequest root in a fixed order, then
 * serializes the DOM to a string. Every child element is made by __createXmlElement, which turns
 * an empty value into an element with no text.
 */
package com.ixrevex.activation;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.io.StringWriter;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

final class ActivationRequest {

    /**
     * All five arguments are rejected with a NullPointerException when null; an absent
     * deploymentMode is still allowed and later becomes an empty element.
     */
    public ActivationRequest(
            final Optional<Boolean> deploymentMode,
            final byte[] hardwareStamp,
            final String password,
            final String serverName,
            final String username) {

        this.deploymentMode = Preconditions.checkNotNull(deploymentMode);
        this.hardwareStamp = Preconditions.checkNotNull(hardwareStamp);
        this.password = Preconditions.checkNotNull(password);
        this.serverName = Preconditions.checkNotNull(serverName);
        this.username = Preconditions.checkNotNull(username);
    }

    /**
     * A fresh DOM Document is built on every call, so repeated calls give independent strings;
     * parser and transformer configuration failures surface as IllegalStateException instead of
     * checked exceptions.
     */
    public String toXmlString() {
        final Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (final ParserConfigurationException exception) {
            throw new IllegalStateException(exception);
        }
        final Element documentElement = document.createElement("activationRequest");
        document.appendChild(documentElement);
        // A present mode and an absent mode differ only in the text: true or false versus an empty
        // deploymentMode element.
        if (this.deploymentMode.isPresent()) {
            documentElement.appendChild(
                    __createXmlElement(document, "deploymentMode", this.deploymentMode.get() ? "true" : "false"));
        } else {
            documentElement.appendChild(__createXmlElement(document, "deploymentMode", ""));
        }
        // Raw stamp bytes travel as standard Base64 text; for example, bytes 0x01 0x02 become
        // AQI=.
        documentElement.appendChild(__createXmlElement(
                document, "hardwareStamp", Base64.getEncoder().encodeToString(this.hardwareStamp)));
        documentElement.appendChild(__createXmlElement(document, "password", this.password));
        documentElement.appendChild(__createXmlElement(document, "serverName", this.serverName));
        documentElement.appendChild(__createXmlElement(document, "username", this.username));
        final StreamResult result;
        try {
            result = new StreamResult(new StringWriter());
            // A transformer with no stylesheet copies the DOM unchanged into the StringWriter;
            // output settings such as the XML declaration are left at the platform defaults.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(document), result);
        } catch (final TransformerException exception) {
            throw new IllegalStateException(exception);
        }
        // getWriter returns the StringWriter created above, whose toString holds the whole
        // serialized document.
        return result.getWriter().toString();
    }

    private Element __createXmlElement(
            final Document document,
            final String tagName,
            final String textContent) {

        final Element element = document.createElement(tagName);
        // An empty value gets no text child, so it serializes as a bare element; callers pass
        // empty strings for absent values.
        if (!textContent.isEmpty()) {
            element.appendChild(document.createTextNode(textContent));
        }
        return element;
    }

    private final Optional<Boolean> deploymentMode;
    private final byte[] hardwareStamp;
    private final String password;
    private final String serverName;
    private final String username;
}
