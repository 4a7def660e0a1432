/*
 * Turns the XML parse tree from XmlParser into an AST of elements, attributes and text.
 * XmlCstToAstTransformer builds a new XmlCstVisitor for each transform call. The visitor walks
 * from the document node down to its first element, then recurses through attributes, content and
 * terminals. Each element takes in its content list directly: nested elements become its children,
 * and all of its text pieces are joined into one optional text node. Comments and empty CDATA
 * tokens become XmlNopAstNode markers, which visitContent filters out of content lists.
 */
package com.ixrevex.taf.compiler.xml;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.compiler.common.AntlrCstToAstTransformer;
import com.ixrevex.core.compiler.common.AntlrCstVisitor;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.cst.AntlrCstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.taf.TafLogMarkers;
import com.ixrevex.taf.compiler.xml.ast.XmlAbstractAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlAstNodeList;
import com.ixrevex.taf.compiler.xml.ast.XmlAttributeAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlElementAstNode;
import com.ixrevex.taf.compiler.xml.ast.XmlTextAstNode;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;

final class XmlCstToAstTransformer extends AntlrCstToAstTransformer<XmlAstNode> {

    /**
     * Holds the logger, log marker and source for a single transform; _getSource supplies the
     * source when terminal ranges are rebuilt.
     */
    private static final class XmlCstVisitor extends AntlrCstVisitor<XmlAstNode>implements XmlParserVisitor<XmlAstNode> {

        private XmlCstVisitor(final Logger logger, final Compilable source) {
            super(logger, TafLogMarkers.XML_CST_TO_AST_TRANSFORMER, source);
        }

        @Override
        public XmlAstNode visit(final ParseTree tree) {
            // Dispatches through the tree's accept method, so each context type reaches its
            // matching visit method.
            return tree.accept(this);
        }

        @Override
        public XmlAttributeAstNode visitAttribute(final XmlParser.AttributeContext ctx) {
            final CstNode cstNode = _enter(ctx);
            // The name is child 0 and the value is child 2; the middle child is never visited.
            // Both casts need those children to yield XmlTextAstNode values.
            Preconditions.checkState(ctx.getChildCount() == 3);
            final XmlTextAstNode name = (XmlTextAstNode) ctx.getChild(0).accept(this);
            final XmlTextAstNode value = (XmlTextAstNode) ctx.getChild(2).accept(this);
            return _exit(new XmlAttributeAstNode(cstNode, name, value));
        }

        @Override
        public XmlAstNode visitChardata(final XmlParser.ChardataContext ctx) {
            final CstNode cstNode = _enter(ctx);
            final String escapedText = ctx.getText();
            // Entities are decoded: "a &amp; b" becomes "a & b". Because the text changed, the
            // node is flagged synthetic; text with nothing to decode keeps FLAGS_NONE.
            final String unescapedText = StringEscapeUtils.unescapeXml(escapedText);
            return _exit(XmlTextAstNode.valueOf(cstNode,
                    escapedText.equals(unescapedText) ? AstNode.FLAGS_NONE : AstNode.FLAGS_SYNTHETIC, unescapedText));
        }

        @Override
        public XmlAstNodeList visitContent(final XmlParser.ContentContext ctx) {
            final CstNode cstNode = _enter(ctx);

            // Nop nodes stand for skipped tokens and are left out of the list
            final ImmutableList.Builder<XmlAstNode> builder = ImmutableList.builder();

            final int childCount = ctx.getChildCount();
            for (int childI = 0; childI < childCount; childI++) {
                final XmlAstNode childAstNode = ctx.getChild(childI).accept(this);
                // Nop nodes come from COMMENT terminals and from empty CDATA tokens.
                if (childAstNode instanceof XmlNopAstNode) {
                    // Ignore it
                    continue;
                }
                builder.add(childAstNode);
            }
            return _exit(new XmlAstNodeList(cstNode, builder.build()));
        }

        @Override
        public XmlElementAstNode visitDocument(final XmlParser.DocumentContext ctx) {
            // Return the first element child; all other children are skipped
            final int childCount = ctx.getChildCount();
            // There is no _enter or _exit here, and children before the first element are never
            // visited. Because of this, visitProlog and visitMisc are not reached on this path.
            for (int childI = 0; childI < childCount; childI++) {
                final ParseTree child = ctx.getChild(childI);
                if (child instanceof XmlParser.ElementContext) {
                    return (XmlElementAstNode) child.accept(this);
                }
            }
            // A document with no element child is rejected.
            throw new IllegalStateException();
        }

