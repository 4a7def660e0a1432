/*
 * Wraps a parsed DOM element as an immutable snapshot: construction copies the element's
 * attributes into a map, builds a tree for each child element keyed by tag name, and joins its
 * direct text and CDATA nodes into one optional text value. The static parse methods build a DOM
 * Document with the factory's defaults and wrap its root element. Attribute, child and text
 * accessors read only from these snapshots, while getElement and getTagName go to the live
 * element. Optional getters return absent for missing data, required getters throw a specific
 * exception, and single-child lookups throw when a tag name repeats.
 */
package com.ixrevex.core.xml.dom;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Lists;
import com.ixrevex.core.xml.FluentDocumentBuilderFactory;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Represents one element of an XML document in an easy-access manner.
 */
public final class DomElementTree {
    // - Public Static Methods - //

    public static DomElementTree parseFile(final File documentFilePath)
        throws SAXException, IOException
    {
        // Assigned inside the try so that a parser configuration failure, which comes from setup
        // rather than from the input, is rethrown unchecked while SAX and IO errors reach the
        // caller.
        final Document document;
        try {
            document = FluentDocumentBuilderFactory.newInstance()
                .setTsDefaults()
                .newDocumentBuilder()
                .parse(documentFilePath);
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }

        return new DomElementTree(document);
    }

    public static DomElementTree parseString(final String documentString)
        throws SAXException, IOException
    {
        final Document document;
        try {
            // The string is wrapped in an InputSource over a StringReader so the parser reads
            // characters directly, with no file or byte decoding.
            document = FluentDocumentBuilderFactory.newInstance()
                .setTsDefaults()
                .newDocumentBuilder()
                .parse(new InputSource(new StringReader(documentString)));
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException(e);
        }

        return new DomElementTree(document);
    }

    /**
     * Wraps only the root element, but the whole document is converted eagerly by the recursive
     * constructor.
     */
    public DomElementTree(final Document document) {
        this(document.getDocumentElement());
    }

    /**
     * Recursive: every descendant element gets its own tree before this constructor returns, so
     * the work grows with document size and nesting depth.
     */
    public DomElementTree(final Element element) {
        this.element = Preconditions.checkNotNull(element);
        final ImmutableMap.Builder<String, String> attributesBuilder = ImmutableMap.builder();
        for (int attributeI = 0, attributeCount = element.getAttributes().getLength();
             attributeI < attributeCount;
             ++attributeI)
        {
            final Attr attribute = (Attr) element.getAttributes().item(attributeI);
            // getName gives the qualified name as written, so a prefixed attribute is stored under
            // a key such as "xml:lang".
            attributesBuilder.put(attribute.getName(), attribute.getValue());
        }
        attributes = attributesBuilder.build();

        final ImmutableMultimap.Builder<String, DomElementTree> childrenBuilder =
            ImmutableMultimap.builder();
        final List<String> textContentList = Lists.newArrayList();
        boolean haveNonTextContent = false;
        final NodeList childNodes = element.getChildNodes();
        // Only direct children are examined; text inside nested elements goes into those
        // children's own text content.
        for (int childNodeI = 0; childNodeI < childNodes.getLength(); ++childNodeI) {
            final Node childNode = childNodes.item(childNodeI);
            if (childNode instanceof Element) {
                final Element childElement = (Element) childNode;
                // The multimap keeps every child with the same tag in document order, which lets
                // the single-child getters detect repeated names later.
                childrenBuilder.put(childElement.getTagName(), new DomElementTree(childElement));
                haveNonTextContent = true;
            } else if (childNode.getNodeType() == Node.CDATA_SECTION_NODE
                || childNode.getNodeType() == Node.TEXT_NODE)
            {
                // Adjacent text and CDATA pieces are concatenated, so "a<![CDATA[b]]>c" yields
                // "abc".
                textContentList.add(childNode.getTextContent());
            } else {
                // Comments, processing instructions and other node types count as non-text
                // content, so whitespace around them is treated like whitespace between child
                // elements.
                haveNonTextContent = true;
            }
        }
        this.children = childrenBuilder.build();
        if (!textContentList.isEmpty()) {
            final String textContent = StringUtils.join(textContentList, "");
            // For "<a> <b/> </a>" the joined text is two spaces alongside a child, so text becomes
            // absent; "<a> </a>" has no other content and keeps " "; "<a>x<b/></a>" keeps "x".
            if (haveNonTextContent && StringUtils.strip(textContent).isEmpty()) {
                // Whitespace-only text content is OK if we are also showing other children.  Set
                // the text content to absent() in this case, though.
                this.textContent = Optional.absent();
            } else {
                this.textContent = Optional.of(textContent);
            }
        } else {
            // An element with no text or CDATA children, such as "<a/>", has absent text content.
            this.textContent = Optional.absent();
        }
    }

    public ImmutableCollection<DomElementTree> getChildren(final String childName) {
        // An unknown name yields an empty collection rather than null.
        return children.get(childName);
    }

    public Element getElement() {
        return element;
    }

