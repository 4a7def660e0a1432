package com.ixrevex.core.xml.dom;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.archiver.AbstractStringArchiver;
import com.ixrevex.core.archiver.Archiver;
import com.ixrevex.core.lang.Archivable;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableOrderedList;
import com.ixrevex.core.xml.FluentDocumentBuilderFactory;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;

import org.w3c.dom.Document;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Immutable wrapper around a DOM Document: every edit method clones the document first, changes
 * the clone and returns a new instance, so this instance and its Document are never modified.
 */
public final class TsDomDocument extends TsDomNode implements Archivable {
    public static class TsDomDocumentArchiver extends AbstractStringArchiver<TsDomDocument> {
        @Override protected String _archive(final TsDomDocument object) {
            // Archived as XML text with indent 0, and restored by converting the string back into
            // a document.
            return object.toString(0);
        }

        @Override protected TsDomDocument _unarchive(final String string) {
            return TsString.valueOf(string).to(TsDomDocument.class);
        }

        @Override public int getId() { return 7; }
    }

    // <editor-fold defaultstate="expanded" desc="Static Methods">
    public static Archiver getArchiverStatic() {
        return archiver;
    }

    /**
     * Documents are returned as they are; any other node is deep-copied into a new Document as its
     * only child.
     */
    public static TsDomDocument valueOf(final TsDomNode node) {
        if (node instanceof TsDomDocument) {
            return (TsDomDocument) node;
        }

        return TsDomDocument.__valueOf(node);
    }

    public static TsDomDocument valueOf(final TsObject object) {
        if (object instanceof TsDomDocument) {
            return (TsDomDocument) object;
        } else if (object instanceof TsDomNode) {
            return TsDomDocument.valueOf((TsDomNode) object);
        } else {
            return object.to(TsDomDocument.class);
        }
    }

    public static TsDomDocument wrapNodes(final TsImmutableOrderedList<TsDomNode> nodeList) {
        // A wrapper root is only built for two or more nodes; fewer nodes fail this check with
        // IllegalStateException.
        Preconditions.checkState(nodeList.size() >= 2);

        final Document wrapperDocument;
        try {
            wrapperDocument = FluentDocumentBuilderFactory.newInstance()
                    .setTsDefaults()
                    .newDocumentBuilder()
                    .newDocument();
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException(e); // this should never happen
        }

        // All nodes are deep-imported under one synthetic "root" element, so the result always has
        // exactly one document element, whatever the inputs were.
        final Element rootElement = wrapperDocument.createElement("root");

        for (final TsDomNode node : nodeList) {
            final Node importedNode = wrapperDocument.importNode(node.asNode(), true);
            rootElement.appendChild(importedNode);
        }

        wrapperDocument.appendChild(rootElement);
        return new TsDomDocument(wrapperDocument);
    }

    private static DocumentFragment __toDocumentFragment(final Document document) {
        final DocumentFragment documentFragment = document.createDocumentFragment();
        // copy the document element so the source document stays unchanged
        documentFragment.appendChild(document.getDocumentElement().cloneNode(true));
        return documentFragment;
    }

    private static DocumentFragment __toDocumentFragment(final TsDomDocument document) {
        return __toDocumentFragment(document.document);
    }

    private static TsDomDocument __valueOf(final TsDomNode node) {
        final Document document;
        try {
            document = FluentDocumentBuilderFactory.newInstance()
                    .setTsDefaults()
                    .newDocumentBuilder()
                    .newDocument();
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException(e); // this should never happen
        }

        // importNode copies the node so the caller's node and its own document stay unchanged.
        final Node importedNode = document.importNode(node.asNode(), true);
        document.appendChild(importedNode);
        return new TsDomDocument(document);
    }
    // </editor-fold>

    // <editor-fold defaultstate="expanded" desc="Construction">
    public TsDomDocument(final Document document) {
        this.document = Preconditions.checkNotNull(document);

        // The document element is wrapped once at construction; a Document without one gives an
        // absent Optional.
        if (document.getDocumentElement() != null) {
            this.documentElement = Optional.of(new TsDomElement(document.getDocumentElement()));
        } else {
            this.documentElement = Optional.absent();
        }
    }

