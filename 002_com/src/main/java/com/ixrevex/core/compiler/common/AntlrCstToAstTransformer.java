/*
 * Template for turning an ANTLR parse tree into an AST. transform first walks the whole tree and
 * throws an AntlrParserException at the first rule context holding a recorded
 * RecognitionException, or at the first error node. Only then does it hand the tree to the
 * subclass's _transform. When debug logging is enabled for the transformer's marker, the input
 * tree is logged as XML before the conversion and the output AST after it.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.xml.XmlUtils;

import org.antlr.v4.runtime.ParserRuleContext;
import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.Marker;

public abstract class AntlrCstToAstTransformer<OutAstNodeT extends AstNode<?>> {

    private final Marker logMarker;

    // Walks the parse tree and fails on the first recorded parse error.
    private final class ErrorCheckingParseTreeVisitor implements ParseTreeVisitor<Void> {
        private final Compilable source;

        @Override
        public Void visit(ParseTree tree) {
            return tree.accept(this);
        }

        /**
         * The rule's own exception is checked before descending, so a parent's error is reported
         * ahead of any error in its children, and children are then walked left to right. Every
         * rule node must be a ParserRuleContext or the cast fails.
         */
        @Override
        public Void visitChildren(RuleNode node) {
            if (((ParserRuleContext) node).exception != null) {
                throw new AntlrParserException(((ParserRuleContext) node).exception, this.source);
            }
            int childCount = node.getChildCount();
            for (int childI = 0; childI < childCount; ++childI) {
                ParseTree child = node.getChild(childI);
                child.accept(this);
            }
            return null;
        }

        @Override
        public Void visitErrorNode(ErrorNode node) {
            throw new AntlrParserException(node, this.source);
        }

        @Override
        public Void visitTerminal(TerminalNode node) {
            return null;
        }

        private ErrorCheckingParseTreeVisitor(final Compilable source) {
            this.source = source;
        }
    }

    /**
     * The marker must not be null; every debug dump from transform is logged under it.
     */
    protected AntlrCstToAstTransformer(final Marker logMarker) {
        this.logMarker = Preconditions.checkNotNull(logMarker);
    }

    public final OutAstNodeT transform(final ParseTree ctx, final Logger logger, final AntlrParserWrapper<?> parser,
        final Compilable source) {
        // The debug flag is read once, so the input and output dumps are either both emitted or
        // both skipped.
        final boolean loggerDebugEnabled = logger
            .isDebugEnabled(this._getLogMarker());
        if (loggerDebugEnabled) {
            logger.debug(this._getLogMarker(),
                "in\n"
                    + (XmlUtils.toString(AntlrCstToXmlTransformer.transform(ctx, parser))));
        }
        // Because the check runs before _transform, subclasses receive only trees with no recorded
        // errors or error nodes.
        ctx.accept(new ErrorCheckingParseTreeVisitor(source));
        OutAstNodeT ast = this._transform(ctx, logger, source);
        if (loggerDebugEnabled) {
            logger.debug(this._getLogMarker(),
                "out\n"
                    + (XmlUtils.toString(AstToXmlTransformer.transform(ast))));
        }
        return ast;
    }

    protected final Marker _getLogMarker() {
        return this.logMarker;
    }

    protected abstract OutAstNodeT _transform(ParseTree ctx, Logger logger,
        Compilable source);

}
