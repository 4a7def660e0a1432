/*
 * Converts an ANTLR parse tree of TML source into an AST of TmlAstNode objects. A visitor has one
 * method per grammar rule, and most of them bracket their work with _enter and _exit. Sibling
 * nodes gather in a stack of scopes, where each scope is itself a stack of nodes filled by
 * __acceptScoped. Block contents are built from the current scope: comment nodes are dropped,
 * adjacent text is merged, and a block end tag pops back through the scope to its start tag.
 * Unquoted text values that contain a digit are run through the shared static NumberCompiler; if
 * that fails, they stay text.
 */
package com.ixrevex.core.compiler.tml;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.ixrevex.core.Version;
import com.ixrevex.core.compiler.common.AntlrCstToAstTransformer;
import com.ixrevex.core.compiler.common.AntlrCstVisitor;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.common.CstTransformerException;
import com.ixrevex.core.compiler.common.ast.AstNode;
import com.ixrevex.core.compiler.common.ast.TextAstNode;
import com.ixrevex.core.compiler.common.cst.AntlrCstNode;
import com.ixrevex.core.compiler.common.cst.CstNode;
import com.ixrevex.core.compiler.number.NumberCompiler;
import com.ixrevex.core.compiler.tml.TmlParser.*;
import com.ixrevex.core.compiler.tml.ast.TmlAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlBlockAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlDeclarationAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlDeclarationAttributeAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlDeclarationAttributeAstNodeList;
import com.ixrevex.core.compiler.tml.ast.TmlDocumentAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNamedTagAttributeAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNopAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlNumberAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlPositionalTagAttributeAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAttributeAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlTagAttributeAstNodeList;
import com.ixrevex.core.compiler.tml.ast.TmlTextAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVarShortcutAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVariableAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVariableSubscriptListAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVariableSubscriptListListAstNode;
import com.ixrevex.core.compiler.tml.ast.TmlVersionAstNode;
import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.math.BigDecimal;
import java.util.LinkedList;
import java.util.Stack;

import javax.annotation.Nullable;

import org.antlr.v4.runtime.tree.ParseTree;
import org.antlr.v4.runtime.tree.RuleNode;
import org.antlr.v4.runtime.tree.TerminalNode;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.slf4j.Logger;

/**
 * Transformer for TML that holds the tag registry and hands it to a fresh visitor on each
 * transform.
 */
public final class TmlCstToAstTransformer extends AntlrCstToAstTransformer<TmlAstNode> {

	/**
	 * A null registry is rejected here rather than later, when an IF end tag would query it during
	 * block matching.
	 */
	public TmlCstToAstTransformer(final TagRegistry tagRegistry) {
		super(CoreLogMarkers.TML_CST_TO_AST_TRANSFORMER);
		this.tagRegistry = checkNotNull(tagRegistry);
	}

	/**
	 * Each call builds a new visitor, so the scope stack starts empty and no state is carried from
	 * one transform to the next.
	 */
	@Override
	protected TmlAstNode _transform(final ParseTree ctx, final Logger logger, final Compilable source) {
		return new TmlCstVisitor(logger, source, tagRegistry).visit(ctx);
	}

	/**
	 * Supplies the extra tag names that an IF end tag may close.
	 */
	private final TagRegistry tagRegistry;

	/**
	 * Walks one parse tree and builds AST nodes bottom-up. Its mutable scope stack makes an
	 * instance usable for a single tree only, and the stack must be empty again when the root
	 * returns.
	 */
	private static final class TmlCstVisitor extends AntlrCstVisitor<TmlAstNode> implements TmlParserVisitor<TmlAstNode> {

		public TmlCstVisitor(
		  final Logger logger,
		  final Compilable source,
		  final TagRegistry tagRegistry
		) {
			super(logger, CoreLogMarkers.TML_CST_TO_AST_TRANSFORMER, source);
			this.tagRegistry = checkNotNull(tagRegistry);
		}

		/**
		 * Routed through __acceptScoped so a null result is rejected. At the root no scope is
		 * open, so the node is returned without being pushed anywhere.
		 */
		@Override
		public TmlAstNode visit(final ParseTree tree) {
			return __acceptScoped(tree);
		}

		/**
		 * A calculated attribute value is built as a block, so its children are merged or wrapped
		 * like any other block.
		 */
		@Override
		public TmlAstNode visitCalcTagAttributeValue(final CalcTagAttributeValueContext ctx) {
			return __visitBlock(ctx);
		}

		/**
		 * Fallback for any rule without its own handler. A childless rule is reported against its
		 * source position as an empty expression; anything else is unsupported.
		 */
		@Override
		public TmlAstNode visitChildren(final RuleNode node) {
			final CstNode cstNode = _enter(node);

			if (node.getChildCount() == 0) {
				throw new CstTransformerException(cstNode, "empty expression");
			}

			throw new UnsupportedOperationException();
		}

		/**
		 * Produces a no-op node without descending into the body. A multi-child __visitBlock then
		 * removes that node from its scope, so comments leave nothing in the output.
		 */
		@Override
		public TmlAstNode visitCommentBlock(final CommentBlockContext ctx) {
			final CstNode cstNode = _enter(ctx);

			return _exit(new TmlNopAstNode(cstNode));
		}