    private TsDomDocument() { // empty DOM document
        try {
            this.document = FluentDocumentBuilderFactory.newInstance()
                    .setTsDefaults()
                    .newDocumentBuilder()
                    .newDocument();
        } catch (final ParserConfigurationException e) {
            throw new IllegalStateException(e); // this should never happen
        }

        this.documentElement = Optional.absent();
    }

    // </editor-fold>

    // <editor-fold defaultstate="expanded" desc="Public Instance Methods">

    /**
     * @param sourceNode may not be null
     */
    public TsDomDocument append(final TsDomNode sourceNode) {
        Preconditions.checkNotNull(sourceNode);
        // Without a document element there is no node to append to, so this is rejected before any
        // cloning.
        if (this.document.getDocumentElement() == null) {
            throw new TsIllegalArgumentException(
                    "cannot append a DOM node unless there is a document element");
        }

        // Work on a transformer-made copy so this instance stays unchanged; the source node must
        // be imported before it can be attached to a different Document.
        final Document thisClone = this.__clone();
        final Node importedSourceNode = thisClone.importNode(sourceNode.asNode(), true);
        thisClone.getDocumentElement().appendChild(importedSourceNode);
        return new TsDomDocument(thisClone);
    }

    /**
     * append TsDomNode into the document node that is located at the xpath
     *
     * @param sourceNode {@link TsDomNode}
     * @param targetXPath {@link TsString}
     */
    public TsDomDocument append(final TsDomNode sourceNode, final TsString targetXPath) {
        return this.__insert(sourceNode, targetXPath, InsertPosition.APPEND);
    }

    @Override public Node asNode() {
        return this.document;
    }

    /**
     * Instances are never changed after construction, so sharing the same object stands in for a
     * copy.
     */
    @Override public TsDomDocument deepCopy() {
        // this class is immutable
        return this;
    }

    /**
     * @param targetXPath xpath string
     */
    public TsDomDocument delete(final TsString targetXPath) {
        final Document thisClone = this.__clone();
        final NodeList nodeListToDelete = this._getNodeListByXPath(thisClone, targetXPath.asString());
        // The XPath node list belongs to the cloned document, so removing its nodes only changes
        // the clone; each node is detached from its own parent.
        for (int nodeToDeleteI = 0; nodeToDeleteI < nodeListToDelete.getLength(); nodeToDeleteI++) {
            final Node nodeToDelete = nodeListToDelete.item(nodeToDeleteI);
            nodeToDelete.getParentNode().removeChild(nodeToDelete);
        }
        return new TsDomDocument(thisClone);
    }

