/*
 * Turns an ANTLR parse tree for a variable reference into an AST made of variable, text, number
 * and subscript-list nodes. Each call to _transform builds a new visitor around that call's logger
 * and source, and the visitor walks from the document down through the variable, its optional
 * scope, the name and the bracketed subscripts. Rule methods that build nodes call _enter first to
 * get the CstNode and pass the finished node through _exit. All visitors share two static
 * factories, one that makes text nodes and one that tries unquoted subscript values as numbers.
 */
package com.ixrevex.core.compiler.variable;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.compiler.common.AntlrCstToAstTransformer;
import com.ixrevex.core.compiler.common.AntlrCstVisitor;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNodeFactory;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.number.NumberCompiler;
import com.ixrevex.core.compiler.variable.ast.VariableAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableNumberAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableSubscriptListAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableSubscriptListListAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableTextAstNode;
import com.ixrevex.core.compiler.variable.ast.VariableVariableAstNode;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.slf4j.Logger;

/**
 * {@link AntlrCstToAstTransformer} from {@link VariableParser.DocumentContext}s to {@link VariableVariableAstNode}s.
 */
final class VariableCstToAstTransformer extends AntlrCstToAstTransformer<VariableAstNode> {

	/**
	 * Holds the logger, log marker and source for one transformation in its superclass and keeps
	 * no state of its own.
	 */
	private static final class VariableCstVisitor extends AntlrCstVisitor<VariableAstNode> implements VariableVisitor<VariableAstNode> {

		public VariableCstVisitor(
		        final Logger logger,
		        final Compilable source) {
			super(logger, CoreLogMarkers.VARIABLE_CST_TO_AST_TRANSFORMER, source);
		}

		@Override
		public VariableAstNode visitDocument(final VariableParser.DocumentContext ctx) {
			_enter(ctx);
			// Only the first child becomes the result, and later children are never visited; the
			// casts pass it through _exit and back to the variable node type.
			return (VariableAstNode) _exit((AstNode) ctx.getChild(0).accept(this));
		}

		@Override
		public VariableTextAstNode visitIdentifier(final VariableParser.IdentifierContext ctx) {
			// Makes a text node for the identifier through the shared factory, so scope and name
			// can be cast to VariableTextAstNode.
			return _visitText(ctx, textAstNodeFactory);
		}

		@Override
		public VariableAstNode visitOptionalWhitespace(final VariableParser.OptionalWhitespaceContext ctx) {
			// Whitespace children are skipped by index in visitSubscriptList, so this method
			// should never be reached during a normal walk.
			throw new UnsupportedOperationException();
		}

		@Override
		public VariableTextAstNode visitQuotedString(final VariableParser.QuotedStringContext ctx) {
			return _visitQuotedString(ctx, VariableTextAstNode.class, textAstNodeFactory);
		}

		@Override
		public VariableAstNode visitQuotedSubscriptValue(final VariableParser.QuotedSubscriptValueContext ctx) {
			// Passes through to the first child, so the result is whatever node that child
			// produces.
			return ctx.getChild(0).accept(this);
		}

		@Override
		public VariableAstNode visitSubscript(final VariableParser.SubscriptContext ctx) {
			// A subscript holds one value, which is forwarded unchanged.
			return ctx.getChild(0).accept(this);
		}

		@Override
		public VariableAstNode visitSubscriptList(final VariableParser.SubscriptListContext ctx) {
			// @formatter:off
			// subscriptList
			//
			// Children: 5
			//  0: TerminalNodeImpl      [
			//  1: OptionalWhitespaceContext
			//  2: SubscriptContext
			//  3: OptionalWhitespaceContext
			//  4: TerminalNodeImpl      ]
			//
			// Children: 9
			//  0: TerminalNodeImpl      [
			//  1: OptionalWhitespaceContext
			//  2: SubscriptContext
			//  3: OptionalWhitespaceContext
			//  4: TerminalNodeImpl      ,
			//  5: OptionalWhitespaceContext
			//  6: SubscriptContext
			//  7: OptionalWhitespaceContext
			//  8: TerminalNodeImpl      ]
			//
			// @formatter:on

			final CstNode cstNode = _enter(ctx);

			final int childCount = ctx.getChildCount();
			final ImmutableList<VariableAstNode> subscriptNodes;
			// With one subscript the list has five children and the value sits at index 2.
			if (childCount == 5) {
				subscriptNodes = ImmutableList.of(ctx.getChild(2).accept(this));
			} else {
				final ImmutableList.Builder<VariableAstNode> subscriptNodesBuilder = ImmutableList.builder();
				subscriptNodesBuilder.add(ctx.getChild(2).accept(this));
				// Each further subscript adds four children (comma, whitespace, value,
				// whitespace), so values sit at 2, 6, 10 and so on; with 13 children the loop
				// visits 6 and 10 and stops before the closing bracket at 12.
				for (int childI = 6; childI < childCount - 1; childI += 4) {
					subscriptNodesBuilder.add(ctx.getChild(childI).accept(this));
				}
				subscriptNodes = subscriptNodesBuilder.build();
			}

			return _exit(new VariableSubscriptListAstNode(cstNode, subscriptNodes));
		}