		/**
		 * Never reached, because visitCommentBlock does not visit its children.
		 */
		@Override
		public TmlAstNode visitCommentBlockBody(final CommentBlockBodyContext ctx) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Like a comment block, this yields a no-op that the enclosing block drops.
		 */
		@Override
		public TmlAstNode visitCommentTag(final CommentTagContext ctx) {
			final CstNode cstNode = _enter(ctx);

			return _exit(new TmlNopAstNode(cstNode));
		}

		/**
		 * With two children only the first is visited, and the result goes through literal
		 * parsing, so a document whose whole body is 42 becomes a number node. With three children
		 * the first is the declaration and the second the body; the last child is not visited, and
		 * the body is not literal-parsed.
		 */
		@Override
		public TmlAstNode visitDocument(final DocumentContext ctx) {
			switch (ctx.getChildCount()) {
				case 2:
					return __parseBooleanAndNumberLiterals(ctx.getChild(0).accept(this));
				case 3: {
					final CstNode cstNode = _enter(ctx);

					return _exit(
					  new TmlDocumentAstNode(
					    cstNode,
					    (TmlDeclarationAstNode) ctx.getChild(0).accept(this),
					    ctx.getChild(1).accept(this)
					  )
					);
				}
			}

			throw new IllegalStateException();
		}

		/**
		 * Closes a block by popping nodes from the current scope, newest first, until a matching
		 * start tag is found; an exhausted scope raises an unexpected block end tag error. Non-tag
		 * nodes and tags that already own a block are prepended, which keeps document order. For
		 * scope [a, IF, b, FOO] and end tag IF, FOO and b are collected and IF matches. The result
		 * is IF with block [b, FOO], which __acceptScoped then pushes, leaving [a, IF{b, FOO}].
		 */
		@Override
		public TmlAstNode visitGenericBlockEndTag(final GenericBlockEndTagContext ctx) {
			final CstNode blockTagEndCstNode = _enter(ctx);
			final LinkedList<TmlAstNode> blockTagChildren = Lists.newLinkedList();
			// Child 1 holds the end tag's name; the surrounding children are never visited.
			final TmlTextAstNode blockTagEndTagName = (TmlTextAstNode) ctx.getChild(1).accept(this);

			while (true) {
				if (scopeStack.peek().isEmpty()) {
					throw new CstTransformerException(blockTagEndCstNode, "unexpected block end tag");
				}
				final TmlAstNode blockTagChildNode = scopeStack.peek().pop();

				if (!(blockTagChildNode instanceof TmlTagAstNode)) {
					blockTagChildren.addFirst(blockTagChildNode);
					continue;
				}
				final TmlTagAstNode blockTagChildTagNode = (TmlTagAstNode) blockTagChildNode;
				if (blockTagChildTagNode.getBlock().isPresent()) {
					blockTagChildren.addFirst(blockTagChildNode);
					continue;
				}
				final TmlTagAstNode blockTagStartNode;
				// An IF end tag may close a plain IF or any tag whose upper-cased name appears
				// among the registry's IF tag names.
				if (blockTagEndTagName.getText().equalsIgnoreCase("IF")) {
					if (blockTagChildTagNode.getTagName().getText().equalsIgnoreCase("IF")) {
						// An IF carrying a named TRUE or FALSE attribute is skipped as a start
						// candidate and becomes a child instead, so the search keeps going to an
						// earlier IF.
						if (blockTagChildTagNode.getAttributes().isPresent()) {
							boolean haveTrueOrFalseAttributes = false;
							for (final TmlTagAttributeAstNode attribute : blockTagChildTagNode.getAttributes().get()) {
								if (attribute instanceof TmlNamedTagAttributeAstNode) {
									if (
									  ((TmlNamedTagAttributeAstNode) attribute).getName().getText().equalsIgnoreCase("FALSE")
									    || ((TmlNamedTagAttributeAstNode) attribute).getName().getText().equalsIgnoreCase("TRUE")
									) {
										haveTrueOrFalseAttributes = true;
										break;
									}
								}
							}
							if (haveTrueOrFalseAttributes) {
								blockTagChildren.addFirst(blockTagChildNode);
								continue;
							}
						}

						blockTagStartNode = blockTagChildTagNode;
					} else if (tagRegistry.getRegisteredIfTagNames().contains(blockTagChildTagNode.getTagName().getText().toUpperCase())) {
						blockTagStartNode = blockTagChildTagNode;
					} else {
						blockTagChildren.addFirst(blockTagChildNode);
						continue;
					}
				} else {
					// Any other end tag closes the nearest open tag whose name matches, ignoring
					// case. With [FOO] and end tag foo, the result is FOO with an empty block.
					if (blockTagChildTagNode.getTagName().equalsIgnoreCase(blockTagEndTagName)) {
						blockTagStartNode = blockTagChildTagNode;
					} else {
						blockTagChildren.addFirst(blockTagChildNode);
						continue;
					}
				}
				// The new node's CST range runs from the start tag to the end tag, so any error on
				// the whole block points at the full span.
				final CstNode blockTagCstNode = ((AntlrCstNode) blockTagStartNode.getCstNode()).merge((AntlrCstNode) blockTagEndCstNode);

				return _exit(
				  new TmlTagAstNode(
				    blockTagCstNode,
				    blockTagStartNode.getTagName(),
						blockTagStartNode.getAttributes(),
						Optional.of(new TmlBlockAstNode(blockTagCstNode, ImmutableList.<TmlAstNode>copyOf(blockTagChildren)))
					)
				);
			}
		}

