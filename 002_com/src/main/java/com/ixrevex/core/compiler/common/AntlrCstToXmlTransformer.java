/*
 * Renders an ANTLR parse tree as a W3C DOM document that mirrors its shape, for inspecting parses
 * as XML. `transform` creates an empty document and passes the tree's root to a private visitor,
 * and the element it returns becomes the document root. The visitor builds one element per tree
 * node: rule nodes become `RuleNode` elements with their children appended recursively, and tokens
 * become `TerminalNode` or `ErrorNode` leaves. Each element holds its matched text and source
 * offsets, and leaves also hold the token type name.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.xml.FluentDocumentBuilderFactory;

import javax.xml.parsers.ParserConfigurationException;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class AntlrCstToXmlTransformer {

    private static final class AntlrCstVisitor implements ParseTreeVisitor<Node> {

        public AntlrCstVisitor(Document document, AntlrParserWrapper<?> parser) {
            this.document = Preconditions.checkNotNull(document);
            this.parser = Preconditions.checkNotNull(parser);
        }

        @Override
        public Node visit(ParseTree tree) {
            // Never used as the entry point: the walk begins with accept on the root, which
            // dispatches to the three node methods below.
            throw new UnsupportedOperationException();
        }

        @Override
        public Node visitChildren(RuleNode node) {
            Element ruleNodeElement = this.document.createElement("RuleNode");
            // The rule name comes from indexing the parser's rule-name array with the context's
            // rule index.
            ruleNodeElement.setAttribute("name", this.parser.getRuleNames()[node
                .getRuleContext().getRuleIndex()]);
            int startIndex = 0;
            int stopIndex = 0;
            // Rule nodes that are not ParserRuleContext get 0 for both character offsets.
            if (!(node instanceof ParserRuleContext)) {
                this.__visitParseTree(ruleNodeElement, node, startIndex, stopIndex);
            }
            else if (((ParserRuleContext) node).getStop() == null) {
                // A rule with no stop token (nothing matched) becomes a bare element carrying only
                // its name, with no text, offsets or children.
                return ruleNodeElement;
            }
            else {
                // Character offsets run inclusively from the start token's first character to the
                // stop token's last one.
                this.__visitParseTree(ruleNodeElement, node,
                    ((ParserRuleContext) node).getStart().getStartIndex(),
                    ((ParserRuleContext) node).getStop().getStopIndex());
            }
            int childCount = node.getChildCount();
            for (int childI = 0; childI < childCount; childI++) {
                // Children are appended in parse order, each built by recursive accept.
                ruleNodeElement.appendChild(node.getChild(childI).accept(this));
            }
            return ruleNodeElement;
        }

        @Override
        public Node visitErrorNode(ErrorNode node) {
            return this.__visitTerminal(this.document.createElement("ErrorNode"), node);
        }

        @Override
        public Node visitTerminal(TerminalNode node) {
            return this.__visitTerminal(this.document.createElement("TerminalNode"), node);
        }

        private void __visitParseTree(final Element element, final ParseTree parseTree,
            final int startIndex, final int stopIndex) {
            // `sourceInterval` holds the token-index interval, unlike the character offsets set
            // next.
            element.setAttribute("sourceInterval", parseTree.getSourceInterval().toString());
            element.setAttribute("startIndex", Integer.toString(startIndex));
            element.setAttribute("stopIndex", Integer.toString(stopIndex));
            element.appendChild(this.document.createTextNode(parseTree.getText()));
        }

        private Element __visitTerminal(final Element element, final TerminalNode terminalNode) {
            this.__visitParseTree(element, terminalNode, terminalNode.getSymbol().getStartIndex(),
                terminalNode.getSymbol().getStopIndex());
            // `type` is the vocabulary's display name for the token type.
            element.setAttribute("type", this.parser.getVocabulary()
                .getDisplayName(terminalNode.getSymbol().getType()));
            return element;
        }

        private final AntlrParserWrapper<?> parser;
        private final Document document;
    }

    public static Document transform(final ParseTree cst, final AntlrParserWrapper<?> parser) {
        Document document;
        try {
            document = FluentDocumentBuilderFactory.newInstance().newDocumentBuilder()
                .newDocument();
        }
        catch (ParserConfigurationException e) {
            // A failure to configure the DOM builder is rethrown unchecked.
            throw new IllegalStateException(e);
        }
        document.appendChild(cst.accept(new AntlrCstVisitor(document, parser)));
        return document;
    }

}
