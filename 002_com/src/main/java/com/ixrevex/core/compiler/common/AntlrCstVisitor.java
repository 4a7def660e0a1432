/*
 * Base class for visitors that turn an ANTLR parse tree into nodes of type OutT, usually AST
 * nodes. Subclasses handle each rule themselves: the default child walk is refused, and any error
 * node aborts the walk with an AntlrParserException. The `_enter` and `_exit` helpers wrap each
 * visited node in a CstNode tied to the source and log it at trace level on the way in and out.
 * The `_visitText` and `_visitQuotedString` helpers build text AST nodes through a caller-supplied
 * factory.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNodeFactory;
import com.ixrevex.core.compiler.common.cst.AntlrCstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;

import org.antlr.v4.runtime.tree.ErrorNode;
import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.ParseTreeVisitor;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;
import org.slf4j.Marker;

public abstract class AntlrCstVisitor<OutT> implements ParseTreeVisitor<OutT> {

    protected static final boolean _isTokenType(final ParseTree parseTree, final int tokenType) {
        if (!(parseTree instanceof TerminalNode)) {
            return false;
        }
        // Only a terminal can match; a rule node always gives false, even if it holds a single
        // token of that type.
        return ((TerminalNode) parseTree).getSymbol().getType() == tokenType;
    }

    protected AntlrCstVisitor(Logger logger, Marker logMarker, Compilable source) {
        this.logger = Preconditions.checkNotNull(logger);
        this.logMarker = Preconditions.checkNotNull(logMarker);
        this.source = Preconditions.checkNotNull(source);
    }

    @Override
    public OutT visit(ParseTree tree) {
        // Dispatches through the node's own accept, so the matching visit method of this visitor
        // (or its subclass) receives it.
        return tree.accept(this);
    }

    @Override
    public OutT visitChildren(RuleNode node) {
        // A rule node reaching here has no subclass handler, and the walk stops rather than
        // silently descending into children.
        throw new UnsupportedOperationException();
    }

    @Override
    public final OutT visitErrorNode(ErrorNode node) {
        // An error node means the parse failed, so the whole walk aborts with an exception that
        // carries the offending node and the source.
        throw new AntlrParserException(node, this._getSource());
    }

    protected final <CstNodeT extends CstNode> CstNodeT _enter(CstNodeT cstNode) {
        // Logs and returns its argument unchanged, so a call can wrap the expression that creates
        // the node.
        this.logger.trace(this.logMarker, "enter {}", cstNode);
        return cstNode;
    }

    protected final CstNode _enter(ParseTree parseTree) {
        // Wraps the raw parse tree node in a CstNode bound to this visitor's source before logging
        // it.
        return this._enter(AntlrCstNode.create(parseTree, this._getSource()));
    }

    protected final <AstNodeT extends AstNode<?>> AstNodeT _exit(AstNodeT node) {
        // Logs the pairing of the CST node with the AST node built from it, then returns the node
        // unchanged.
        this.logger.trace(this.logMarker, "exit {} -> {}", node.getCstNode(), node);
        return node;
    }

    protected final Logger _getLogger() {
        return this.logger;
    }

    protected final Compilable _getSource() {
        return this.source;
    }

    protected final <TextAstNodeT extends TextAstNode<?>> TextAstNodeT _visitQuotedString(
        final ParseTree ctx, final Class<TextAstNodeT> textAstNodeClass,
        final TextAstNodeFactory<TextAstNodeT> textAstNodeFactory) {
        CstNode cstNode = this._enter(ctx);
        StringBuilder quotedStringBuilder;
        AntlrCstNode quotedStringCstNode;
        // The first and last children are taken as the quotes; the child count decides how the
        // content between them is read.
        switch (ctx.getChildCount()) {
        case 0:
        case 1:
            throw new IllegalStateException();
        case 2:
            // Two children mean only the two quotes, so the result is an empty string flagged as
            // quoted and synthetic, spanning the whole quoted CST node.
            return this
                ._exit(textAstNodeFactory.createTextAstNode(cstNode,
                    TextAstNode.FLAGS_QUOTED_SYNTHETIC, ""));
        case 3:
            // A single inner child is visited by this visitor itself and must yield an instance of
            // textAstNodeClass, which is then marked as quoted.
            TextAstNodeT textAstNode = textAstNodeClass.cast(ctx.getChild(1).accept(this));
            return (TextAstNodeT) this._exit(textAstNode.replaceQuoted(true));
        default:
            // Four or more children: the texts of every child except the first and last are
            // concatenated, e.g. children `"`, `ab`, `cd`, `"` give "abcd".
            quotedStringBuilder = new StringBuilder();
            quotedStringBuilder.append(ctx.getChild(1).getText());
            for (int childI = 2; childI < ctx.getChildCount() - 1; ++childI) {
                quotedStringBuilder.append(ctx.getChild(childI).getText());
            }
            String quotedString = quotedStringBuilder.toString();
            quotedStringCstNode = AntlrCstNode.create(ctx.getChild(1),
                this._getSource());
            if (ctx.getChildCount() > 3) {
                // The resulting CST node is built from the second child merged with the last
                // child.
                quotedStringCstNode = quotedStringCstNode.merge(AntlrCstNode.create(
                    ctx.getChild(ctx.getChildCount() - 1), this._getSource()));
            }
            return this._exit(textAstNodeFactory.createTextAstNode(quotedStringCstNode,
                TextAstNode.FLAGS_QUOTED_SYNTHETIC, quotedString));
        }
    }

    protected final <TextAstNodeT extends TextAstNode<?>> TextAstNodeT _visitText(
        final ParseTree ctx, final TextAstNodeFactory<TextAstNodeT> textAstNodeFactory) {
        // The node's full matched text is used as the value.
        return this._visitText(ctx, textAstNodeFactory, ctx.getText());
    }

    protected final <TextAstNodeT extends TextAstNode<?>> TextAstNodeT _visitText(
        final ParseTree ctx, final TextAstNodeFactory<TextAstNodeT> textAstNodeFactory,
        final String text) {
        CstNode cstNode = this._enter(ctx);
        // Plain text nodes carry no flags.
        return this._exit(
            textAstNodeFactory.createTextAstNode(cstNode, AstNode.FLAGS_NONE, text));
    }

    private final Logger logger;
    private final Marker logMarker;
    private final Compilable source;

}