		/**
		 * Child 1 is the tag name. Four children means no attributes and five puts the attribute
		 * list at index 2; any other count is a state error. No block is attached here, because a
		 * later end tag may wrap this node.
		 */
		@Override
		public TmlAstNode visitGenericTag(final GenericTagContext ctx) {
			final CstNode cstNode = _enter(ctx);

			final TmlTextAstNode tagNameAstNode = (TmlTextAstNode) ctx.getChild(1).accept(this);

			final Optional<TmlTagAttributeAstNodeList> attributes;
			switch (ctx.getChildCount()) {
				case 4:
					attributes = Optional.absent();
					break;
				case 5:
					attributes = Optional.<TmlTagAttributeAstNodeList>of(
					  (TmlTagAttributeAstNodeList) ctx.getChild(2).accept(this)
					);
					break;
				default:
					throw new IllegalStateException();
			}

			return _exit(
			  new TmlTagAstNode(cstNode, tagNameAstNode, attributes, Optional.<TmlBlockAstNode>absent())
			);
		}
		/**
		 * Neither name nor value: the result is a positional attribute whose value is a no-op
		 * node.
		 */
		@Override
		public TmlTagAttributeAstNode visitGenericTagAttributeEquals(final GenericTagAttributeEqualsContext ctx) {
			final CstNode cstNode = _enter(ctx);

			return _exit(__visitGenericTagAttribute(cstNode, null, null));
		}

		/**
		 * The value is visited inside its own scope so its nodes cannot land in the enclosing
		 * block's scope. There they would count as siblings during text merging and block end
		 * matching.
		 */
		@Override
		public TmlAstNode visitGenericTagAttributeEqualsValue(final GenericTagAttributeEqualsValueContext ctx) {
			final CstNode cstNode = _enter(ctx);
			final Scope scope = __openScope();

			final TmlAstNode value = __acceptScoped(ctx.getChild(1));

			scope.close();

			return _exit(__visitGenericTagAttribute(cstNode, null, value));
		}

		/**
		 * Name only: the result is a named attribute whose value is a no-op node.
		 */
		@Override
		public TmlAstNode visitGenericTagAttributeNameEquals(final GenericTagAttributeNameEqualsContext ctx) {
			final CstNode cstNode = _enter(ctx);

			final TmlTextAstNode nameAstNode = (TmlTextAstNode) ctx.getChild(0).accept(this);

			return _exit(__visitGenericTagAttribute(cstNode, nameAstNode, null));
		}

		/**
		 * The name is at index 0 and the value at index 2. The name is visited unscoped so that
		 * only the value is pushed into the attribute's own scope.
		 */
		@Override
		public TmlAstNode visitGenericTagAttributeNameEqualsValue(final GenericTagAttributeNameEqualsValueContext ctx) {
			final CstNode cstNode = _enter(ctx);
			final Scope scope = __openScope();

			final TmlTextAstNode nameAstNode = (TmlTextAstNode) ctx.getChild(0).accept(this);

			final TmlAstNode value = __acceptScoped(ctx.getChild(2));

			scope.close();

			return _exit(__visitGenericTagAttribute(cstNode, nameAstNode, value));
		}

		/**
		 * Only odd-indexed children are attributes; index 0 and every even index are skipped,
		 * since their visitors would throw. Children [s, a, s, b] yield attributes a and b.
		 */
		@Override
		public TmlAstNode visitGenericTagAttributes(final GenericTagAttributesContext ctx) {
			final CstNode cstNode = _enter(ctx);
			final Scope scope = __openScope();

			final int childCount = ctx.getChildCount();
			final ImmutableList.Builder<TmlTagAttributeAstNode> attributesBuilder = ImmutableList.builder();
			for (int childI = 1; childI < childCount; childI += 2) {
				attributesBuilder.add((TmlTagAttributeAstNode) __acceptScoped(ctx.getChild(childI)));
			}

			scope.close();

			return _exit(new TmlTagAttributeAstNodeList(cstNode, attributesBuilder.build()));
		}

		/**
		 * Never reached, because visitGenericTagAttributes skips separator children.
		 */
		@Override
		public TmlAstNode visitGenericTagAttributeSeparatorsOptional(final GenericTagAttributeSeparatorsOptionalContext ctx) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Never reached, for the same reason as the optional separators.
		 */
		@Override
		public TmlAstNode visitGenericTagAttributeSeparatorsRequired(final GenericTagAttributeSeparatorsRequiredContext ctx) {
			throw new UnsupportedOperationException();
		}

		@Override
		public TmlAstNode visitGenericTagAttributeValue(final GenericTagAttributeValueContext ctx) {
			return __visitOnlyChild(ctx);
		}

		/**
		 * A lone value becomes a positional attribute, built within its own scope like the other
		 * value forms.
		 */
		@Override
		public TmlAstNode visitGenericTagAttributeValueOnly(final GenericTagAttributeValueOnlyContext ctx) {
			final CstNode cstNode = _enter(ctx);
			final Scope scope = __openScope();

			final TmlAstNode value = __acceptScoped(ctx.getChild(0));

			scope.close();

			return _exit(__visitGenericTagAttribute(cstNode, null, value));
		}