    public Optional<String> getOptionalAttribute(final String attributeName) {
        return Optional.fromNullable(attributes.get(attributeName));
    }

    /**
     * Get an optional attribute (ignoring case) or {@code absent()} if no matching attribute
     * exists.
     */
    public Optional<String> getOptionalAttributeIgnoreCase(final String attributeName) {
        // Linear scan in the map's insertion order; if several attribute names differ only by
        // case, the first one from the DOM attribute list wins.
        for (final Map.Entry<String, String> attributeEntry : attributes.entrySet()) {
            if (attributeEntry.getKey().equalsIgnoreCase(attributeName)) {
                return Optional.of(attributeEntry.getValue());
            }
        }

        return Optional.absent();
    }

    public Optional<DomElementTree> getOptionalChild(final String childName)
        throws DomElementTreeMultipleChildException
    {
        // The local shadows the field; zero matches mean absent, one is returned, and more than
        // one is treated as an error rather than picking one.
        final ImmutableCollection<DomElementTree> children = this.children.get(childName);
        if (children.isEmpty()) {
            return Optional.absent();
        } else if (children.size() == 1) {
            return Optional.of(children.iterator().next());
        } else {
            throw new DomElementTreeMultipleChildException(
                "more than one child named '" + childName + "'");
        }
    }

    public Optional<String> getOptionalChildTextContent(final String childName)
        throws DomElementTreeMultipleChildException
    {
        // A missing child and a child without text content both give absent; a repeated child name
        // still throws.
        final Optional<DomElementTree> child = getOptionalChild(childName);
        if (child.isPresent()) {
            return child.get().getOptionalTextContent();
        } else {
            return Optional.absent();
        }
    }

    public Optional<String> getOptionalTextContent() {
        return textContent;
    }

    public String getRequiredAttribute(final String attributeName)
        throws DomElementTreeMissingRequiredAttributeException
    {
        // The map holds no null values, so null here means the attribute is missing; an attribute
        // with an empty value returns "".
        final String attributeValue = attributes.get(attributeName);
        if (attributeValue == null) {
            throw new DomElementTreeMissingRequiredAttributeException(
                "missing attribute " + attributeName);
        }

        return attributeValue;
    }

    /**
     * Get the value of an attribute (ignoring case).
     *
     * @throws DomElementTreeMissingRequiredAttributeException if no matching attribute exists
     */
    public String getRequiredAttributeIgnoreCase(final String attributeName)
        throws DomElementTreeMissingRequiredAttributeException
    {
        // Same first-match-in-insertion-order rule as the optional case-insensitive lookup, but a
        // miss throws instead of returning absent.
        for (final Map.Entry<String, String> attributeEntry : attributes.entrySet()) {
            if (attributeEntry.getKey().equalsIgnoreCase(attributeName)) {
                return attributeEntry.getValue();
            }
        }

        throw new DomElementTreeMissingRequiredAttributeException(
            "missing attribute " + attributeName);
    }

    public DomElementTree getRequiredChild(final String childName)
        throws DomElementTreeMultipleChildException, DomElementTreeMissingRequiredChildException
    {
        // Mirrors getOptionalChild except that zero matches throw instead of returning absent.
        final ImmutableCollection<DomElementTree> children = this.children.get(childName);
        if (children.isEmpty()) {
            throw new DomElementTreeMissingRequiredChildException("missing child " + childName);
        } else if (children.size() == 1) {
            return children.iterator().next();
        } else {
            throw new DomElementTreeMultipleChildException(
                "more than one child named '" + childName + "'");
        }
    }

    public String getRequiredChildTextContent(final String childName)
        throws DomElementTreeMultipleChildException,
               DomElementTreeMissingRequiredChildException,
               DomElementTreeMissingRequiredTextContentException
    {
        // Each failure keeps its own exception type: a missing or repeated child from
        // getRequiredChild, or missing text from the child itself.
        return getRequiredChild(childName).getRequiredTextContent();
    }

    public String getRequiredTextContent() throws DomElementTreeMissingRequiredTextContentException
    {
        if (!textContent.isPresent()) {
            // Whitespace-only text dropped beside other content counts as missing here.
            throw new DomElementTreeMissingRequiredTextContentException(getTagName()
                                                                        + " has no text content");
        }

        return textContent.get();
    }

    public String getTagName() {
        return element.getTagName();
    }

    @Override
    public String toString() {
        // Empty maps are passed as null so omitNullValues hides them; children print recursively
        // through their own toString, and the wrapped element is not printed.
        return MoreObjects.toStringHelper(this)
            .omitNullValues()
            .add("attributes", !attributes.isEmpty() ? attributes : null)
            .add("textContent", textContent.orNull())
            .add("children", !children.isEmpty() ? children : null)
            .toString();
    }

    // - Private Fields - //

    private final ImmutableMap<String, String> attributes;
    /**
     * Keyed by each child's tag name, prefix included, with values in document order.
     */
    private final ImmutableMultimap<String, DomElementTree> children;
    private final Element element;
    private final Optional<String> textContent;
}