    @Override public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof TsDomDocument)) {
            return false;
        }
        final TsDomDocument other = (TsDomDocument) obj;
        // Equality is structural through isEqualNode, and hashCode uses only the document element's
        // name, which equal documents always share.
        if (!this.document.isEqualNode(other.document)) {
            return false;
        }
        return true;
    }

    @Override public final Archiver getArchiver() {
        return archiver;
    }

    public Optional<TsDomElement> getDocumentElement() {
        return this.documentElement;
    }

    @Override public int hashCode() {
        final int prime = 31;
        int result = 1;
        final Element rootElement = this.document.getDocumentElement();
        result = prime * result + ((rootElement == null) ? 0 : rootElement.getNodeName().hashCode());
        return result;
    }

    /**
     * @param sourceNode {@link TsDomNode}, may not be null
     * @param targetXPath {@link TsString}, may not be null xpath of the node to be position after
     */
    public TsDomDocument insertAfter(final TsDomNode sourceNode, final TsString targetXPath) {
        return this.__insert(sourceNode, targetXPath, InsertPosition.AFTER);
    }

    /**
     * @param sourceNode {@link TsDomNode}, may not be null
     * @param targetXPath {@link TsString}, may not be null xpath of the node to be position before
     */
    public TsDomDocument insertBefore(final TsDomNode sourceNode, final TsString targetXPath) {
        return this.__insert(sourceNode, targetXPath, InsertPosition.BEFORE);
    }

    /**
     * @param replacementDocument {@link TsDomDocument}, may not be null
     * @param targetXPath {@link TsString}, may not be null
     */
    public TsDomDocument replace(final TsDomDocument replacementDocument, final TsString targetXPath) {
        // The replacement's document element is cloned into a fragment, so the replacement
        // document itself is never altered.
        final DocumentFragment replacementDocumentFragment = TsDomDocument.__toDocumentFragment(replacementDocument);

        final Document thisClone = this.__clone();
        // The fragment must be imported into the clone before it can take part in replaceChild,
        // because DOM nodes cannot move between documents.
        final Node importedReplacementDocumentFragment = thisClone.importNode(replacementDocumentFragment, true);
        final Node targetNode = this._getNodeByXPath(thisClone, targetXPath.asString());
        // Only the first node matched by the XPath is replaced; replacing a fragment inserts its
        // children, here the copied document element.
        targetNode.getParentNode().replaceChild(importedReplacementDocumentFragment, targetNode);
        return new TsDomDocument(thisClone);
    }

    @Override public TsDomDocument copyOnAssignment() {
        // this class is immutable
        return this;
    }
    // </editor-fold>

    // <editor-fold defaultstate="expanded" desc="Private Instance Variables">
    private static enum InsertPosition {
        AFTER,

        APPEND,

        BEFORE;
    }

    private static final Archiver archiver = new TsDomDocumentArchiver();
    // </editor-fold>

    // <editor-fold defaultstate="expanded" desc="Private Instance Methods">
    private Document __clone() {
        final TransformerFactory transformerFactory = TransformerFactory.newInstance();
        final Transformer transformer;
        try {
            transformer = transformerFactory.newTransformer();
        } catch (final TransformerConfigurationException e) {
            throw new IllegalStateException(); // this should never happen
        }
        final DOMSource source = new DOMSource(this.document);
        final DOMResult result = new DOMResult();
        try {
            transformer.transform(source, result);
        } catch (final TransformerException e) {
            throw TsException.wrap(e);
        }
        return (Document) result.getNode();
    }

    /**
     * Internal method to insert a node before, after, or append a node to a target node
     *
     * @param sourceNode {@link TsDomNode} to be inserted, may not be null
     * @param targetXPath {@link TsString} xpath to the target node, may not be null
     * @param targetPosition {@link InsertPosition}
     */
    private TsDomDocument __insert(final TsDomNode sourceNode, final TsString targetXPath,
            final InsertPosition targetPosition) {
        Preconditions.checkNotNull(sourceNode);
        Preconditions.checkNotNull(targetXPath);

        // clone the document
        final Document thisClone = this.__clone();

        // import into cloned document
        final Node importedSourceNode = thisClone.importNode(sourceNode.asNode(), true);

        // locate node to be positioned before/after/inside in the cloned document
        final Node targetNode = this._getNodeByXPath(thisClone, targetXPath.asString());

        switch (targetPosition) {
            case AFTER:
                // DOM has no insertAfter, so this inserts before the next sibling, or appends when
                // the target is the last child.
                if (targetNode.getNextSibling() != null) {
                    targetNode.getParentNode().insertBefore(importedSourceNode, targetNode.getNextSibling());
                } else {
                    targetNode.getParentNode().appendChild(importedSourceNode);
                }
                break;
            case APPEND:
                targetNode.appendChild(importedSourceNode);
                break;
            case BEFORE:
                targetNode.getParentNode().insertBefore(importedSourceNode, targetNode);
                break;
        }

        return new TsDomDocument(thisClone);
    }
    // </editor-fold>

    public final static TsDomDocument EMPTY = new TsDomDocument();

    private final Document document;

    private final Optional<TsDomElement> documentElement;
}