        @Override
        public XmlAstNode visitElement(final XmlParser.ElementContext ctx) {
            final CstNode cstNode = _enter(ctx);

            final int childCount = ctx.getChildCount();
            // The tag name always comes from index 1, so at least three children are required.
            Preconditions.checkState(childCount >= 3);

            final XmlTextAstNode tagName = (XmlTextAstNode) ctx.getChild(1).accept(this);

            final ImmutableList.Builder<XmlAttributeAstNode> attributesBuilder = ImmutableList.builder();
            final ImmutableList.Builder<XmlElementAstNode> childrenBuilder = ImmutableList.builder();
            XmlTextAstNode textContent = null;

            // Children after the tag name: terminals are skipped, attributes and content are visited
            for (int childI = 2; childI < childCount; childI++) {
                final ParseTree child = ctx.getChild(childI);
                if (child instanceof TerminalNode) {
                    continue;
                }
                final XmlAstNode childOut = child.accept(this);
                if (childOut instanceof XmlAttributeAstNode) {
                    attributesBuilder.add((XmlAttributeAstNode) childOut);
                } else {
                    // Any child that is not a terminal and not an attribute must be content, which
                    // yields an XmlAstNodeList.
                    Preconditions.checkState(childOut instanceof XmlAstNodeList);
                    for (final XmlAstNode contentChild : ((XmlAstNodeList) childOut)) {
                        if (contentChild instanceof XmlElementAstNode) {
                            childrenBuilder.add((XmlElementAstNode) contentChild);
                        } else if (contentChild instanceof XmlTextAstNode) {
                            if (textContent == null) {
                                textContent = (XmlTextAstNode) contentChild;
                            } else {
                                // Text from every content list of the element is concatenated,
                                // even when child elements sit between the pieces: "a<b/>c" gives
                                // child b and text "ac". The CST ranges are merged, and the result
                                // is flagged synthetic.
                                textContent = XmlTextAstNode.valueOf(textContent.getCstNode().merge(contentChild.getCstNode()), AstNode.FLAGS_SYNTHETIC,
                                        textContent.getText() + ((XmlTextAstNode) contentChild).getText());
                            }
                        } else {
                            // Any other node type in content fails and reports its class name.
                            throw new UnsupportedOperationException(contentChild.getClass().getCanonicalName());
                        }
                    }
                }
            }

            // textContent is still null when no text was seen, which gives an absent Optional.
            return _exit(new XmlElementAstNode(cstNode, attributesBuilder.build(), childrenBuilder.build(), tagName, Optional.fromNullable(textContent)));
        }

        @Override
        public XmlAstNode visitMisc(final XmlParser.MiscContext ctx) {
            // Neither prolog nor misc is supported. These throw only when such a context is
            // visited directly.
            throw new UnsupportedOperationException();
        }

        @Override
        public XmlAstNode visitProlog(final XmlParser.PrologContext ctx) {
            throw new UnsupportedOperationException();
        }

        @Override
        public XmlAstNode visitReference(final XmlParser.ReferenceContext ctx) {
            final CstNode cstNode = _enter(ctx);
            final String escapedText = ctx.getText();
            final String unescapedText = StringEscapeUtils.unescapeXml(escapedText);
            // A single reference is handled like character data: it is decoded and flagged
            // synthetic only when decoding changed the text.
            return _exit(XmlTextAstNode.valueOf(cstNode,
                    escapedText.equals(unescapedText) ? AstNode.FLAGS_NONE : AstNode.FLAGS_SYNTHETIC, unescapedText));
        }

        @Override
        public XmlAstNode visitTerminal(final TerminalNode node) {
            CstNode cstNode = _enter(node);
            String text = node.getText();

            switch (node.getSymbol().getType()) {
            // COMMENT tokens become nops and are dropped from content lists.
            case XmlLexer.COMMENT:
                return _exit(new XmlNopAstNode(cstNode));
            case XmlLexer.CDATA:
                // Strip the 9-character prefix and the 3-character suffix; an empty body becomes a nop
                final int startIndex = cstNode.getStartIndex() + 9;
                final int stopIndex = cstNode.getStopIndex() - 3;
                // For a 12-character token at 0..11, the body range is 9..8. Since stop is before
                // start, a nop is returned. A one-character body at index 9 gives 9..9 instead.
                if (stopIndex >= startIndex) {
                    // The range is rebuilt over the body only, so later positions point inside the
                    // surrounding markers.
                    cstNode = AntlrCstNode.create(_getSource(), startIndex, stopIndex);
                    text = text.substring(9, text.length() - 3);
                } else {
                    return _exit(new XmlNopAstNode(cstNode));
                }
                break;
            case XmlLexer.STRING:
                // STRING text must be wrapped in double quotes; they are removed and the range
                // moves in by one on each side.
                Preconditions.checkState((text.charAt(0) == '"') && (text.charAt(text.length() - 1) == '"'));
                // For "ab" at 10..13, the text becomes ab and the range becomes 11..12. An empty
                // "" keeps its quoted range and is not unescaped.
                text = text.substring(1, text.length() - 1);
                if (!text.isEmpty()) {
                    text = StringEscapeUtils.unescapeXml(text);
                    cstNode = AntlrCstNode.create(_getSource(), cstNode.getStartIndex() + 1, cstNode.getStopIndex() - 1);
                }
                break;
            case XmlLexer.Name:
                // Name text passes through unchanged.
                break;
            default:
                // Only COMMENT, CDATA, STRING and Name tokens are handled; any other token type
                // fails here.
                throw new UnsupportedOperationException();
            }

            // Every terminal's text is flagged synthetic, Name tokens included.
            return _exit(XmlTextAstNode.valueOf(cstNode, AstNode.FLAGS_SYNTHETIC, text));
        }

    }

    /**
     * Marker node that carries only its CST range; visitContent uses it to recognise input to
     * drop.
     */
    private static final class XmlNopAstNode extends XmlAbstractAstNode {

        private XmlNopAstNode(final CstNode cstNode) {
            super(cstNode);
        }

    }

    public XmlCstToAstTransformer() {
        super(TafLogMarkers.XML_CST_TO_AST_TRANSFORMER);
    }

    @Override
    protected XmlAstNode _transform(final ParseTree cst, final Logger logger, final Compilable source) {
        // A new visitor is built for each call, so logger and source never carry over between
        // transforms.
        return cst.accept(new XmlCstVisitor(logger, source));
    }

}
