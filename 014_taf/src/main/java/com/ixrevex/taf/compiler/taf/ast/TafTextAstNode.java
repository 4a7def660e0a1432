/*
 * Builds TAF text nodes through static valueOf factories that choose between two nested
 * subclasses, one for the empty string and one that keeps a non-empty string. The input can be
 * another node's CstNode with explicit text, an existing text node, or an XML element whose text
 * content is converted in turn. The Optional-returning overloads give absent when the element or
 * its text is missing, so callers can tell "no text" apart from empty text. Replacing flags
 * rebuilds a node of the same subclass with the same CstNode.
 */
package com.ixrevex.taf.compiler.taf.ast;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.ast.AbstractTextAstNode;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;

public abstract class TafTextAstNode extends AbstractTextAstNode<TafAstNode> implements TafAstNode {

    public static TafTextAstNode valueOf(final AstNode<?> other, final ImmutableSet<Flag> flags, final String text) {
        return valueOf(other.getCstNode(), flags, text);
    }

    public static TafTextAstNode valueOf(final CstNode cstNode, final ImmutableSet<Flag> flags, final String text) {

        // The subclass depends only on the text's length: "" gives an empty node, and "a" gives a
        // non-empty node that keeps "a".
        if (!text.isEmpty()) {
            return new TafNonEmptyTextAstNode(cstNode, flags, text);
        }

        return new TafEmptyTextAstNode(cstNode, flags);

    }

    public static Optional<TafTextAstNode> valueOf(final Optional<XmlElementAstNode> cstNode) {

        if (!cstNode.isPresent()) {
            return Optional.absent();
        }

        // An element that exists but has no text content also gives absent, whereas the
        // single-element overload below substitutes an empty node instead.
        if (!cstNode.get().getOptionalTextContent().isPresent()) {
            return Optional.absent();
        }

        return Optional.of(valueOf(cstNode.get()));

    }

    public static TafTextAstNode valueOf(final TextAstNode<?> other) {
        return valueOf(other.getCstNode(), other.getFlags(), other.getText());
    }

    public static TafTextAstNode valueOf(final XmlElementAstNode cstNode) {

        if (cstNode.getOptionalTextContent().isPresent()) {
            return valueOf(cstNode.getRequiredTextContent());
        }

        // When there is no text content, the result is an empty node flagged FLAGS_SYNTHETIC that
        // still refers to the element's CstNode.
        return valueOf(cstNode.getCstNode(), FLAGS_SYNTHETIC, "");

    }

    public static Optional<TafTextAstNode> valueOf(final XmlElementAstNode cstNode, final ImmutableSet<Flag> flags, final Optional<String> text) {

        if (!text.isPresent()) {
            return Optional.absent();
        }

        return Optional.of(valueOf(cstNode.getCstNode(), flags, text.get()));

    }

    /**
     * Because the constructor is private, only the nested classes below can extend this type.
     */
    private TafTextAstNode(final CstNode cstNode, final ImmutableSet<Flag> flags, final String text) {
        super(cstNode, flags, text);
    }

    @Override
    public <T> T accept(final TafAstVisitor<T> visitor) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Optional<TafVersionAstNode> getTmlVersion() {
        return Optional.absent();
    }

    private static final class TafEmptyTextAstNode extends TafTextAstNode {

        public TafEmptyTextAstNode(
                final CstNode cstNode,
                final ImmutableSet<Flag> flags
        ) {
            super(cstNode, flags, "");
        }

        @Override
        public String getText() {
            return "";
        }

        /**
         * Keeps the empty subclass and the original CstNode, and changes only the flags.
         */
        protected TextAstNode<TafAstNode> _replaceFlags(final ImmutableSet<Flag> flags) {
            return new TafEmptyTextAstNode(getCstNode(), flags);
        }

    }

    private static final class TafNonEmptyTextAstNode extends TafTextAstNode {

        private final String text;

        public TafNonEmptyTextAstNode(
                final CstNode cstNode,
                final ImmutableSet<Flag> flags,
                final String text
        ) {
            super(cstNode, flags, text);
            // getText and _replaceFlags read this field rather than the text passed to the
            // superclass.
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }

        protected TextAstNode<TafAstNode> _replaceFlags(final ImmutableSet<Flag> flags) {
            return new TafNonEmptyTextAstNode(getCstNode(), flags, text);
        }

    }

}
