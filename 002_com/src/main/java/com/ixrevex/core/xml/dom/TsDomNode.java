/*
 * Base type for the DOM wrappers. valueOf picks a subclass from the DOM node type, and subclasses
 * supply the wrapped node through asNode. The XPath helpers evaluate expressions with that node as
 * context, and _wrap turns the resulting NodeList into an immutable list of wrappers. Interpreter
 * subscripts are read as XPath expressions and take the same path, while toString(int) renders the
 * node as XML text.
 */
package com.ixrevex.core.xml.dom;

import com.google.common.base.MoreObjects;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsImmutableObject;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsSubscriptGettable;
import com.ixrevex.core.lang.TsVariableSubscriptList;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.util.TsLegacyObject;
import com.ixrevex.core.xml.XmlUtils;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.commons.lang3.StringUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public abstract class TsDomNode implements TsImmutableObject<TsDomNode>, TsLegacyObject, TsSubscriptGettable {
    // <editor-fold defaultstate="expanded" desc="Static Methods">
    public static TsDomNode valueOf(final Node node) {
        // Only documents, elements and text nodes have wrappers; CDATA sections are Text and so
        // become TsDomText. Any other node type, such as an attribute selected by an XPath, ends
        // in the UnsupportedOperationException below.
        if (node instanceof Document) {
            return new TsDomDocument((Document) node);
        } else if (node instanceof Element) {
            return new TsDomElement((Element) node);
        } else if (node instanceof Text) {
            return new TsDomText((Text) node);
        }
        throw new UnsupportedOperationException();
    }

    /**
     * A new factory is created and the expression compiled on every call. NODE evaluation gives
     * the first match in document order, or null when nothing matches. Syntax and evaluation
     * errors both surface through TsException.wrap.
     */
    protected static Node _getNodeByXPath(final Node node, final String xpath) {
        final XPathFactory xpathFactory = __newXPathFactory();

        try {
            final XPathExpression xpathExpression = xpathFactory.newXPath().compile(xpath.toString());
            return (Node) xpathExpression.evaluate(node, XPathConstants.NODE);
        } catch (final XPathExpressionException e) {
            throw TsException.wrap(e);
        }
    }

    /**
     * Same as the single-node lookup, but NODESET gives all matches; no match gives an empty
     * NodeList, not null.
     */
    protected static NodeList _getNodeListByXPath(final Node node, final String xpath) {
        final XPathFactory xpathFactory = __newXPathFactory();

        try {
            final XPathExpression xpathExpression = xpathFactory.newXPath().compile(xpath.toString());
            return (NodeList) xpathExpression.evaluate(node, XPathConstants.NODESET);
        } catch (final XPathExpressionException e) {
            throw TsException.wrap(e);
        }
    }

    /**
     * An empty node list gives an empty immutable list; every other size adds all nodes in their
     * original order, except comments and processing instructions, which have no wrapper.
     */
    protected static TsImmutableOrderedList<TsDomNode> _wrap(final NodeList nodeList) {
        switch (nodeList.getLength()) {
            case 0:
                return TsImmutableOrderedList.of(TsDomNode.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
            case 1:
                // Comments and processing instructions have no wrapper in valueOf, so they must be
                // skipped here as in the default branch.
                if (nodeList.item(0).getNodeType() == Node.COMMENT_NODE
                        || nodeList.item(0).getNodeType() == Node.PROCESSING_INSTRUCTION_NODE) {
                    return TsImmutableOrderedList.of(TsDomNode.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
                }
                return TsImmutableOrderedList.builder(
                        TsDomNode.class, Sensitivity.CASE_AND_TYPE_SENSITIVE)
                        .add(TsDomNode.valueOf(nodeList.item(0)))
                        .build();
            default:
                final TsImmutableOrderedList.Builder<TsDomNode> builder =
                        TsImmutableOrderedList.builder(TsDomNode.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);
                for (int nodeI = 0; nodeI < nodeList.getLength(); nodeI++) {
                    if (nodeList.item(nodeI).getNodeType() != Node.COMMENT_NODE
                            && nodeList.item(nodeI).getNodeType() != Node.PROCESSING_INSTRUCTION_NODE) {
                        // Each remaining node still goes through valueOf, so any matched node type
                        // other than document, element or text throws.
                        builder.add(TsDomNode.valueOf(nodeList.item(nodeI)));
                    }
                }
                return builder.build();
        }
    }

    private static XPathFactory __newXPathFactory() {
        // look up the XPathFactory through this class's class loader, then restore the previous one
        final Thread currentThread = Thread.currentThread();
        final ClassLoader currentThreadContextClassLoader = currentThread.getContextClassLoader();
        currentThread.setContextClassLoader(TsDomNode.class.getClassLoader());
        try {
            return XPathFactory.newInstance();
        } finally {
            // The finally block puts the caller's loader back even when newInstance throws.
            currentThread.setContextClassLoader(currentThreadContextClassLoader);
        }
    }
    // </editor-fold>

    // <editor-fold defaultstate="expanded" desc="Public Instance Methods">
    public abstract Node asNode();

    @Override public abstract boolean equals(Object obj);

    /**
     * Runs the full node-list lookup and keeps only element wrappers, so text matches are dropped;
     * "//a/text()" gives an empty list.
     */
    public TsImmutableOrderedList<TsDomElement> getElementListByXPath(final String xpath) {
        final TsImmutableOrderedList.Builder<TsDomElement> elementListBuilder =
                TsImmutableOrderedList.builder(TsDomElement.class, Sensitivity.CASE_AND_TYPE_SENSITIVE);

        for (final TsDomNode node : this.getNodeListByXPath(xpath)) {
            if (node instanceof TsDomElement) {
                elementListBuilder.add((TsDomElement) node);
            }
        }
        return elementListBuilder.build();
    }

    public TsImmutableOrderedList<TsDomElement> getElementListByXPath(final TsString xpath) {
        return this.getElementListByXPath(xpath.asString());
    }

    /**
     * Applies the given xpath to the underlying xml doc and returns the result as a TsDomNode
     *
     * @param xpath java.lang.String
     * @return the new node that results from evaluating the xpath
     */
    public TsDomNode getNodeByXPath(final String xpath) {
        // The instance helper uses this wrapper's node as the context, so relative paths resolve
        // from it; no match returns null, not an exception.
        final Node node = this._getNodeByXPath(xpath);
        return node == null ? null : TsDomNode.valueOf(node);
    }

    public TsDomNode getNodeByXPath(final TsString xpath) {
        return this.getNodeByXPath(xpath.asString());
    }

    /**
     * Applies the given xpath to the underlying xml doc and returns the result as a list of TsDomNodes
     *
     * @param xpath java.lang.String
     * @return the list of new nodes that results from evaluating the xpath
     */
    public TsImmutableOrderedList<TsDomNode> getNodeListByXPath(final String xpath) {
        return TsDomNode._wrap(this._getNodeListByXPath(xpath));
    }

    public TsImmutableOrderedList<TsDomNode> getNodeListByXPath(final TsString xpath) {
        return this.getNodeListByXPath(xpath.asString());
    }

    @Override public TsObject getSubscripts(final TsInterpreter interpreter, final TsVariableSubscriptList indices)
            throws SubscriptsOutOfBoundsException {
        // Exactly one subscript is accepted; x["a","b"] fails with SubscriptsOutOfBoundsException.
        if (indices.size() != 1) {
            throw new SubscriptsOutOfBoundsException("only one subscript index allowed", indices);
        }

        String index = TsString.valueOf(indices.get(0)).asString();

        // "xptr:" indexes are rejected. For "xpth:" the five-character prefix is cut off and
        // surrounding double quotes are stripped, so xpth:"//item" becomes //item. Any other index
        // is used whole as the XPath.
        if (index.startsWith("xptr:")) {
            throw new UnsupportedOperationException("XPointer is not supported: " + index);
        } else if (index.startsWith("xpth:")) {
            String xpath = index.substring(5);
            xpath = StringUtils.strip(xpath, "\"");
            return this.getNodeListByXPath(xpath);
        }

        return this.getNodeListByXPath(index);
    }

    @Override public abstract int hashCode();

    /**
     * Final, so every wrapper prints as its simple class name followed by the DOM node's own
     * toString, for debugging; XML text comes from toString(int).
     */
    @Override public final String toString() {
        return MoreObjects.toStringHelper(this)
                .addValue(this.asNode())
                .toString();
    }

    /**
     * The document archiver calls this with 0 to produce its stored string.
     */
    public String toString(final int indentAmount) {
        return XmlUtils.toString(this.asNode(), indentAmount);
    }
    // </editor-fold>

    // <editor-fold defaultstate="expanded" desc="Private Instance Methods">
    protected Node _getNodeByXPath(final String xpath) {
        // The static helper takes the context node explicitly; this form supplies asNode(), so
        // subclasses need not.
        return TsDomNode._getNodeByXPath(this.asNode(), xpath);
    }

    protected NodeList _getNodeListByXPath(final String xpath) {
        return TsDomNode._getNodeListByXPath(this.asNode(), xpath);
    }
    // </editor-fold>
}