		/**
		 * Only child 3, the body, is visited; the surrounding children are never visited.
		 */
		@Override
		public TmlAstNode visitLiteralBlock(final LiteralBlockContext ctx) {
			return ctx.getChild(3).accept(this);
		}

		/**
		 * Takes the body's raw text with no flags, so tag syntax inside a literal block stays
		 * plain text. Because the text is unquoted, it could still be number-parsed if it ends up
		 * as an unquoted value.
		 */
		@Override
		public TmlAstNode visitLiteralBlockBody(final LiteralBlockBodyContext ctx) {
			final CstNode cstNode = _enter(ctx);

			return _exit(TmlTextAstNode.valueOf(cstNode, ImmutableSet.of(), ctx.getText()));
		}



		@Override
		public TmlAstNode visitLiteralTagAttributeValue(final LiteralTagAttributeValueContext ctx) {
			return __visitOnlyChild(ctx);
		}

		/**
		 * Quoted values are marked quoted, so literal parsing leaves them as text even when they
		 * look numeric.
		 */
		@Override
		public TmlAstNode visitLiteralTagAttributeValueQuoted(final LiteralTagAttributeValueQuotedContext ctx) {
			return __visitQuoted(ctx);
		}

		@Override
		public TmlAstNode visitLiteralTagAttributeValueQuotedBlock(final LiteralTagAttributeValueQuotedBlockContext ctx) {
			return __visitBlock(ctx);
		}

		@Override
		public TmlAstNode visitLiteralTagAttributeValueUnquoted(final LiteralTagAttributeValueUnquotedContext ctx) {
			return __visitOnlyChild(ctx);
		}

		@Override
		public TmlAstNode visitMethodName(final MethodNameContext ctx) {
			return __visitOnlyChild(ctx);
		}

		@Override
		public TmlAstNode visitMethodParametersBlock(final MethodParametersBlockContext ctx) {
			return __visitBlock(ctx);
		}

		@Override
		public TmlAstNode visitMethodParametersBlockChild(final MethodParametersBlockChildContext ctx) {
			return __visitOnlyChild(ctx);
		}

		/**
		 * Three children give one text node built from the whole method CST node. Otherwise the
		 * name, opening parenthesis, parameters and last child (the closing parenthesis) become a
		 * four-node block; any children between index 2 and the last are not visited.
		 */
		@Override
		public TmlAstNode visitMethodTagAttributeValue(final MethodTagAttributeValueContext ctx) {
			final CstNode cstNode = _enter(ctx);

			switch (ctx.getChildCount()) {
				case 3:
					return _exit(TmlTextAstNode.valueOf(cstNode));
				default: {
					final TmlAstNode methodNameNode = ctx.getChild(0).accept(this);
					final TmlTextAstNode openParenthesesNode = (TmlTextAstNode) ctx.getChild(1).accept(this);
					final TmlAstNode methodParametersNode = ctx.getChild(2).accept(this);
					final TmlTextAstNode closeParenthesesNode = (TmlTextAstNode) ctx.getChild(ctx.getChildCount() - 1).accept(this);

					return _exit(
					  new TmlBlockAstNode(
					    cstNode,
					    ImmutableList.of(methodNameNode, openParenthesesNode, methodParametersNode, closeParenthesesNode)
					  )
					);
				}
			}
		}

		@Override
		public TmlAstNode visitQuotedTagAttributeValue(final QuotedTagAttributeValueContext ctx) {
			return __visitQuoted(ctx);
		}

		@Override
		public TmlAstNode visitQuotedTagAttributeValueBlock(final QuotedTagAttributeValueBlockContext ctx) {
			return __visitBlock(ctx);
		}

		@Override
		public TmlAstNode visitQuotedTagAttributeValueBlockChild(final QuotedTagAttributeValueBlockChildContext ctx) {
			return __visitOnlyChild(ctx);
		}

		@Override
		public TmlAstNode visitQuotedVariableSubscriptValue(final QuotedVariableSubscriptValueContext ctx) {
			return __visitQuoted(ctx);
		}

		@Override
		public TmlAstNode visitQuotedVariableSubscriptValueBlock(final QuotedVariableSubscriptValueBlockContext ctx) {
			return __visitBlock(ctx);
		}

		@Override
		public TmlAstNode visitQuotedVariableSubscriptValueBlockChild(final QuotedVariableSubscriptValueBlockChildContext ctx) {
			return __visitOnlyChild(ctx);
		}

		@Override
		public TmlAstNode visitTag(final TagContext ctx) {
			return __visitOnlyChild(ctx);
		}

