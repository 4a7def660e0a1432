/*
 * Wraps a DOM Text node as a TsDomNode, handing the node back through asNode and returning itself
 * from both copy methods instead of copying. Equality compares the wrapped nodes with isEqualNode,
 * and the hash uses the node value, so wrappers of two equal text nodes also hash alike.
 */
package com.ixrevex.core.xml.dom;

import com.google.common.base.Preconditions;

import org.w3c.dom.Node;
import org.w3c.dom.Text;

public final class TsDomText extends TsDomNode {
    public TsDomText(final Text text) {
        // A null node fails here with a NullPointerException, so asNode never returns null.
        this.text = Preconditions.checkNotNull(text);
    }

    @Override public Node asNode() {
        return this.text;
    }

    @Override public TsDomText deepCopy() {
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
        if (!(obj instanceof TsDomText)) {
            return false;
        }
        final TsDomText other = (TsDomText) obj;
        return this.text.isEqualNode(other.text);
    }

    /**
     * Uses the wrapped node's value, consistent with isEqualNode.
     */
    @Override public int hashCode() {
        return java.util.Objects.hashCode(this.text.getNodeValue());
    }

    @Override public TsDomText copyOnAssignment() {
        // this class is immutable
        return this;
    }

    private final Text text;
}
