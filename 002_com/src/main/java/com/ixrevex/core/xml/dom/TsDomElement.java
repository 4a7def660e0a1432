/*
 * Wraps a DOM element for the interpreter and fills three caches on first use: its wrapped child
 * list, its tag name and its direct text. Each cache is set by a synchronized getter and is never
 * refreshed afterwards. Equality compares the element tree through isEqualNode, and hashCode uses
 * only the node name.
 */
package com.ixrevex.core.xml.dom;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsImmutableOrderedList;

import javax.annotation.Nullable;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class TsDomElement extends TsDomNode {
    /**
     * A null element fails at once with a NullPointerException.
     */
    public TsDomElement(final Element element) {
        this.element = Preconditions.checkNotNull(element);
    }

    @Override public Node asNode() {
        return this.element;
    }

    @Override public TsDomElement deepCopy() {
        // this class is immutable
        return this;
    }

    @Override public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TsDomElement)) {
            return false;
        }
        final TsDomElement other = (TsDomElement) obj;
        if (!this.element.isEqualNode(other.element)) {
            return false;
        }
        return true;
    }

    /**
     * DOM getAttribute returns an empty string for a missing attribute, so an attribute that is
     * present with an empty value also gives absent here.
     */
    public Optional<TsString> getAttribute(final TsString name) {
        final String value = this.element.getAttribute(name.asString());
        if (value.isEmpty()) {
            return Optional.absent();
        } else {
            return Optional.of(TsString.valueOf(value));
        }
    }

    /**
     * Fills the caller's builder and returns nothing: each attribute adds one row of two cells,
     * name then value, in the order the NamedNodeMap lists them.
     */
    public void getAttributesArray(final TsArray.Builder arrayBuilder) {
        final NamedNodeMap attributesNamedNodeMap = this.element.getAttributes();
        for (int attributeI = 0; attributeI < attributesNamedNodeMap.getLength(); attributeI++) {
            final Attr attribute = (Attr) attributesNamedNodeMap.item(attributeI);
            arrayBuilder.addRow()
                    .addCell(TsString.valueOf(attribute.getName()))
                    .addCell(TsString.valueOf(attribute.getValue()));
        }
    }

    /**
     * Synchronization makes the null check and assignment one step, so concurrent callers get the
     * same cached list; comments and processing instructions are dropped by _wrap.
     */
    public synchronized TsImmutableOrderedList<TsDomNode> getChildNodes() {
        if (this.childNodes == null) {
            this.childNodes = _wrap(this.element.getChildNodes());
        }
        return this.childNodes;
    }

    public synchronized TsString getTagName() {
        if (this.tagName == null) {
            this.tagName = TsString.valueOf(this.element.getTagName());
        }
        return this.tagName;
    }

    /**
     * Only children that are not elements, comments or processing instructions count, so text
     * inside nested elements is left out; for example,
     * <a>x<b>y</b>z</a> gives "xz".
     */
    public synchronized TsString getTextContent() {
        // A null field means not yet computed; an element with no qualifying children caches an
        // empty string.
        if (this.textContent == null) {
            final StringBuilder textContentBuilder = new StringBuilder();
            final NodeList childNodes = this.element.getChildNodes();
            for (int childNodeI = 0; childNodeI < childNodes.getLength(); childNodeI++) {
                final Node childNode = childNodes.item(childNodeI);
                if (!(childNode instanceof Element)
                        && childNode.getNodeType() != Node.COMMENT_NODE
                        && childNode.getNodeType() != Node.PROCESSING_INSTRUCTION_NODE) {
                    textContentBuilder.append(childNode.getTextContent());
                }
            }
            final String textContent = textContentBuilder.toString();
            this.textContent = TsString.valueOf(textContent);
        }
        return this.textContent;
    }

    /**
     * Uses the node name, which structurally equal elements always share, so it agrees with equals.
     */
    @Override public int hashCode() {
        return this.element.getNodeName().hashCode();
    }

    @Override public TsDomElement copyOnAssignment() {
        // this class is immutable
        return this;
    }

    /**
     * Null until the first getChildNodes call fills it.
     */
    @Nullable private TsImmutableOrderedList<TsDomNode> childNodes = null;

    private final Element element;

    /**
     * Null until the first getTagName call fills it.
     */
    @Nullable private TsString tagName = null;

    /**
     * Null until the first getTextContent call fills it.
     */
    @Nullable private TsString textContent = null;
}