		/**
		 * Token types that carry content become text nodes. Structural tokens are expected to be
		 * consumed by rule visitors without being visited, so meeting one is a source error. Any
		 * token type not listed falls through to an unsupported-operation error.
		 */
		@Override
		public TmlTextAstNode visitTerminal(final TerminalNode node) {
			final CstNode cstNode = _enter(node);

			final TmlTokenType tokenType = TmlTokenType.valueOf(node.getSymbol().getType());
			switch (tokenType) {
				case TML_OUTER_WS:
				case TML_OUTER_TEXT:
				case TML_CALC_LEFT_PARENTHESIS:
				case TML_CALC_RIGHT_PARENTHESIS:
				case TML_COMMENT_BLOCK_WS:
				case TML_COMMENT_BLOCK_TEXT:
				case TML_COMMENT_WS:
				case TML_COMMENT_TEXT:
				case TML_DECLARATION_ATTRIBUTE_NAME:
				case TML_DECLARATION_ATTRIBUTE_VALUE:
				case TML_GENERIC_TAG_NAME:
				case TML_GENERIC_TAG_ATTRIBUTE_NAME:
				case TML_LITERAL_WS:
				case TML_LITERAL_TEXT:
				case TML_METHOD_PARAMETERS_CLOSE:
				case TML_METHOD_PARAMETERS_OPEN:
				case TML_QUOTE_CLOSE:
				case TML_QUOTE_OPEN:
				case TML_QUOTED_WS:
				case TML_QUOTED_TEXT:
				case TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT:
				case TML_VARIABLE_NAME:
				case TML_VARIABLE_SCOPE:
				case TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS:
				case TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT:
					return _exit(TmlTextAstNode.valueOf(cstNode));
				case TML_GENERIC_TAG_OPEN:
				case TML_GENERIC_TAG_CLOSE:
				case TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR:
				case TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR:
				case TML_GENERIC_BLOCK_END_TAG_OPEN:
				case TML_GENERIC_BLOCK_END_TAG_CLOSE:
				case TML_COMMENT_TAG_OPEN:
				case TML_COMMENT_TAG_CLOSE:
				case TML_COMMENT_TAG_NAME:
				case TML_COMMENT_BLOCK_TAG_OPEN:
				case TML_COMMENT_BLOCK_TAG_CLOSE:
				case TML_COMMENT_BLOCK_END_TAG_OPEN:
				case TML_COMMENT_BLOCK_END_TAG_CLOSE:
				case TML_COMMENT_BLOCK_TAG_NAME:
				case TML_LITERAL_BLOCK_END_TAG_CLOSE:
				case TML_LITERAL_BLOCK_END_TAG_OPEN:
				case TML_LITERAL_BLOCK_TAG_CLOSE:
				case TML_LITERAL_BLOCK_TAG_NAME:
				case TML_LITERAL_BLOCK_TAG_OPEN:
				case TML_LITERAL_BLOCK_WS:
				case TML_LITERAL_BLOCK_TEXT:
				case TML_DECLARATION_CLOSE:
				case TML_DECLARATION_OPEN:
				case TML_DECLARATION_WS:
				case TML_DECLARATION_ATTRIBUTE_NAME_VALUE_SEPARATOR:
				case EOF:
				case TML_VAR_SHORTCUT_OPEN:
				case TML_VARIABLE_SUBSCRIPT_LIST_OPEN:
				case TML_VARIABLE_SUBSCRIPT_LIST_CLOSE:
				case TML_VARIABLE_SUBSCRIPT_SEPARATOR:
				case TML_SCOPE_SEPARATOR:
				case UNKNOWN:
					throw new CstTransformerException(cstNode, String.format("unexpected terminal '%s'", node.getText()));
			}
			throw new UnsupportedOperationException(String.format("unexpected terminal '%s'", node.getText()));
		}

		/**
		 * The top-level content is handled as a block: comments are dropped, text is merged, and
		 * end tags are matched within one scope.
		 */
		@Override
		public TmlAstNode visitTml(final TmlContext ctx) {
			return __visitBlock(ctx);
		}

		/**
		 * Three children means no attributes and four puts the list at index 1. Each attribute
		 * named version, ignoring case, is parsed with Version.parse, so the last one wins; any
		 * that fails to parse aborts with the root cause message.
		 */
		@Override
		public TmlAstNode visitTmlDeclaration(final TmlDeclarationContext ctx) {
			final CstNode cstNode = _enter(ctx);
			Optional<TmlVersionAstNode> versionAttributeValue = Optional.absent();

			final Optional<TmlDeclarationAttributeAstNodeList> attributes;
			switch (ctx.getChildCount()) {
				case 3:
					attributes = Optional.absent();
					break;
				case 4:
					attributes = Optional.<TmlDeclarationAttributeAstNodeList>of(
					  (TmlDeclarationAttributeAstNodeList) ctx.getChild(1).accept(this)
					);

					for (final TmlDeclarationAttributeAstNode attribute : attributes.get()) {
						if (attribute.getName().getText().equalsIgnoreCase("version")) {
							try {
								versionAttributeValue = Optional.of(
								  new TmlVersionAstNode(
								    attribute.getValue().getCstNode(),
								    com.ixrevex.core.compiler.common.ast.AstNode.FLAGS_NONE,
								    Version.parse(attribute.getValue().getText())
								  )
								);
							} catch (final IllegalArgumentException e) {
								throw new CstTransformerException(
								  attribute.getValue().getCstNode(),
								  String.format("unable to parse declaration version '%s': %s", attribute.getValue().getText(), ExceptionUtils.getRootCauseMessage(e))
								);
							}
						}
					}
					break;
				default:
					throw new IllegalStateException();
			}

			return _exit(new TmlDeclarationAstNode(cstNode, attributes, versionAttributeValue));
		}

		/**
		 * The name is child 0 and the value child 3; children 1 and 2 are not visited.
		 */
		@Override
		public TmlAstNode visitTmlDeclarationAttribute(final TmlDeclarationAttributeContext ctx) {
			final CstNode cstNode = _enter(ctx);

			return _exit(
			  new TmlDeclarationAttributeAstNode(
			    cstNode,
			    (TmlTextAstNode) ctx.getChild(0).accept(this),
			    (TmlTextAstNode) ctx.getChild(3).accept(this)
			  )
			);
		}