		@Override
		public VariableAstNode visitSubscriptListList(final VariableParser.SubscriptListListContext ctx) {
			// @formatter:off
			// subscriptListList
			//
			// @regex subscriptListList: subscriptList+;
			//
			// Children: many
			//
			// @formatter:on

			final CstNode cstNode = _enter(ctx);

			final ImmutableList.Builder<VariableSubscriptListAstNode> subscriptListNodesBuilder = ImmutableList.builder();
			final int childCount = ctx.getChildCount();
			for (int childI = 0; childI < childCount; ++childI) {
				// The cast holds because visitSubscriptList always returns a
				// VariableSubscriptListAstNode, and the lists keep their source order.
				subscriptListNodesBuilder.add((VariableSubscriptListAstNode) ctx.getChild(childI).accept(this));
			}

			return _exit(new VariableSubscriptListListAstNode(cstNode, subscriptListNodesBuilder.build()));
		}

		@Override
		public VariableTextAstNode visitTerminal(final TerminalNode node) {
			// Single tokens reached through accept become text nodes, which lets visitVariable
			// cast single-token children to VariableTextAstNode.
			return _visitText(node, textAstNodeFactory);
		}

		@Override
		public VariableAstNode visitUnquotedSubscriptValue(final VariableParser.UnquotedSubscriptValueContext ctx) {
			final CstNode cstNode = _enter(ctx);

			final String text = ctx.getText();

			// The digit check keeps digit-free values such as abc away from the number compiler.
			if (NumberCompiler.containsDigit(text)) {
				try {
					return numberCompiler.compile(_getLogger(), new CompilableString(cstNode, text));
				} catch (final CompilerException e) {
					/* fall through */
				}
			}

			// The raw token text is stored with no flags, so quotes and escapes are not processed
			// here.
			return VariableTextAstNode.valueOf(cstNode, AstNode.FLAGS_NONE, text);
		}

		@Override
		public VariableVariableAstNode visitVariable(final VariableParser.VariableContext ctx) {
			// @formatter:off
			// variable
			//
			// Children: 1
			//  0: IdentifierContext
			//
			// Children: 2
			//  0: IdentifierContext
			//  1: SubscriptListListContext
			//
			// Children: 3
			//  0: scope
			//  1: TerminalNodeImpl :
			//  2: IdentifierContext
			//
			// Children: 4
			//  0: scope
			//  1: TerminalNodeImpl :
			//  2: IdentifierContext
			//  3: SubscriptListListContext
			//
			// @formatter:on

			final CstNode cstNode = _enter(ctx);

			final Optional<VariableTextAstNode> scopeNode;
			final VariableTextAstNode nameNode;
			final Optional<VariableSubscriptListListAstNode> subscriptNodes;

			// The child count decides the layout; the colon at index 1 is never visited, so with 4
			// children scope is read at 0, name at 2 and subscripts at 3.
			switch (ctx.getChildCount()) {
				case 1:
					scopeNode = Optional.absent();
					nameNode = (VariableTextAstNode) ctx.getChild(0).accept(this);
					subscriptNodes = Optional.absent();
					break;

				case 2:
					scopeNode = Optional.absent();
					nameNode = (VariableTextAstNode) ctx.getChild(0).accept(this);
					subscriptNodes = Optional.of((VariableSubscriptListListAstNode) ctx.getChild(1).accept(this));
					break;

				case 3:
					scopeNode = Optional.of((VariableTextAstNode) ctx.getChild(0).accept(this));
					nameNode = (VariableTextAstNode) ctx.getChild(2).accept(this);
					subscriptNodes = Optional.absent();
					break;

				case 4:
					scopeNode = Optional.of((VariableTextAstNode) ctx.getChild(0).accept(this));
					nameNode = (VariableTextAstNode) ctx.getChild(2).accept(this);
					subscriptNodes = Optional.of((VariableSubscriptListListAstNode) ctx.getChild(3).accept(this));
					break;

				default:
					// Any other count means a parse shape this visitor does not know.
					throw new UnsupportedOperationException();
			}

			// An absent Optional means the reference had no scope or had no subscripts.
			return _exit(new VariableVariableAstNode(cstNode, scopeNode, nameNode, subscriptNodes));
		}

	}

	public VariableCstToAstTransformer() {
		// The marker passed here matches the one each visitor logs under.
		super(CoreLogMarkers.VARIABLE_CST_TO_AST_TRANSFORMER);
	}

	@Override
	protected VariableVariableAstNode _transform(final ParseTree cst, final Logger logger, final Compilable source) {
		// The cast expects a document root, which visit sends to visitDocument.
		return (VariableVariableAstNode) new VariableCstVisitor(logger, source).visit(cst);
	}

	/**
	 * Builds a number node with no flags from the CstNode and parsed value that NumberCompiler
	 * supplies.
	 */
	private static final NumberCompiler<VariableNumberAstNode> numberCompiler =
	        new NumberCompiler<VariableNumberAstNode>((cstNode, number) -> new VariableNumberAstNode(cstNode, AstNode.FLAGS_NONE, number));

	private static final TextAstNodeFactory<VariableTextAstNode> textAstNodeFactory = new TextAstNodeFactory<VariableTextAstNode>() {

		@Override
		public VariableTextAstNode createTextAstNode(
		        final CstNode cstNode,
		        final ImmutableSet<AstNode.Flag> flags,
		        final String text) {
			// Passes the flags through unchanged, so quoted strings keep whatever flags
			// _visitQuotedString sets.
			return VariableTextAstNode.valueOf(cstNode, flags, text);
		}

	};
}