		/**
		 * As with tag attributes, only odd indices hold attributes. Children are visited unscoped,
		 * because declarations never take part in block matching.
		 */
		@Override
		public TmlAstNode visitTmlDeclarationAttributes(final TmlDeclarationAttributesContext ctx) {
			final CstNode cstNode = _enter(ctx);
			final int childCount = ctx.getChildCount();
			final ImmutableList.Builder<TmlDeclarationAttributeAstNode> attributesBuilder = ImmutableList.builder();

			for (int childI = 1; childI < childCount; childI += 2) {
				attributesBuilder.add((TmlDeclarationAttributeAstNode) ctx.getChild(childI).accept(this));
			}

			return _exit(new TmlDeclarationAttributeAstNodeList(cstNode, attributesBuilder.build()));
		}

		/**
		 * Never reached, because the declaration visitors skip these children.
		 */
		@Override
		public TmlAstNode visitTmlDeclarationWsOptional(final TmlDeclarationWsOptionalContext ctx) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Never reached, for the same reason as the optional whitespace.
		 */
		@Override
		public TmlAstNode visitTmlDeclarationWsRequired(final TmlDeclarationWsRequiredContext ctx) {
			throw new UnsupportedOperationException();
		}

		/**
		 * The pieces are merged first, so a value that collapses to one text node such as 12
		 * becomes a number. A value that stays a multi-node block is returned unchanged.
		 */
		@Override
		public TmlAstNode visitUnquotedTagAttributeValue(final UnquotedTagAttributeValueContext ctx) {
			return __parseBooleanAndNumberLiterals(__visitBlock(ctx));
		}

		@Override
		public TmlAstNode visitUnquotedTagAttributeValueBlockChild(final UnquotedTagAttributeValueBlockChildContext ctx) {
			return __visitOnlyChild(ctx);
		}

		/**
		 * Same treatment as unquoted tag attribute values: merge first, then try a number.
		 */
		@Override
		public TmlAstNode visitUnquotedVariableSubscriptValue(final UnquotedVariableSubscriptValueContext ctx) {
			return __parseBooleanAndNumberLiterals(__visitBlock(ctx));
		}

		@Override
		public TmlAstNode visitUnquotedVariableSubscriptValueBlockChild(final UnquotedVariableSubscriptValueBlockChildContext ctx) {
			return __visitOnlyChild(ctx);
		}

		/**
		 * The child count picks the form: 1 is the name alone; 2 adds subscripts; 3 is scope,
		 * separator child, name; 4 adds subscripts to that. The name goes into the variable's own
		 * scope, while the scope and subscript children are visited unscoped. Any other count is a
		 * source error.
		 */
		@Override
		public TmlVariableAstNode visitVariable(final VariableContext ctx) {
			final CstNode cstNode = _enter(ctx);
			final Scope scope = __openScope();

			final Optional<TmlTextAstNode> scopeNode;
			final TmlTextAstNode nameNode;
			final Optional<TmlVariableSubscriptListListAstNode> subscriptNodes;
			switch (ctx.getChildCount()) {
				case 1:
					scopeNode = Optional.absent();
					nameNode = (TmlTextAstNode) __acceptScoped(ctx.getChild(0));
					subscriptNodes = Optional.absent();
					break;
				case 2:
					scopeNode = Optional.absent();
					nameNode = (TmlTextAstNode) __acceptScoped(ctx.getChild(0));
					subscriptNodes = Optional.<TmlVariableSubscriptListListAstNode>of(
					  (TmlVariableSubscriptListListAstNode) ctx.getChild(1).accept(this)
					);
					break;
				case 3:
					scopeNode = Optional.<TmlTextAstNode>of((TmlTextAstNode) ctx.getChild(0).accept(this));
					nameNode = (TmlTextAstNode) __acceptScoped(ctx.getChild(2));
					subscriptNodes = Optional.absent();
					break;
				case 4:
					scopeNode = Optional.<TmlTextAstNode>of((TmlTextAstNode) ctx.getChild(0).accept(this));
					nameNode = (TmlTextAstNode) __acceptScoped(ctx.getChild(2));
					subscriptNodes = Optional.<TmlVariableSubscriptListListAstNode>of(
					  (TmlVariableSubscriptListListAstNode) ctx.getChild(3).accept(this)
					);
					break;
				default:
					throw new CstTransformerException(cstNode, "invalid variable: '" + ctx.getText() + "'");
			}

			scope.close();

			return _exit(
			  new TmlVariableAstNode(
			    cstNode,
			    scopeNode,
			    nameNode,
			    subscriptNodes
			  )
			);
		}

		@Override
		public TmlAstNode visitVariableScope(final VariableScopeContext ctx) {
			return __visitOnlyChild(ctx);
		}

		@Override
		public TmlAstNode visitVariableSubscript(final VariableSubscriptContext ctx) {
			return __visitOnlyChild(ctx);
		}

		/**
		 * Never reached, because visitVariableSubscriptList only visits the value positions.
		 */
		@Override
		public TmlAstNode visitVariableSubscriptLeadingTrailingWhitespace(final VariableSubscriptLeadingTrailingWhitespaceContext ctx) {
			throw new UnsupportedOperationException();
		}

		/**
		 * Five children hold one subscript at index 2. Longer lists take index 2, then every
		 * fourth index from 6 up to but not including the last child. With nine children that is
		 * indices 2 and 6, giving two subscripts. Each subscript gets its own scope so its pieces
		 * stay apart.
		 */
		@Override
		public TmlVariableSubscriptListAstNode visitVariableSubscriptList(final VariableSubscriptListContext ctx) {
			final CstNode cstNode = _enter(ctx);

			final ImmutableList<TmlAstNode> subscriptNodes;
			final int childCount = ctx.getChildCount();
			if (childCount == 5) {
				final Scope scope = __openScope();

				subscriptNodes = ImmutableList.<TmlAstNode>of(__acceptScoped(ctx.getChild(2)));

				scope.close();
			} else {
				final ImmutableList.Builder<TmlAstNode> subscriptNodesBuilder = ImmutableList.builder();
				{
					final Scope scope = __openScope();

					subscriptNodesBuilder.add(__acceptScoped(ctx.getChild(2)));

					scope.close();
				}
				for (int childI = 6; childI < childCount - 1; childI += 4) {
					final Scope scope = __openScope();

					subscriptNodesBuilder.add(__acceptScoped(ctx.getChild(childI)));

					scope.close();
				}

				subscriptNodes = subscriptNodesBuilder.build();
			}

			return _exit(
			  new TmlVariableSubscriptListAstNode(
			    cstNode,
			    subscriptNodes
			  )
			);
		}

		/**
		 * Every child is a subscript list, pushed in order into the scope that is current when
		 * this runs.
		 */
		@Override
		public TmlVariableSubscriptListListAstNode visitVariableSubscriptListList(final VariableSubscriptListListContext ctx) {
			final CstNode cstNode = _enter(ctx);

			final ImmutableList.Builder<TmlVariableSubscriptListAstNode> subscriptListNodesBuilder = ImmutableList.builder();

			final int childCount = ctx.getChildCount();
			for (int childI = 0; childI < childCount; childI++) {
				subscriptListNodesBuilder.add((TmlVariableSubscriptListAstNode) __acceptScoped(ctx.getChild(childI)));
			}

			return _exit(
			  new TmlVariableSubscriptListListAstNode(
			    cstNode,
			    subscriptListNodesBuilder.build()
			  )
			);
		}

		@Override
		public TmlAstNode visitVariableSubscriptValue(final VariableSubscriptValueContext ctx) {
			return __visitOnlyChild(ctx);
		}

		/**
		 * Needs at least two children and a first child whose text is @@. Either failure throws
		 * IllegalArgumentException with the offending text, not a source-positioned error. Child 1
		 * must be a variable.
		 */
		@Override
		public TmlVarShortcutAstNode visitVarShortcut(final VarShortcutContext ctx) {
			final CstNode cstNode = _enter(ctx);

			if (ctx.getChildCount() < 2) {
				throw new IllegalArgumentException(ctx.getText());
			}
			if (!ctx.getChild(0).getText().equals("@@")) {
				throw new IllegalArgumentException(ctx.getChild(0).getText());
			}

			return _exit(new TmlVarShortcutAstNode(cstNode, (TmlVariableAstNode) ctx.getChild(1).accept(this)));
		}

		/**
		 * Visits a child and records it in the innermost scope. The identity check keeps a node
		 * from being pushed twice when an inner call has already placed that same node on top of
		 * the same scope.
		 */
		private TmlAstNode __acceptScoped(final ParseTree ctx) {
			final TmlAstNode node = checkNotNull(ctx.accept(this));
			if (scopeStack.isEmpty()) {
				return node;
			}

			if (!scopeStack.peek().isEmpty() && scopeStack.peek().peek() == node) {
				return node;
			}

			scopeStack.peek().push(node);
			return node;
		}
		/**
		 * Every scope opened here must be closed in last-in, first-out order; Scope.close checks
		 * this.
		 */
		private Scope __openScope() {
			final Scope scope = new Scope();

			scopeStack.push(scope);

			return scope;
		}
		/**
		 * Only text nodes are candidates; blocks, tags and variables pass through untouched.
		 */
		private TmlAstNode __parseBooleanAndNumberLiterals(final TmlAstNode value) {
			if (value instanceof TmlTextAstNode) {
				return __parseBooleanAndNumberLiterals((TmlTextAstNode) value);
			}
			return value;
		}
		/**
		 * Quoted text is never converted. Text with no digit skips the compiler, and a compile
		 * failure keeps the original text, so 3.5 may become a number node while abc stays text.
		 */
		private TmlAstNode __parseBooleanAndNumberLiterals(final TmlTextAstNode value) {
			if (value.isQuoted()) {
				return value;
			}

			final String text = value.getText();
			if (NumberCompiler.containsDigit(text)) {
				try {
					return (TmlAstNode) numberCompiler.compile(_getLogger(), new CompilableString(value, text));
				} catch (final CompilerException e) {
					// Ignore anything which can't be interpreted as a number.
				}
			}

			return value;
		}
		/**
		 * A single child is returned as is, after being pushed into and popped with a throwaway
		 * scope. For several children each result is pushed into the scope, no-op nodes are
		 * removed, and text that follows text is merged. Block end tags can rewrite the scope's
		 * earlier entries during the loop. For children [a, comment, b], the scope becomes [a] and
		 * then [ab], so one text node is returned rather than a block.
		 */
		private TmlAstNode __visitBlock(final ParseTree ctx) {
			final CstNode cstNode = _enter(ctx);

			if (ctx.getChildCount() == 1) {
				Scope scope = __openScope();
				{
					final TmlAstNode childNode = __acceptScoped(ctx.getChild(0));

					scope.close();

					return _exit(childNode);
				}
			} else {
				final Scope scope = __openScope();
				{
					for (int childI = 0; childI < ctx.getChildCount(); childI++) {
						// Fails if a child visit left a scope open, which would send this child's
						// node into the wrong scope.
						checkState(scopeStack.peek() == scope);
						final TmlAstNode childNode = __acceptScoped(ctx.getChild(childI));

						if (childNode instanceof TmlNopAstNode) {
							// Removes the no-op that __acceptScoped has just pushed.
							scope.pop();
						} else if (childNode instanceof TmlTextAstNode && scope.size() != 1) {
							// Combine adjacent TmlTextAstNodes
							final TmlAstNode lastChildNode = scope.get(scope.size() - 2);
							if (lastChildNode instanceof TmlTextAstNode) {
								// Combine and update
								scope.pop();
								scope.pop();
								// The merged node keeps the earlier node's CST position and is
								// flagged synthetic. Repeated merges accumulate, so a, b and c
								// become abc.
								scope.push(
								  TmlTextAstNode.valueOf(
								    lastChildNode.getCstNode(),
								    AstNode.FLAGS_SYNTHETIC,
								    ((TmlTextAstNode) lastChildNode).getText() + ((TmlTextAstNode) childNode).getText()
								  )
								);
							}
						}
					}

					// The scope leaves the stack but keeps its nodes, which are read below.
					scope.close();

					// One surviving node is returned bare; zero or more than one is wrapped in a
					// block.
					if (scope.size() == 1) {
						return _exit(scope.get(0));
					} else {
						return _exit(new TmlBlockAstNode(cstNode, ImmutableList.<TmlAstNode>copyOf(scope)));
					}
				}
			}
		}
		/**
		 * A missing value becomes a no-op node spanning the attribute, and a present value is
		 * literal-parsed. Names starting with an underscore are rejected. A name makes the
		 * attribute named; without one it is positional.
		 */
		private TmlTagAttributeAstNode __visitGenericTagAttribute(
		  final CstNode cstNode,
		  @Nullable final TmlTextAstNode name,
		  @Nullable TmlAstNode value
		) {
			if (value != null) {
				value = __parseBooleanAndNumberLiterals(value);
			} else {
				value = new TmlNopAstNode(cstNode);
			}

			if (name != null) {
				if (name.getText().startsWith("_")) {
					throw new CstTransformerException(cstNode, "illegal attribute name '" + name + "'");
				}

				return new TmlNamedTagAttributeAstNode(cstNode, name, value);
			} else {
				return new TmlPositionalTagAttributeAstNode(cstNode, value);
			}
		}
		/**
		 * Pass-through for rules with exactly one child; any other count is a state error. The
		 * child is visited without scoping.
		 */
		private TmlAstNode __visitOnlyChild(final ParseTree ctx) {
			checkState(ctx.getChildCount() == 1);

			return ctx.getChild(0).accept(this);
		}
		/**
		 * Two children give an empty quoted synthetic text node. Three children visit the middle
		 * in its own scope and mark a text result as quoted, so literal parsing later leaves it
		 * alone. A non-text result such as a block is returned as is, and any other count is a
		 * source error.
		 */
		private TmlAstNode __visitQuoted(final ParseTree ctx) {
			final CstNode cstNode = _enter(ctx);

			switch (ctx.getChildCount()) {
				case 2:
					return _exit(TmlTextAstNode.valueOf(cstNode, TextAstNode.FLAGS_QUOTED_SYNTHETIC, ""));
				case 3: {
					final Scope scope = __openScope();
					{
						TmlAstNode node = __acceptScoped(ctx.getChild(1));

						scope.close();

						if (node instanceof TmlTextAstNode) {
							node = (TmlAstNode) ((TmlTextAstNode) node).replaceQuoted(true);
						}
						return _exit(node);
					}
				}
				default:
					throw new CstTransformerException(cstNode, "invalid quoted string: '" + ctx.getText() + "'");
			}
		}

		/**
		 * The ordered sibling nodes collected for one construct. close requires this scope to be
		 * the innermost one.
		 */
		private final class Scope extends Stack<TmlAstNode> {
			public void close() {
				checkState(scopeStack.peek() == this);
				scopeStack.pop();
			}
		}
		/**
		 * The innermost scope is on top. It is empty at the root, where __acceptScoped pushes
		 * nothing.
		 */
		private final Stack<Scope> scopeStack = new Stack<>();
		private final TagRegistry tagRegistry;
	}

	/**
	 * Shared by all visitors; its factory wraps each parsed BigDecimal in a TmlNumberAstNode with
	 * no flags, at the text's CST node.
	 */
	private static final NumberCompiler<TmlNumberAstNode> numberCompiler = new NumberCompiler<>(
	  (final CstNode cstNode, final BigDecimal number) ->
	    new TmlNumberAstNode(cstNode, TmlNumberAstNode.FLAGS_NONE, number)
	);
}
