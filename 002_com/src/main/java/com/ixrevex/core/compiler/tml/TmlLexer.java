/*
 * Turns TML source text into TmlTokens using a stack of lexing contexts, each handling one region
 * of the syntax: the optional <?tml ...?> declaration, outer text, tags and their attributes,
 * quoted strings, comment and literal blocks, and variable references with scopes and subscripts.
 * nextToken pumps the context on top of the stack until at least one token is queued, then hands
 * queued tokens out in order. A pump looks at the current character c, consumes input, emits
 * tokens and pushes, pops or replaces contexts, so the stack mirrors how deeply the lexer is
 * nested. Generic tag names are resolved against the tag registry and the declared or default TML
 * version. Each attribute is matched against the tag's overload, and the matched formal parameter
 * picks how its value is lexed: normal, calc, method, literal, variable or variable scope.
 */
package com.ixrevex.core.compiler.tml;

import static com.ixrevex.core.compiler.tml.TmlTokenType.*;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Version;
import com.ixrevex.core.compiler.common.AntlrLexer;
import com.ixrevex.core.compiler.common.AntlrLexerException;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.TsNop;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.NopParameterMatchConsumer;
import com.ixrevex.core.lang.call.OverloadMatcher;
import com.ixrevex.core.lang.call.TsFormalParameter;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.call.TsNamedActualParameter;
import com.ixrevex.core.lang.call.TsPositionalActualParameter;
import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.lang.tml.TagVersionMatcher;
import com.ixrevex.core.lang.tml.TsSingleVersionTag;
import com.ixrevex.core.lang.tml.TsTag;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.util.Deque;
import java.util.LinkedList;
import java.util.Stack;

import javax.annotation.Nullable;

import org.slf4j.Logger;
import org.slf4j.Marker;

@SuppressWarnings("ConstantConditions")
public final class TmlLexer extends AntlrLexer<TmlToken> {
	private final class BlockEndTagContext extends BlockEndTagOrTagContext {
		@Override
		protected void _pump() {
			// This context is pushed only after _lookahead matched "</@", so the character checks
			// inside _consumeToken hold.
			final TmlToken blockEndTagOpenToken = _consumeToken("</@", TML_GENERIC_BLOCK_END_TAG_OPEN);
			final TmlToken tagNameToken = _consumeTagNameToken();
			// Null means input ended right after "</@": the opener is still emitted before EOF so
			// the consumed text is not lost.
			if (tagNameToken == null) {
				Preconditions.checkState(c == EOFC);
				_emitToken(blockEndTagOpenToken);
				_consumeAndEmitToken(TmlTokenType.EOF);
				return;
			}

			final TmlTokenType tagNameTokenType = tagNameToken.getTypeEnum();
			switch (tagNameTokenType) {
			case TML_COMMENT_BLOCK_TAG_NAME:
				blockEndTagOpenToken.setType(TML_COMMENT_BLOCK_END_TAG_OPEN.number());
				break;

			case TML_GENERIC_TAG_NAME:
				break;

			case TML_LITERAL_BLOCK_TAG_NAME:
				blockEndTagOpenToken.setType(TML_LITERAL_BLOCK_END_TAG_OPEN.number());
				break;

			default:
				throw new IllegalStateException(tagNameTokenType.name());
			}

			_emitToken(blockEndTagOpenToken);
			_emitToken(tagNameToken);

			{
				// Only '>' may follow the name; whitespace or anything else reaches the default
				// branch and throws.
				final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_BLOCK_END_TAG_CLOSE);
				switch (nextTokenType) {
				default:
					throw _newException("expected > after block end tag");

				case TML_GENERIC_BLOCK_END_TAG_CLOSE: {
					final TmlToken blockEndTagCloseToken = _consumeToken(nextTokenType);
					switch (tagNameTokenType) {
					case TML_COMMENT_BLOCK_TAG_NAME:
						blockEndTagCloseToken.setType(TML_COMMENT_BLOCK_END_TAG_CLOSE.number());
						break;

					case TML_GENERIC_TAG_NAME:
						break;

					case TML_LITERAL_BLOCK_TAG_NAME:
						blockEndTagCloseToken.setType(TML_LITERAL_BLOCK_END_TAG_CLOSE.number());
						break;

					default:
						throw new IllegalStateException(tagNameTokenType.name());
					}

					_emitToken(blockEndTagCloseToken);
					// Popping returns control to the context that pushed this one, e.g.
					// OuterTextContext or a quoted string that contained the end tag.
					contextStack.pop();

					break;
				}

				case EOF:
					_consumeAndEmitToken(nextTokenType);
					break;
				}
			}
		}
	}

	/**
	 * Shared base for TagContext and BlockEndTagContext, which both read a tag name right after
	 * their opener.
	 */
	private abstract class BlockEndTagOrTagContext extends Context {
		/**
		 * Consumes a tag name made of letters, digits and the characters ! & + - _, with ':'
		 * splitting it into parts; the part before each colon may not be empty. For example
		 * "ns:if" gives one name token, while ":if" or "ns::if" throws. Returns null only when
		 * input ends before any name character; any other non-name character with nothing consumed
		 * throws "empty tag name". The loop stops at the first non-name character without
		 * consuming it, so '>' or whitespace is left for the next context.
		 */
		@Nullable
		protected final TmlToken _consumeTagNameToken() {
			int tagNamePartConsumedCount = 0;
			int tagNameWholeConsumedCount = 0;

			INPUT_LOOP: for (;;) {
				switch (c) {
				case '!':
				case '&':
				case '+':
				case '-':
				case '_':
					_consume1();
					++tagNamePartConsumedCount;
					++tagNameWholeConsumedCount;
					break;

				case ':':
					if (tagNamePartConsumedCount == 0) {
						throw _newException("empty tag name before :");
					}
					_consume1();
					tagNamePartConsumedCount = 0;
					++tagNameWholeConsumedCount;
					break;

				case EOFC:
					return (tagNameWholeConsumedCount == 0) ? null : __createTagNameToken();

				default:
					if (Character.isDigit(c) || Character.isLetter(c)) {
						_consume1();
						++tagNamePartConsumedCount;
						++tagNameWholeConsumedCount;
						break;
					}

					if (tagNameWholeConsumedCount == 0) {
						throw _newException("empty tag name");
					}
					break INPUT_LOOP;
				}
			}

			return __createTagNameToken();
		}

		/**
		 * The refined type is what TagContext and BlockEndTagContext switch on to choose the
		 * open-token variant and the next context.
		 */
		private TmlToken __createTagNameToken() {
			final TmlToken tagNameToken = _createToken(TML_GENERIC_TAG_NAME);

			// Refine a generic tag name into a comment, comment block or literal block tag name
			if (tagNameToken.getTypeEnum() == TML_GENERIC_TAG_NAME) {
				tagNameToken.setType(TmlLexer._getTagNameTokenType(tagNameToken.getText()).number());
			}

			return tagNameToken;
		}
	}

	/**
	 * Lexes a parenthesised or quoted calc expression and, through MethodQuotedStringContext,
	 * method parameters. Nesting is tracked by depth: the outermost context emits its delimiters
	 * as separate open and close tokens, while each nested quote or parenthesis gets its own
	 * context at depth+1 whose delimiters are folded into QUOTED_TEXT. For (a+(b)) the tokens are
	 * CALC_LEFT_PARENTHESIS, QUOTED_TEXT over a+, QUOTED_TEXT over (b), CALC_RIGHT_PARENTHESIS.
	 */
	private class CalcQuotedStringContext extends QuotedStringContext {
		/**
		 * Zero for the outermost context created by an attribute value context; each nested
		 * context gets its parent's depth plus one.
		 */
		private final int							depth;
		/**
		 * Starts equal to quoteOpenTokenType, meaning the opening delimiter is still unconsumed;
		 * the first pump consumes it and switches this to QUOTED_TEXT, so later pumps, after a
		 * nested context returns, go straight to the text loop.
		 */
		private TmlTokenType						expectedNextTokenType;
		/**
		 * Token type emitted for the opening delimiter at depth 0, e.g. TML_QUOTE_OPEN or
		 * TML_CALC_LEFT_PARENTHESIS.
		 */
		private final TmlTokenType	quoteOpenTokenType;

		private CalcQuotedStringContext(final int depth, final TmlTokenType quoteOpenTokenType) {
			Preconditions.checkArgument(depth >= 0);
			this.depth = depth;

			this.expectedNextTokenType = this.quoteOpenTokenType = quoteOpenTokenType;
		}

		protected final int _getDepth() { return depth; }

		/**
		 * Returns the close token type for c, or UNKNOWN. A '(' context closes only on ')'; a
		 * quote context closes only on the quote it opened with, so a ' inside "..." falls through
		 * to _isQuoteOpen and opens a nested context.
		 */
		protected TmlTokenType _isQuoteClose(final char c) {
			if (getQuoteOpenChar() == '(') {
				if (c == ')') {
					return TML_CALC_RIGHT_PARENTHESIS;
				}

				return UNKNOWN;
			}

			if (c == getQuoteOpenChar()) {
				return TML_QUOTE_CLOSE;
			}

			return UNKNOWN;
		}

		/**
		 * Both quote kinds and '(' open a nested context, so nesting works to any depth.
		 */
		protected TmlTokenType _isQuoteOpen(final char c) {
			switch (c) {
			case '"':
			case '\'':
				return TML_QUOTE_OPEN;

			case '(':
				return TML_CALC_LEFT_PARENTHESIS;

			default:
				return UNKNOWN;
			}
		}

		@Override
		protected void _pump() {
			// Counts characters consumed since the last text token so that an empty QUOTED_TEXT is
			// never emitted.
			int quotedTextConsumedCount = 0;

			// First pump only: consume the opening delimiter. At depth 0 it becomes its own token;
			// nested, it stays pending as the first character of the QUOTED_TEXT.
			if (expectedNextTokenType == quoteOpenTokenType) {
				if (depth == 0) {
					Preconditions.checkState(getQuoteOpenChar() == c);

					expectedNextTokenType = TML_QUOTED_TEXT;

					// Runs before the consume because the rule reads c, which must still be the
					// quote being opened.
					_checkAlternatingQuoteRule();

					_consume1();
					_emitToken(_createToken(this.quoteOpenTokenType));
				}
				else {
					_checkAlternatingQuoteRule();

					_consume1();

					++quotedTextConsumedCount;
					_setExpectedNextTokenType(TML_QUOTED_TEXT);
				}
			}

			// Checks run in priority order: a close delimiter first, then a nested opener, then
			// block end tag, whitespace, tag and @@ openers and EOF; anything else is text.
			INPUT_LOOP: for (;;) {
				final TmlTokenType quoteCloseTokenType = _isQuoteClose(c);
				if (quoteCloseTokenType != UNKNOWN) {
					if (depth == 0) {
						if (quotedTextConsumedCount > 0) {
							_emitToken(_createToken(TML_QUOTED_TEXT));
						}

						_consume1();
						_emitToken(_createToken(quoteCloseTokenType));
					}
					else {
						// Nested: the closing delimiter ends the same QUOTED_TEXT token that began
						// with the opening one.
						_consume1();
						++quotedTextConsumedCount;
						_emitToken(_createToken(TML_QUOTED_TEXT));
					}

					contextStack.pop();
					return;
				}

				final TmlTokenType quoteOpenTokenType = _isQuoteOpen(c);
				if (quoteOpenTokenType != UNKNOWN) {
					if (quotedTextConsumedCount > 0) {
						_emitToken(_createToken(TML_QUOTED_TEXT));
					}

					// Built while c is still the opener, since QuotedStringContext records c as
					// its quote character; this context stays below and resumes in the text loop
					// once the nested one pops.
					contextStack.push(new CalcQuotedStringContext(depth + 1, quoteOpenTokenType));
					break INPUT_LOOP;
				}

				{
					final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_BLOCK_END_TAG_OPEN, TML_QUOTED_WS,
							TML_GENERIC_TAG_OPEN, TML_VAR_SHORTCUT_OPEN);
					switch (nextTokenType) {
					case TML_GENERIC_BLOCK_END_TAG_OPEN:
					case TML_GENERIC_TAG_OPEN:
					case TML_VAR_SHORTCUT_OPEN:
						if (quotedTextConsumedCount > 0) {
							_emitToken(_createToken(TML_QUOTED_TEXT));
						}
						// A tag or @@ inside the string is lexed by its own context; this one
						// stays on the stack and continues after it.
						_pushContext(nextTokenType);
						break INPUT_LOOP;

					case EOF:
						if (quotedTextConsumedCount > 0) {
							_emitToken(_createToken(TML_QUOTED_TEXT));
						}
						_consumeAndEmitToken(nextTokenType);
						break INPUT_LOOP;

					case TML_QUOTED_WS:
						if (quotedTextConsumedCount > 0) {
							_emitToken(_createToken(TML_QUOTED_TEXT));
							// Reset so the text after the whitespace becomes a fresh token.
							quotedTextConsumedCount = 0;
						}
						_consumeAndEmitWhitespaceTokens(nextTokenType);
						continue;

					case UNKNOWN:
						break;

					default:
						throw new IllegalStateException();
					}
				}

				_consume1();
				++quotedTextConsumedCount;
			}
		}

		protected final void _setExpectedNextTokenType(final TmlTokenType expectedNextTokenType) { this.expectedNextTokenType = expectedNextTokenType; }
	}

	/**
	 * Calc attribute value: quotes and '(' open a CalcQuotedStringContext wherever they appear,
	 * not just at the value's first character as in the generic value.
	 */
	private final class CalcTagAttributeValueContext extends GenericTagAttributeValueContext {
		@Override
		protected TmlTokenType _isQuoteOpen(final char c) {
			switch (c) {
			case '"':
			case '\'':
				return TML_QUOTE_OPEN;

			case '(':
				return TML_CALC_LEFT_PARENTHESIS;

			default:
				return UNKNOWN;
			}
		}

		@Override
		protected QuotedStringContext _newQuotedStringContext(final TmlTokenType quoteOpenTokenType,
				@Nullable final TmlTokenType textTokenType) {
			// This context is only built through the inherited no-argument constructor, so its
			// text token type is always null.
			Preconditions.checkState(textTokenType == null);
			return new CalcQuotedStringContext(0, quoteOpenTokenType);
		}
	}

	private final class CommentBlockTagContext extends CommentOrLiteralBlockTagContext {
		private CommentBlockTagContext() {
			super(COMMENT_BLOCK_END_TAG, TML_COMMENT_BLOCK_TEXT, TML_COMMENT_BLOCK_WS);
		}
	}

	private abstract class CommentOrLiteralBlockTagContext extends Context {
		/**
		 * Held in upper case; input characters are upper-cased before comparing, so the match
		 * ignores case.
		 */
		private final String				blockEndTag;
		private final TmlTokenType	textTokenType;
		private final TmlTokenType	wsTokenType;

		protected CommentOrLiteralBlockTagContext(final String blockEndTag, final TmlTokenType textTokenType,
				final TmlTokenType wsTokenType) {
			this.blockEndTag = Preconditions.checkNotNull(blockEndTag);

			this.textTokenType = Preconditions.checkNotNull(textTokenType);
			this.wsTokenType = Preconditions.checkNotNull(wsTokenType);
		}

		@Override
		protected final void _pump() {
			int textConsumedCount = 0;

			INPUT_LOOP: for (;;) {
				if (c == EOFC) {
					if (textConsumedCount > 0) {
						_emitToken(_createToken(textTokenType));
					}
					_emitToken(_createToken(TmlTokenType.EOF));
					return;
				}

				final TmlTokenType nextTokenType = _lookahead(wsTokenType, TML_GENERIC_BLOCK_END_TAG_OPEN);
				if (nextTokenType == wsTokenType) {
					if (textConsumedCount > 0) {
						_emitToken(_createToken(textTokenType));
						textConsumedCount = 0;
					}

					_consumeAndEmitWhitespaceTokens(nextTokenType);
					continue;
				}

				switch (nextTokenType) {
				case TML_GENERIC_BLOCK_END_TAG_OPEN: {
					int i;
					// case-insensitive match of the block end tag
					for (i = 0; i < blockEndTag.length()
							&& Character.toUpperCase((char) input.LA(i + 1)) == blockEndTag.charAt(i); ++i) {
						;
					}
					// i reaches the full length only if every character matched; input.LA peeks
					// without consuming, so a partial match consumes nothing here.
					if (i == blockEndTag.length()) {
						if (textConsumedCount > 0) {
							_emitToken(_createToken(textTokenType));
						}
						contextStack.pop();
						// Input still starts at "</@", which BlockEndTagContext consumes itself.
						_pushContext(TML_GENERIC_BLOCK_END_TAG_OPEN);
						break INPUT_LOOP;
					}
				}

					// fall through

				case UNKNOWN:
					_consume1();
					++textConsumedCount;
					break;

				default:
					throw new IllegalStateException();
				}
			}
		}
	}

	/**
	 * Lexes the body of a comment tag <@! ...>, which ends at the first '>'. Words are lexed by a
	 * generic attribute value context pumped in a loop here, and the tokens it and any nested
	 * context emit are then retyped to COMMENT_WS or COMMENT_TEXT. For <@! hello world> the tokens
	 * after the name are COMMENT_WS, COMMENT_TEXT over hello, COMMENT_WS, COMMENT_TEXT over world,
	 * COMMENT_TAG_CLOSE.
	 */
	private final class CommentTagAttributesContext extends Context {
		@Override
		protected void _pump() {
			final TmlTokenType nextTokenType = _lookahead(TML_COMMENT_TAG_CLOSE, TML_COMMENT_WS);
			switch (nextTokenType) {
			default:
				contextStack.push(new GenericTagAttributeValueContext());
				// Pumps nested contexts directly so their tokens are retyped before nextToken
				// hands them out. A tag nested in the comment is therefore still lexed, and looked
				// up in the tag registry, but its tokens come out as comment text or whitespace.
				// The retyping pass walks the whole queue on each iteration, which only reapplies
				// the same types to earlier tokens.
				while (contextStack.peek() != this) {
					contextStack.peek().pump();

					for (final TmlToken token : emittedTokens) {
						// EOF keeps its type so the parser still sees the end of input.
						if (token.getTypeEnum() == TmlTokenType.EOF) {
							return;
						}

						if (token.isWhitespace()) {
							token.setType(TML_COMMENT_WS.number());
							continue;
						}

						token.setType(TML_COMMENT_TEXT.number());
					}
				}
				break;

			case TML_COMMENT_TAG_CLOSE:
				_consume1();
				_emitToken(_createToken(nextTokenType));
				contextStack.pop();
				break;

			case TML_COMMENT_WS:
				_consumeAndEmitWhitespaceTokens(nextTokenType);
				break;

			case EOF:
				_consumeAndEmitToken(nextTokenType);
				break;
			}
		}
	}

	/**
	 * Base of every lexing context. Only the context on top of contextStack is pumped; each pump
	 * must consume input, emit a token or change the stack, otherwise the loop in nextToken would
	 * never end.
	 */
	private abstract class Context {
		/**
		 * Marks the token start, then runs the context's step; subclasses override _pump, not
		 * this.
		 */
		public final void pump() {
			_markTokenStart();
			_pump();
		}

		@Override
		public final String toString() {
			return _toStringHelper().toString();
		}

		protected final void _checkAlternatingQuoteRule() {
			Preconditions.checkState(contextStack.peek() == this);
			// At least one context below is required because the scan starts one below the top.
			Preconditions.checkState(contextStack.size() >= 2);

			switch (c) {
			case '"':
			case '\'':
				break;

			default:
				return;
			}

			final char innerQuoteChar = c;
			for (int contextI = contextStack.size() - 2; contextI >= 0; --contextI) {
				@Nullable
				final Context context = contextStack.get(contextI);
				if (!(context instanceof QuotedStringContext)) {
					continue;
				}

				final char outerQuoteChar = ((QuotedStringContext) context).getQuoteOpenChar();
				switch (outerQuoteChar) {
				case '"':
					if (innerQuoteChar == '\'') {
						return;
					}
					throw _newException("alternating quote rule violation: double \"");

				case '\'':
					if (innerQuoteChar == '"') {
						return;
					}
					throw _newException("alternating quote rule violation: double '");

				default:
					return;
				}
			}
		}

		/**
		 * Consumes a token of the given type and emits it.
		 *
		 * @param type
		 *          the type of the token to be consumed and emitted
		 */
		protected final void _consumeAndEmitToken(final TmlTokenType type) {
			// With EOF nothing is consumed, so pumping again at end of input emits another EOF
			// token.
			_emitToken(_consumeToken(type));
		}

		/**
		 * Emits one token per whitespace character, so three spaces give three tokens of the given
		 * type; emits nothing when c is not whitespace.
		 */
		protected final void _consumeAndEmitWhitespaceTokens(final TmlTokenType whitespaceTokenType) {
			while (Character.isWhitespace(c)) {
				_consume1();
				_emitToken(_createToken(whitespaceTokenType));
			}
		}

		/**
		 * Consumes the exact multi-character text, throwing a lexer exception if input ends
		 * midway. A differing character fails the checkState, so callers only use this after
		 * _lookahead has matched the text.
		 */
		protected final TmlToken _consumeToken(final String tokenText, final TmlTokenType tokenType) {
			for (int i = 0; i < tokenText.length(); ++i) {
				if (c == EOFC) {
					throw _newException("encountered unexpected end of file reading token " + tokenType.name());
				}

				Preconditions.checkState(c == tokenText.charAt(i));
				_consume1();
			}

			return _createToken(tokenType);
		}

		/**
		 * Single-character tokens consume one character; EOF creates a token without consuming,
		 * and any other type is rejected.
		 */
		protected final TmlToken _consumeToken(final TmlTokenType type) {
			switch (type) {
			case TML_GENERIC_BLOCK_END_TAG_CLOSE:
			case TML_VARIABLE_SUBSCRIPT_LIST_CLOSE:
			case TML_VARIABLE_SUBSCRIPT_LIST_OPEN:
			case TML_VARIABLE_SUBSCRIPT_SEPARATOR:
			case TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR:
			case TML_GENERIC_TAG_CLOSE:
			case TML_SCOPE_SEPARATOR:
				_consume1();
				return _createToken(type);

			case EOF:
				return _createToken(TmlTokenType.EOF);

			default:
				throw new UnsupportedOperationException();
			}
		}

		/**
		 * Emits the given {@link TmlToken} to the buffer of emitted {@link TmlToken}s for this
		 * {@link TmlLexer}.
		 *
		 * @param token
		 *          the <code>TmlToken</code> to be emitted
		 *
		 * @throws NullPointerException
		 *           if {@code token} is {@code null}
		 */
		protected final void _emitToken(final TmlToken token) {
			Preconditions.checkNotNull(token);

			// Appended at the tail; nextToken removes from the head, so tokens leave in emission
			// order.
			emittedTokens.addLast(token);

			if (loggerTraceEnabled) {
				logger.trace(LOG_MARKER, "emit   {} from {}", token, this);
			}
		}

		/**
		 * Returns the first candidate, in argument order, that matches at the current position;
		 * EOF when input is exhausted, checked before any candidate; otherwise UNKNOWN. The
		 * openers "</@", "<@" and "@@" are checked by peeking with input.LA without consuming;
		 * every other candidate goes through _isTokenType, which throws for types it does not
		 * handle.
		 */
		protected final TmlTokenType _lookahead(final TmlTokenType... candidateTokenTypes) {
			if (c == EOFC) {
				return TmlTokenType.EOF;
			}

			for (final TmlTokenType candidateTokenType : candidateTokenTypes) {
				switch (candidateTokenType) {
				default:
					if (_isTokenType(c, candidateTokenType)) {
						return candidateTokenType;
					}
					break;

				case TML_GENERIC_BLOCK_END_TAG_OPEN:
					if (c == '<' && input.LA(2) == '/'
							&& input.LA(3) == '@') {
						return candidateTokenType;
					}
					break;

				case TML_GENERIC_TAG_OPEN:
					if (c == '<' && input.LA(2) == '@') {
						return candidateTokenType;
					}
					break;

				case TML_VAR_SHORTCUT_OPEN:
					if (c == '@' && input.LA(2) == '@') {
						return candidateTokenType;
					}
					break;
				}
			}

			return UNKNOWN;
		}

		protected abstract void _pump();

		/**
		 * Maps an opener found by _lookahead to the context that lexes it. The opener is left
		 * unconsumed, except that VarShortcutContext consumes "@@" in its constructor.
		 */
		protected final void _pushContext(final TmlTokenType type) {
			switch (type) {
			case TML_GENERIC_BLOCK_END_TAG_OPEN:
				contextStack.push(new BlockEndTagContext());
				break;

			case TML_GENERIC_TAG_OPEN:
				contextStack.push(new TagContext());
				break;

			case TML_VAR_SHORTCUT_OPEN:
				contextStack.push(new VarShortcutContext());
				break;

			default:
				throw new UnsupportedOperationException();
			}
		}

		protected MoreObjects.ToStringHelper _toStringHelper() {
			return MoreObjects.toStringHelper(this).omitNullValues();
		}
	}

	/**
	 * Wrapper over java.util.Stack that adds trace logging on push and pop. Index 0 of get is the
	 * bottom of the stack, which is why _checkAlternatingQuoteRule walks downward from size()-2.
	 */
	private final class ContextStack {
		@Nullable
		public Context get(final int i) { return stack.get(i); }

		@Nullable
		public Context peek() { return stack.peek(); }

		public Context pop() {
			final Context context = stack.pop();

			if (loggerTraceEnabled) {
				if (!stack.isEmpty()) {
					logger.trace(LOG_MARKER, "exit   {}, re-enter {}", context, stack.peek());
				}
				else {
					logger.trace(LOG_MARKER, "exit   {}", context);
				}
			}

			return context;
		}

		public Context push(final Context context) {
			if (loggerTraceEnabled) {
				logger.trace(LOG_MARKER, "enter  {}", context);
			}

			stack.push(context);

			return context;
		}

		public int size() { return stack.size(); }

		private final Stack<Context> stack = new Stack<Context>();
	}

	/**
	 * First context on the stack. Without a leading "<?tml" it replaces itself with TmlContext and
	 * consumes nothing. Otherwise it lexes name="value" pairs separated by whitespace until "?>",
	 * emitting declaration tokens; a version attribute, its name compared ignoring case, replaces
	 * tmlVersion so later tags are matched against it. Values must be double-quoted.
	 */
	private final class DocumentContext extends Context {

		@Override
		protected void _pump() {
			// All five characters are peeked with input.LA before anything is consumed, so a
			// document starting with "<?x" is left untouched for TmlContext.
			if ((c != '<') || (input.LA(2) != '?') || (input.LA(3) != 't') || (input.LA(4) != 'm') || (input.LA(5) != 'l')) {
				contextStack.pop();
				contextStack.push(new TmlContext());
				return;
			}

			for (int i = 0; i < "<?tml".length(); ++i) {
				_consume1();
			}

			_emitToken(_createToken(TML_DECLARATION_OPEN));

			ATTRIBUTE_LOOP: for (;;) {
				_consumeAndEmitWhitespaceTokens(TML_DECLARATION_WS);
				// input.LA(1) is the current character; '?' must be followed by '>' to close the
				// declaration.
				if (input.LA(1) == '?') {
					if (input.LA(2) != '>') {
						throw _newException("unexpected character '" + c + "'");
					}

					_consume1();
					_consume1();
					_emitToken(_createToken(TML_DECLARATION_CLOSE));
					break ATTRIBUTE_LOOP;
				}

				int attributeNameCount = 0;
				@Nullable
				String attributeName = null;
				// Attribute names are letters and digits only; '=' ends the name and any other
				// character throws. End of input emits any partial name and then EOF.
				NAME_LOOP: for (;;) {
					if (c == EOFC) {
						if (attributeNameCount > 0) {
							_emitToken(_createToken(TML_DECLARATION_ATTRIBUTE_NAME));
						}
						_emitToken(_createToken(TmlTokenType.EOF));
						return;
					}

					if (c == '=') {
						if (attributeNameCount > 0) {
							final TmlToken token = _createToken(TML_DECLARATION_ATTRIBUTE_NAME);
							attributeName = token.getText();
							_emitToken(token);
						}

						_consume1();
						_emitToken(_createToken(TML_DECLARATION_ATTRIBUTE_NAME_VALUE_SEPARATOR));

						// A declaration attribute must have a name before its '='.
						Preconditions.checkNotNull(attributeName);
						break NAME_LOOP;
					}

					if (Character.isAlphabetic(c) || Character.isDigit(c)) {
						_consume1();
						++attributeNameCount;
						continue;
					}

					throw _newException("unexpected character '" + c + "'");
				}

				switch (c) {
				case '"': {
					_consume1();
					_emitToken(_createToken(TML_QUOTE_OPEN));

					int attributeValueCount = 0;
					@Nullable
					String attributeValue = null;
					// Everything up to the next double quote is value text; with no escape, a
					// value cannot contain '"'.
					VALUE_LOOP: for (;;) {
						if (c == EOFC) {
							if (attributeValueCount > 0) {
								_emitToken(_createToken(TML_DECLARATION_ATTRIBUTE_VALUE));
							}
							_consumeAndEmitToken(TmlTokenType.EOF);
							return;
						}

						if (c == '"') {
							if (attributeValueCount > 0) {
								final TmlToken token = _createToken(TML_DECLARATION_ATTRIBUTE_VALUE);
								attributeValue = token.getText();
								_emitToken(token);
							}

							_consume1();
							_emitToken(_createToken(TML_QUOTE_CLOSE));

							Preconditions.checkNotNull(attributeValue);
							break VALUE_LOOP;
						}

						_consume1();
						++attributeValueCount;
					}

					// Only the version attribute changes lexer state; other attributes are emitted
					// as tokens and otherwise ignored. A value Version.parse rejects becomes a
					// lexer exception.
					if (attributeName.equalsIgnoreCase("version")) {
						try {
							tmlVersion = Version.parse(attributeValue);
						}
						catch (final IllegalArgumentException e) {
							throw _newException("error parsing TML declaration version " + attributeValue);
						}
					}
				}
					break;

				default:
					throw _newException("unexpected character '" + c + "'");

				case EOFC:
					_consumeAndEmitToken(TmlTokenType.EOF);
					return;
				}
			}

			// After "?>", the body is lexed under TmlContext in place of this context.
			contextStack.pop();
			contextStack.push(new TmlContext());
		}
	}

	/**
	 * Quoted string for a generic attribute value or a subscript value. Unlike
	 * CalcQuotedStringContext, quotes do not nest: the matching quote ends it and the other quote
	 * kind is text, while tags, block end tags and @@ still open their own contexts. A pump
	 * returns after the opening quote, after a whitespace run, at a nested opener, at EOF or at
	 * the close.
	 */
	private final class GenericQuotedStringContext extends QuotedStringContext {
		private GenericQuotedStringContext() { this(null); }

		private GenericQuotedStringContext(@Nullable final TmlTokenType textTokenType) {
			this.textTokenType = textTokenType;
		}

		@Override
		protected void _pump() {
			// The first pump consumes only the opening quote; the state then switches to the text
			// type so the quote is never consumed twice.
			if (expectedNextTokenType == TML_QUOTE_OPEN) {
				Preconditions.checkState(getQuoteOpenChar() == c);

				expectedNextTokenType = __getTextTokenType();

				_checkAlternatingQuoteRule();

				_consume1();
				_emitToken(_createToken(TML_QUOTE_OPEN));

				return;
			}

			int quotedTextConsumedCount = 0;

			INPUT_LOOP: for (;;) {
				final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_BLOCK_END_TAG_OPEN, TML_QUOTED_WS,
						TML_GENERIC_TAG_OPEN, TML_VAR_SHORTCUT_OPEN);
				switch (nextTokenType) {
				case TML_GENERIC_BLOCK_END_TAG_OPEN:
				case TML_GENERIC_TAG_OPEN:
				case TML_VAR_SHORTCUT_OPEN:
					if (quotedTextConsumedCount > 0) {
						_emitToken(_createToken(__getTextTokenType()));
					}
					_pushContext(nextTokenType);
					return;

				case EOF:
					if (quotedTextConsumedCount > 0) {
						_emitToken(_createToken(__getTextTokenType()));
					}
					_consumeAndEmitToken(nextTokenType);
					return;

				case TML_QUOTED_WS:
					if (quotedTextConsumedCount > 0) {
						_emitToken(_createToken(__getTextTokenType()));
					}

					_consumeAndEmitWhitespaceTokens(TML_QUOTED_WS);
					return;

				case UNKNOWN:
					// Only the quote this context opened with closes it, and only when no opener,
					// whitespace or EOF matched first.
					if (__isQuoteClose(c)) {
						if (quotedTextConsumedCount > 0) {
							_emitToken(_createToken(__getTextTokenType()));
						}

						_consume1();
						_emitToken(_createToken(TML_QUOTE_CLOSE));

						contextStack.pop();
						return;
					}
					break;

				default:
					throw new IllegalStateException();
				}

				_consume1();
				++quotedTextConsumedCount;
			}
		}

		/**
		 * Text tokens use the type given at construction, e.g. TML_VARIABLE_SCOPE for a scope
		 * attribute, else TML_QUOTED_TEXT.
		 */
		private TmlTokenType __getTextTokenType() { return textTokenType != null ? textTokenType : TML_QUOTED_TEXT; }

		private boolean __isQuoteClose(final char c) { return c == getQuoteOpenChar(); }

		private TmlTokenType expectedNextTokenType = TML_QUOTE_OPEN;
		@Nullable
		private final TmlTokenType	textTokenType;
	}

	/**
	 * Lexes one attribute's optional name and '=', then hands the value to a context chosen from
	 * the tag overload. The name is found by peeking ahead without consuming: letters, digits and
	 * non-leading '_' up to an '='. If whitespace, '>' or any other character comes first, nothing
	 * is consumed and the attribute is positional. For a=1 the name a and '=' are emitted; for "x"
	 * or _a=1 the whole text is left for the value context.
	 */
	private final class GenericTagAttributeContext extends Context {
		private GenericTagAttributeContext(final OverloadMatcher tagOverloadMatcher) {
			this.tagOverloadMatcher = Preconditions.checkNotNull(tagOverloadMatcher);
		}

		@Override
		public void _pump() {
			Preconditions.checkState(!Character.isWhitespace(c));

			@Nullable
			TmlToken tagAttributeNameToken = null;
			for (int lookaheadI = 1;; ++lookaheadI) {
				// Shadows the field c: this is the peeked character at lookaheadI, while the field
				// stays on the first name character.
				final char c = (char) input.LA(lookaheadI);

				if (TmlLexer._isTokenType(c, TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR) || (c == EOFC)) {
					if (lookaheadI > 1) {
						// Consumes the lookaheadI-1 name characters peeked so far; e.g. '=' at
						// lookaheadI 3 means a two-character name.
						for (int attributeNameI = 1; attributeNameI < lookaheadI; ++attributeNameI) {
							_consume1();
						}

						tagAttributeNameToken = _createToken(TML_GENERIC_TAG_ATTRIBUTE_NAME);
						_emitToken(tagAttributeNameToken);
					}

					if (c == EOFC) {
						_consumeAndEmitToken(TmlTokenType.EOF);
						return;
					}

					_consumeAndEmitToken(TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR);
					break;
				}

				if (!TmlLexer._isTokenType(c, TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR) && !TmlLexer._isTokenType(c, TML_GENERIC_TAG_CLOSE)) {
					// Underscore is allowed only after the first name character.
					if (Character.isLetter(c) || Character.isDigit(c) || ((c == '_') && (lookaheadI != 1))) {
						continue;
					}
				}
				break;
			}

			// Popped before the value context is pushed, so the value sits directly above
			// GenericTagAttributesContext, which resumes when the value is done.
			contextStack.pop();

			if (tagAttributeNameToken != null) {
				// The matcher is shared by all attributes of the tag, so each call continues from
				// the previous attributes; a rejected attribute throws with the matcher's mismatch
				// message. The named parameter carries TsNop because the value has not been lexed
				// yet.
				if (!tagOverloadMatcher.matchOne(new TsNamedActualParameter(TsString.valueOf(tagAttributeNameToken.getText()), TsNop.getInstance()))) {
					throw _newException(tagAttributeNameToken, tagOverloadMatcher.getMismatch().getMessage());
				}
			}
			else {
				if (!tagOverloadMatcher.matchOne(POSITIONAL_ACTUAL_PARAMETER)) {
					throw _newException(tagOverloadMatcher.getMismatch().getMessage());
				}
			}

			// The matched formal parameter decides the value syntax; when there is none, the value
			// is lexed generically.
			final TsFormalParameter<?> tagAttributeFormalParameter = tagOverloadMatcher.getLastMatchedFormalParameter();
			if (tagAttributeFormalParameter == null) {
				contextStack.push(new GenericTagAttributeValueContext());
			}
			else {
				if (tagAttributeFormalParameter instanceof TsGenericFormalParameter) {
					final ImmutableSet<TsGenericFormalParameter.Flag> flags = ((TsGenericFormalParameter) tagAttributeFormalParameter).getFlags();
					// Variable and legacy-variable parameters get speculative variable lexing and
					// legacy scope parameters get scope text; both require NORMAL quoting and
					// return before the quoting switch.
					if (flags.contains(TsGenericFormalParameter.Flag.LEGACY_VARIABLE)
							|| flags.contains(TsGenericFormalParameter.Flag.VARIABLE)) {
						Preconditions.checkState(tagAttributeFormalParameter.getQuoting() == TsFormalParameter.Quoting.NORMAL);

						contextStack.push(new VariableTagAttributeValueContext());
						return;
					}

					if (flags.contains(TsGenericFormalParameter.Flag.LEGACY_VARIABLE_SCOPE)) {
						Preconditions.checkState(tagAttributeFormalParameter.getQuoting() == TsFormalParameter.Quoting.NORMAL);

						contextStack.push(new VariableScopeTagAttributeValueContext());
						return;
					}

				}

				switch (tagAttributeFormalParameter.getQuoting()) {
				case CALC:
					contextStack.push(new CalcTagAttributeValueContext());
					break;

				case LITERAL:
					contextStack.push(new LiteralTagAttributeValueContext());
					break;

				case METHOD:
					contextStack.push(new MethodTagAttributeValueContext());
					break;

				case NORMAL:
					contextStack.push(new GenericTagAttributeValueContext());
					break;
				}
			}
		}

		private final OverloadMatcher tagOverloadMatcher;
	}

	/**
	 * Drives a tag's attribute list after its name: whitespace becomes separator tokens, '>' emits
	 * the close token and pops, and anything else starts a new GenericTagAttributeContext. It owns
	 * the tag's OverloadMatcher and hands the same instance to each attribute context in turn.
	 */
	private final class GenericTagAttributesContext extends Context {
		private GenericTagAttributesContext(final OverloadMatcher tagOverloadMatcher) {
			this.tagOverloadMatcher = Preconditions.checkNotNull(tagOverloadMatcher);
		}

		@Override
		protected void _pump() {
			final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR, TML_GENERIC_TAG_CLOSE);
			switch (nextTokenType) {
			default:
				contextStack.push(new GenericTagAttributeContext(tagOverloadMatcher));
				break;

			case TML_GENERIC_TAG_CLOSE:
				_consume1();
				_emitToken(_createToken(nextTokenType));
				contextStack.pop();
				break;

			case TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR:
				_consumeAndEmitWhitespaceTokens(nextTokenType);
				break;

			case EOF:
				_consumeAndEmitToken(nextTokenType);
				break;
			}
		}

		private final OverloadMatcher tagOverloadMatcher;
	}

	/**
	 * Lexes a normal attribute value: a quoted string if it begins with ' or ", else unquoted text
	 * up to whitespace or '>', neither of which it consumes. Nested tags, block end tags and @@
	 * push their own contexts, and this context resumes after them. After a quoted string ends,
	 * text up to the separator is still lexed here, so a="x"y yields a quoted x followed by
	 * unquoted text y.
	 */
	private class GenericTagAttributeValueContext extends TagAttributeValueContext {
		public GenericTagAttributeValueContext() { this(null); }

		public GenericTagAttributeValueContext(@Nullable final TmlTokenType textTokenType) {
			this.textTokenType = textTokenType;
		}

		/**
		 * Quotes count only at the value's first character; subclasses override this to accept
		 * openers anywhere in the value.
		 */
		protected TmlTokenType _isQuoteOpen(final char c) {
			if (!onStartChar) {
				return UNKNOWN;
			}

			switch (c) {
			case '"':
			case '\'':
				return TML_QUOTE_OPEN;

			default:
				return UNKNOWN;
			}
		}

		/**
		 * Subclasses override this to build their own quoted context; the generic value only
		 * expects plain quotes.
		 */
		protected QuotedStringContext _newQuotedStringContext(final TmlTokenType quoteOpenTokenType,
				@Nullable final TmlTokenType textTokenType) {
			Preconditions.checkState(quoteOpenTokenType == TML_QUOTE_OPEN);
			return new GenericQuotedStringContext(textTokenType);
		}

		@Override
		protected void _pump() {
			int unquotedTextConsumedCount = 0;

			INPUT_LOOP: for (;;) {
				final TmlTokenType quoteOpenTokenType = _isQuoteOpen(c);
				if (quoteOpenTokenType != UNKNOWN) {
					onStartChar = false;

					if (unquotedTextConsumedCount > 0) {
						_emitToken(_createToken(__getTextTokenType()));
					}

					contextStack.push(_newQuotedStringContext(quoteOpenTokenType, textTokenType));
					break INPUT_LOOP;
				}

				{
					// Cleared on every pass, so a quote after text or a nested tag is ordinary
					// text.
					onStartChar = false;

					final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_BLOCK_END_TAG_OPEN, TML_GENERIC_TAG_OPEN, TML_VAR_SHORTCUT_OPEN);
					switch (nextTokenType) {
					case TML_GENERIC_BLOCK_END_TAG_OPEN:
					case TML_GENERIC_TAG_OPEN:
					case TML_VAR_SHORTCUT_OPEN:
						if (unquotedTextConsumedCount > 0) {
							_emitToken(_createToken(__getTextTokenType()));
						}

						_pushContext(nextTokenType);
						break INPUT_LOOP;

					case EOF:
						if (unquotedTextConsumedCount > 0) {
							_emitToken(_createToken(__getTextTokenType()));
						}

						_consumeAndEmitToken(nextTokenType);

						break INPUT_LOOP;

					case UNKNOWN:
						// The separator is whitespace; the value ends there or at '>' without
						// consuming it, and this context pops so the attributes context handles
						// that character. An empty value, as in a= followed by a space, emits no
						// text.
						final TmlTokenType nextUnquotedTokenType = _lookahead(TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR, TML_GENERIC_TAG_CLOSE);
						switch (nextUnquotedTokenType) {
						case TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR:
							if (unquotedTextConsumedCount > 0) {
								_emitToken(_createToken(__getTextTokenType()));
							}

							contextStack.pop();

							break INPUT_LOOP;

						case TML_GENERIC_TAG_CLOSE:
							if (unquotedTextConsumedCount > 0) {
								_emitToken(_createToken(__getTextTokenType()));
							}

							contextStack.pop();

							break INPUT_LOOP;

						case UNKNOWN:
							_consume1();
							++unquotedTextConsumedCount;
							continue INPUT_LOOP;

						default:
							throw new IllegalStateException();
						}

					default:
						throw new IllegalStateException();
					}
				}
			}
		}

		private TmlTokenType __getTextTokenType() { return textTokenType != null ? textTokenType : TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT; }

		/**
		 * True until the first character is examined; only then may a quote open a string.
		 */
		private boolean						onStartChar	= true;
		@Nullable
		private final TmlTokenType	textTokenType;
	}

	private final class LiteralBlockTagContext extends CommentOrLiteralBlockTagContext {
		private LiteralBlockTagContext() {
			super(LITERAL_BLOCK_END_TAG, TML_LITERAL_BLOCK_TEXT, TML_LITERAL_BLOCK_WS);
		}
	}

	/**
	 * Literal attribute value: no tags, variables or nested quotes are recognised. Quoted,
	 * everything up to the matching quote is TML_LITERAL_TEXT with whitespace as TML_LITERAL_WS
	 * tokens, so '>' is text; unquoted, text runs to whitespace or '>' and the context pops
	 * without consuming them. At end of input EOF is emitted and the context stays.
	 */
	private final class LiteralTagAttributeValueContext extends TagAttributeValueContext {
		@Override
		protected void _pump() {
			final char quoteOpenChar;
			if ((c == '\'') || (c == '"')) {
				_checkAlternatingQuoteRule();
				quoteOpenChar = c;
				_consume1();
				_emitToken(_createToken(TML_QUOTE_OPEN));
			}
			else {
				// 0 marks an unquoted value for the loop below.
				quoteOpenChar = 0;
			}

			int literalConsumedCount = 0;

			INPUT_LOOP: for (;;) {
				if (c == EOFC) {
					if (literalConsumedCount > 0) {
						_emitToken(_createToken(TML_LITERAL_TEXT));
					}
					_emitToken(_createToken(TmlTokenType.EOF));
					return;
				}

				if (quoteOpenChar == 0) {
					final TmlTokenType nextTokenType = _lookahead(TML_LITERAL_WS, TML_GENERIC_TAG_CLOSE);
					switch (nextTokenType) {
					case TML_LITERAL_WS:
						if (literalConsumedCount > 0) {
							_emitToken(_createToken(TML_LITERAL_TEXT));
						}

						contextStack.pop();
						break INPUT_LOOP;

					case TML_GENERIC_TAG_CLOSE:
						if (literalConsumedCount > 0) {
							_emitToken(_createToken(TML_LITERAL_TEXT));
						}

						contextStack.pop();
						break INPUT_LOOP;

					case UNKNOWN:
						_consume1();
						++literalConsumedCount;
						continue INPUT_LOOP;

					default:
						throw new IllegalStateException();
					}
				}
				else {
					if (c == quoteOpenChar) {
						if (literalConsumedCount > 0) {
							_emitToken(_createToken(TML_LITERAL_TEXT));
						}

						_consume1();
						_emitToken(_createToken(TML_QUOTE_CLOSE));

						contextStack.pop();
						break INPUT_LOOP;
					}

					if (Character.isWhitespace(c)) {
						if (literalConsumedCount > 0) {
							_emitToken(_createToken(TML_LITERAL_TEXT));
						}

						_consumeAndEmitWhitespaceTokens(TML_LITERAL_WS);

						literalConsumedCount = 0;
						continue;
					}

					_consume1();
					++literalConsumedCount;
				}
			}
		}
	}

	/**
	 * Method-parameter variant of the calc string, always at depth 0. Opened by '(' it emits
	 * TML_METHOD_PARAMETERS_OPEN and closes on ')' with TML_METHOD_PARAMETERS_CLOSE; opened by a
	 * quote it closes on the same quote. Directly inside it only quotes open nested contexts, so a
	 * '(' within the parameters is ordinary text and need not be balanced.
	 */
	private final class MethodQuotedStringContext extends CalcQuotedStringContext {
		private MethodQuotedStringContext(final TmlTokenType quoteOpenTokenType) {
			super(0, quoteOpenTokenType);

			switch (quoteOpenTokenType) {
			case TML_METHOD_PARAMETERS_OPEN:
			case TML_QUOTE_OPEN:
				break;

			default:
				throw new IllegalStateException();
			}
		}

		@Override
		protected TmlTokenType _isQuoteClose(final char c) {
			// A quote-opened context closes on its own quote; only a '(' opened one maps ')' to
			// the method-parameters close.
			if ((_getDepth() != 0) || (getQuoteOpenChar() != '(')) {
				if (c == getQuoteOpenChar()) {
					return TML_QUOTE_CLOSE;
				}

				return UNKNOWN;
			}

			if (c == ')') {
				return TML_METHOD_PARAMETERS_CLOSE;
			}

			return UNKNOWN;
		}

		@Override
		protected TmlTokenType _isQuoteOpen(final char c) {
			switch (c) {
			case '"':
			case '\'':
				return TML_QUOTE_OPEN;

			default:
				return UNKNOWN;
			}
		}
	}

	/**
	 * Method attribute value: '(' opens the parameter list and quotes open strings anywhere in the
	 * value, not only at its start.
	 */
	private final class MethodTagAttributeValueContext extends GenericTagAttributeValueContext {
		@Override
		protected TmlTokenType _isQuoteOpen(final char c) {
			switch (c) {
			case '"':
			case '\'':
				return TML_QUOTE_OPEN;

			case '(':
				return TML_METHOD_PARAMETERS_OPEN;

			default:
				return UNKNOWN;
			}
		}

		@Override
		protected QuotedStringContext _newQuotedStringContext(final TmlTokenType quoteOpenTokenType,
				@Nullable final TmlTokenType textTokenType) {
			Preconditions.checkState(textTokenType == null);
			return new MethodQuotedStringContext(quoteOpenTokenType);
		}
	}

	/**
	 * Lexes plain document text between tags. Text runs become TML_OUTER_TEXT and each whitespace
	 * character its own TML_OUTER_WS token. This context never pops itself, so once TmlContext
	 * pushes it, it stays above TmlContext for the rest of the document and is re-entered after
	 * each nested tag.
	 */
	private class OuterTextContext extends Context {
		@Override
		public void _pump() {
			int textConsumedCount = 0;

			INPUT_LOOP: for (;;) {
				final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_BLOCK_END_TAG_OPEN, TML_GENERIC_TAG_OPEN,
						TML_OUTER_WS, TML_VAR_SHORTCUT_OPEN);
				switch (nextTokenType) {
				case EOF:
					if (textConsumedCount > 0) {
						_emitToken(_createToken(TML_OUTER_TEXT));
					}
					_consumeAndEmitToken(nextTokenType);
					break INPUT_LOOP;

				case TML_GENERIC_BLOCK_END_TAG_OPEN:
				case TML_GENERIC_TAG_OPEN:
				case TML_VAR_SHORTCUT_OPEN:
					if (textConsumedCount > 0) {
						_emitToken(_createToken(TML_OUTER_TEXT));
					}
					_pushContext(nextTokenType);
					break INPUT_LOOP;

				case TML_OUTER_WS:
					if (textConsumedCount > 0) {
						_emitToken(_createToken(TML_OUTER_TEXT));
					}

					_consumeAndEmitWhitespaceTokens(nextTokenType);
					// Returns after the whitespace run; the next pump starts a fresh text token.
					break INPUT_LOOP;

				case UNKNOWN:
					_consume1();
					++textConsumedCount;
					continue INPUT_LOOP;

				default:
					throw new IllegalStateException();
				}
			}
		}
	}

	/**
	 * Records the current character as the quote at construction, so a subclass must be created
	 * while c is on the opening quote or parenthesis, before it is consumed.
	 */
	private abstract class QuotedStringContext extends Context {
		protected QuotedStringContext() { quoteOpenChar = c; }

		public final char getQuoteOpenChar() { return quoteOpenChar; }

		private final char quoteOpenChar;
	}

	/**
	 * Variable attribute value written in quotes, e.g. 'user[1]': consumes the opening quote, lets
	 * an UnquotedVariableContext lex the variable, then requires the same quote to follow and
	 * throws otherwise.
	 */
	private final class QuotedVariableContext extends QuotedStringContext {
		@Override
		protected void _pump() {
			if (onStartChar) {
				Preconditions.checkState(c == getQuoteOpenChar());

				_checkAlternatingQuoteRule();

				_consume1();
				_emitToken(_createToken(TML_QUOTE_OPEN));

				onStartChar = false;

				contextStack.push(new UnquotedVariableContext());
				return;
			}

			if (__isQuoteClose(c)) {
				_consume1();
				_emitToken(_createToken(TML_QUOTE_CLOSE));

				contextStack.pop();
				return;
			}

			throw _newException("unexpected character '" + c + "', no variable name before [");
		}

		private boolean __isQuoteClose(final char c) { return c == getQuoteOpenChar(); }

		private boolean onStartChar = true;
	}

	private abstract class TagAttributeValueContext extends Context {
	}

	/**
	 * Lexes "<@" and the tag name, retypes the open token to match the name kind, then replaces
	 * itself with the context for what follows. Generic names are looked up in the tag registry
	 * and matched to tmlVersion before an attribute context with a new OverloadMatcher is pushed.
	 * COMMENT and LITERALBLOCK must be followed directly by '>' and then switch to raw block
	 * lexing; "!" switches to comment-tag lexing.
	 */
	private final class TagContext extends BlockEndTagOrTagContext {
		@Override
		public void _pump() {
			final TmlToken tagOpenToken = _consumeToken("<@", TmlTokenType.TML_GENERIC_TAG_OPEN);
			final TmlToken tagNameToken = _consumeTagNameToken();
			if (tagNameToken == null) {
				Preconditions.checkState(c == EOFC);
				_emitToken(tagOpenToken);
				_consumeAndEmitToken(TmlTokenType.EOF);
				return;
			}
			final String tagName = tagNameToken.getText();

			final TmlTokenType tagNameTokenType = tagNameToken.getTypeEnum();
			switch (tagNameTokenType) {
			case TML_COMMENT_BLOCK_TAG_NAME:
				tagOpenToken.setType(TmlTokenType.TML_COMMENT_BLOCK_TAG_OPEN.number());
				break;

			case TML_GENERIC_TAG_NAME:
				break;

			case TML_LITERAL_BLOCK_TAG_NAME:
				tagOpenToken.setType(TmlTokenType.TML_LITERAL_BLOCK_TAG_OPEN.number());
				break;

			case TML_COMMENT_TAG_NAME:
				tagOpenToken.setType(TmlTokenType.TML_COMMENT_TAG_OPEN.number());
				break;

			default:
				throw new IllegalStateException(tagNameTokenType.name());
			}

			_emitToken(tagOpenToken);
			_emitToken(tagNameToken);

			switch (tagNameTokenType) {
			case TML_GENERIC_TAG_NAME: {
				contextStack.pop();

				@Nullable
				final TsTag tag = tagRegistry.getRegisteredTagNullable(tagName);
				// An unknown name is an error unless input ended right after it, in which case EOF
				// is emitted instead.
				if (tag == null) {
					if (c == EOFC) {
						_consumeAndEmitToken(TmlTokenType.EOF);
						return;
					}

					throw _newException(tagNameToken, "no such tag " + tagName);
				}

				// tmlVersion is the declared version or the constructor default; a tag with no
				// variant for it throws.
				final TsSingleVersionTag singleVersionTag = TagVersionMatcher.getInstance().matchNullable(tag,
						tmlVersion);
				if (singleVersionTag == null) {
					throw _newException(tagNameToken, String.format("no tag %s with version %s", tagName,
							tmlVersion.getString()));
				}

				contextStack.push(
						new GenericTagAttributesContext(new OverloadMatcher(singleVersionTag, NopParameterMatchConsumer.getInstance(),
								logger, loggerDebugEnabled, LOG_MARKER, singleVersionTag.getOverload())));
			}
			break;

			case TML_COMMENT_BLOCK_TAG_NAME:
			case TML_LITERAL_BLOCK_TAG_NAME: {
				// Any character other than '>', including whitespace, comes back as UNKNOWN and
				// throws, so block tags accept no attributes.
				final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_TAG_CLOSE);
				switch (nextTokenType) {
				case EOF:
					_consumeAndEmitToken(nextTokenType);
					break;

				case TML_GENERIC_TAG_CLOSE: {
					final TmlToken tagCloseToken = _consumeToken(nextTokenType);
					tagCloseToken.setType(
							tagNameTokenType == TML_COMMENT_BLOCK_TAG_NAME ? TML_COMMENT_BLOCK_TAG_CLOSE.number()
									: TML_LITERAL_BLOCK_TAG_CLOSE.number());
					_emitToken(tagCloseToken);

					contextStack.pop();

					if (tagNameTokenType == TML_COMMENT_BLOCK_TAG_NAME) {
						contextStack.push(new CommentBlockTagContext());
					}
					else {
						contextStack.push(new LiteralBlockTagContext());
					}

					break;
				}

				case UNKNOWN:
					throw _newException("comment or literal block tag does not accept attributes");

				default:
					throw new IllegalStateException();
				}
			}
			break;

			case TML_COMMENT_TAG_NAME:
				contextStack.pop();
				contextStack.push(new CommentTagAttributesContext());
				break;

			default:
				throw new UnsupportedOperationException();
			}
		}
	}

	/**
	 * Dispatcher below OuterTextContext: it never pops, pushing OuterTextContext for text and a
	 * tag, block end tag or variable-shortcut context for openers, and emits EOF when input is
	 * exhausted while it is on top.
	 */
	private final class TmlContext extends Context {
		@Override
		public void _pump() {
			final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_BLOCK_END_TAG_OPEN, TML_GENERIC_TAG_OPEN,
					TML_VAR_SHORTCUT_OPEN);
			switch (nextTokenType) {
			case UNKNOWN:
				contextStack.push(new OuterTextContext());
				break;

			case EOF:
				_consumeAndEmitToken(nextTokenType);
				break;

			case TML_GENERIC_BLOCK_END_TAG_OPEN:
			case TML_GENERIC_TAG_OPEN:
			case TML_VAR_SHORTCUT_OPEN:
				_pushContext(nextTokenType);
				break;

			default:
				throw new IllegalStateException();
			}
		}
	}

	/**
	 * Lexes a bare variable reference: an optional scope, '$', a name, then an optional subscript
	 * list. For session$user[1] it emits VARIABLE_SCOPE over session, SCOPE_SEPARATOR,
	 * VARIABLE_NAME over user, then replaces itself with VariableSubscriptListListContext at '['.
	 * Identifiers are letters, digits and '_' and may not start with a digit. Any other character
	 * ends the name without being consumed; with no name before it, it throws.
	 */
	private final class UnquotedVariableContext extends Context {
		@Override
		protected void _pump() {
			int identifierLength = 0;

			INPUT_LOOP: for (;;) {
				if (c == EOFC) {
					if (identifierLength > 0) {
						_emitToken(_createToken(TML_VARIABLE_NAME));
					}
					_consumeAndEmitToken(TmlTokenType.EOF);
					return;
				}

				switch (c) {
				case '$':
					if (haveScope) {
						throw _newException("variable already has a scope before $");
					}

					// A '$' with nothing before it emits only the separator and does not count as
					// a scope, so only a '$' after a named scope makes a later '$' throw.
					if (identifierLength > 0) {
						_emitToken(_createToken(TML_VARIABLE_SCOPE));
						haveScope = true;
					}

					_consume1();
					_emitToken(_createToken(TML_SCOPE_SEPARATOR));

					identifierLength = 0;
					continue INPUT_LOOP;

				case '_':
					_consume1();
					++identifierLength;
					continue INPUT_LOOP;

				default:
					if (Character.isDigit(c)) {
						if (identifierLength == 0) {
							throw _newException("identifiers may not start with a digit");
						}

						_consume1();
						++identifierLength;
						continue INPUT_LOOP;
					}

					if (Character.isLetter(c)) {
						_consume1();
						++identifierLength;
						continue INPUT_LOOP;
					}

					final TmlTokenType nextTokenType = _lookahead(TML_VARIABLE_SUBSCRIPT_LIST_OPEN);
					switch (nextTokenType) {
					case EOF:
						if (identifierLength > 0) {
							_emitToken(_createToken(TML_VARIABLE_NAME));
						}
						_consumeAndEmitToken(nextTokenType);
						break INPUT_LOOP;

					case TML_VARIABLE_SUBSCRIPT_LIST_OPEN:
						if (identifierLength > 0) {
							_emitToken(_createToken(TML_VARIABLE_NAME));
							contextStack.pop();

							contextStack.push(new VariableSubscriptListListContext());
							break INPUT_LOOP;
						}
						throw _newException(
								"unexpected character '" + (char) input.LA(1) + "', no variable name before [");

					default:
						if (identifierLength > 0) {
							_emitToken(_createToken(TML_VARIABLE_NAME));
							contextStack.pop();
							break INPUT_LOOP;
						}
						throw _newException("unexpected character '" + (char) input.LA(1) + "', no variable name");
					}
				}
			}
		}

		/**
		 * Set once a scope token has been emitted.
		 */
		private boolean haveScope = false;
	}

	/**
	 * Lexes one unquoted subscript value inside [...]: text runs to ',' or ']', which it leaves
	 * unconsumed and pops for the list context to handle. Whitespace emits the pending text and
	 * whitespace tokens and returns without popping, so [a b] yields two text tokens with
	 * whitespace between them in a single value.
	 */
	private final class UnquotedVariableSubscriptContext extends Context {
		@Override
		protected void _pump() {
			int unquotedTextConsumedCount = 0;

			INPUT_LOOP: for (;;) {
				final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_BLOCK_END_TAG_OPEN, TML_GENERIC_TAG_OPEN,
						TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS, TML_VAR_SHORTCUT_OPEN);
				switch (nextTokenType) {
				case EOF:
					if (unquotedTextConsumedCount > 0) {
						_emitToken(_createToken(TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT));
					}

					_consumeAndEmitToken(nextTokenType);
					break INPUT_LOOP;

				case TML_GENERIC_BLOCK_END_TAG_OPEN:
				case TML_GENERIC_TAG_OPEN:
				case TML_VAR_SHORTCUT_OPEN:
					if (unquotedTextConsumedCount > 0) {
						_emitToken(_createToken(TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT));
					}

					_pushContext(nextTokenType);
					break INPUT_LOOP;

				case TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS:
					if (unquotedTextConsumedCount > 0) {
						_emitToken(_createToken(TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT));
					}

					_consumeAndEmitWhitespaceTokens(TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS);
					break INPUT_LOOP;

				case UNKNOWN:
					final TmlTokenType nextUnquotedTokenType = _lookahead(TML_VARIABLE_SUBSCRIPT_SEPARATOR,
							TML_VARIABLE_SUBSCRIPT_LIST_CLOSE);
					if (nextUnquotedTokenType != UNKNOWN) {
						if (unquotedTextConsumedCount > 0) {
							_emitToken(_createToken(TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT));
						}

						contextStack.pop();

						break INPUT_LOOP;
					}

					_consume1();
					++unquotedTextConsumedCount;
					break;

				default:
					throw new IllegalStateException();
				}
			}
		}
	}

	/**
	 * Scope attribute value: lexed like a generic value, but each text token, quoted or unquoted,
	 * is typed TML_VARIABLE_SCOPE.
	 */
	private final class VariableScopeTagAttributeValueContext extends GenericTagAttributeValueContext {
		private VariableScopeTagAttributeValueContext() { super(TML_VARIABLE_SCOPE); }
	}

	/**
	 * Lexes one bracketed subscript list. The constructor consumes '[' and emits its token at
	 * once, so it must be built with c on '['. acceptValue allows one value between separators: it
	 * is true at the start and after each ',' and cleared when a value context is pushed, so [1,
	 * 'a'] works while ['a' 'b'] throws at the second quote.
	 */
	private final class VariableSubscriptListContext extends Context {
		private VariableSubscriptListContext() {
			Preconditions.checkState(TmlLexer._isTokenType(c, TML_VARIABLE_SUBSCRIPT_LIST_OPEN));
			_consume1();
			_emitToken(_createToken(TML_VARIABLE_SUBSCRIPT_LIST_OPEN));
		}

		@Override
		protected void _pump() {
			// Whitespace before a value, separator or ']' is emitted as subscript whitespace
			// tokens.
			_consumeAndEmitWhitespaceTokens(TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS);

			if (acceptValue && ((c == '\'') || (c == '"'))) {
				contextStack.push(new GenericQuotedStringContext());

				acceptValue = false;
				return;
			}

			final TmlTokenType nextTokenType = _lookahead(TML_VARIABLE_SUBSCRIPT_SEPARATOR,
					TML_VARIABLE_SUBSCRIPT_LIST_CLOSE);
			switch (nextTokenType) {
			case TML_VARIABLE_SUBSCRIPT_LIST_CLOSE: {
				_consumeAndEmitToken(nextTokenType);
				contextStack.pop();
				return;
			}

			case TML_VARIABLE_SUBSCRIPT_SEPARATOR: {
				_consumeAndEmitToken(nextTokenType);
				acceptValue = true;
				return;
			}

			case EOF: {
				_consumeAndEmitToken(nextTokenType);
				return;
			}

			default:
				if (acceptValue) {
					contextStack.push(new UnquotedVariableSubscriptContext());

					acceptValue = false;
					return;
				}
				throw _newException("unexpected character '" + c + "'");
			}
		}

		private boolean acceptValue = true;
	}

	/**
	 * Handles consecutive subscript lists after a variable name, as in m[1][2]: while the next
	 * character is '[' it pushes a VariableSubscriptListContext, and on anything else it pops
	 * without consuming.
	 */
	private final class VariableSubscriptListListContext extends Context {
		private VariableSubscriptListListContext() {
			// Built only when c is '['; the bracket itself is consumed by the first
			// VariableSubscriptListContext.
			Preconditions.checkState(TmlLexer._isTokenType(c, TML_VARIABLE_SUBSCRIPT_LIST_OPEN));
		}

		@Override
		protected void _pump() {

			final TmlTokenType nextTokenType = _lookahead(TML_VARIABLE_SUBSCRIPT_LIST_OPEN);
			switch (nextTokenType) {
			case EOF:
				_consumeAndEmitToken(nextTokenType);
				break;

			case TML_VARIABLE_SUBSCRIPT_LIST_OPEN:
				contextStack.push(new VariableSubscriptListContext());
				break;

			default:
				contextStack.pop();
				break;
			}
		}
	}

	/**
	 * Lexes a variable-typed attribute value speculatively. It remembers the input index and queue
	 * size, pumps a quoted or unquoted variable context to completion within this single pump, and
	 * keeps the tokens only if the variable ends right at whitespace or '>'. Otherwise, including
	 * when the variable contexts throw a lexer exception, it rewinds the input, drops the tokens
	 * emitted since the start and lexes the value as generic text. For a=user[1] the variable
	 * tokens are kept; for a=x.y or a=1x the value becomes unquoted text.
	 */
	private final class VariableTagAttributeValueContext extends TagAttributeValueContext {
		@Override
		protected void _pump() {
			final int startIndex = getInputStream().index();
			final int startEmittedTokensSize = emittedTokens.size();

			switch (c) {
			case '\'':
			case '"':
				contextStack.push(new QuotedVariableContext());
				break;

			default:
				contextStack.push(new UnquotedVariableContext());
				break;
			}

			// Try to lex a variable; on failure, rewind and lex as a generic attribute value
			boolean caughtException = false;
			try {
				// Pumping here rather than through nextToken means none of the attempt's tokens
				// have been handed out, so they can still be removed on rewind.
				while (contextStack.peek() != this) {
					contextStack.peek().pump();

					if (!emittedTokens.isEmpty()) {
						final TmlToken lastToken = emittedTokens.peekLast();
						if (lastToken.getTypeEnum() == TmlTokenType.EOF) {
							return;
						}
					}
				}
			}
			catch (final AntlrLexerException e) {
				caughtException = true;
			}

			// Discards whatever contexts the attempt left above this one, then this one itself; a
			// generic fallback, if needed, is pushed in its place.
			while (contextStack.peek() != this) {
				contextStack.pop();
			}
			contextStack.pop();

			// A clean variable parse is kept only if it ends right at an attribute separator or
			// tag close; end of input is a lexer error, and any other following character makes
			// the whole value fall back to generic lexing.
			if (!caughtException) {
				final TmlTokenType nextTokenType = _lookahead(TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR, TML_GENERIC_TAG_CLOSE);
				switch (nextTokenType) {
				default:
					throw new IllegalStateException();

				case EOF:
					throw _newException(emittedTokens.peekLast(), "encountered unexpected end of file after a variable attribute value");

				case TML_GENERIC_TAG_CLOSE:
				case TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR:
					return;

				case UNKNOWN:
					break;
				}
			}

			getInputStream().seek(startIndex);
			// c caches the current character, so it must be reloaded after seeking or it would
			// still hold the character where the attempt stopped.
			c = (char) input.LA(1);

			while (emittedTokens.size() > startEmittedTokensSize) {
				emittedTokens.removeLast();
			}

			contextStack.push(new GenericTagAttributeValueContext());
		}
	}

	private final class VarShortcutContext extends Context {
		private VarShortcutContext() {
			Preconditions.checkState(c == '@');
			Preconditions.checkState(input.LA(2) == '@');

			// @@
			_consume1();
			_consume1();

			_emitToken(_createToken(TML_VAR_SHORTCUT_OPEN));
		}

		@Override
		protected void _pump() {
			contextStack.pop();
			contextStack.push(new UnquotedVariableContext());
		}
	}

	/**
	 * Maps a tag name to its token type: exactly "!" is a comment tag, COMMENT and LITERALBLOCK in
	 * any case are comment and literal block tags, and every other name is generic.
	 */
	protected static TmlTokenType _getTagNameTokenType(final String tagName) {
		if (tagName.equals("!")) {
			return TmlTokenType.TML_COMMENT_TAG_NAME;
		}

		switch (tagName.toUpperCase()) {
		case "COMMENT":
			return TmlTokenType.TML_COMMENT_BLOCK_TAG_NAME;

		case "LITERALBLOCK":
			return TmlTokenType.TML_LITERAL_BLOCK_TAG_NAME;

		default:
			return TmlTokenType.TML_GENERIC_TAG_NAME;
		}
	}

	/**
	 * Single-character test used by _lookahead and the contexts. '>' serves all three close types,
	 * and a whitespace-kind type matches any whitespace character; an unlisted non-whitespace type
	 * throws, including the multi-character openers, which _lookahead tests itself.
	 */
	protected static final boolean _isTokenType(final char c, final TmlTokenType tokenType) {
		switch (tokenType) {
		case TML_GENERIC_BLOCK_END_TAG_CLOSE:
		case TML_COMMENT_TAG_CLOSE:
		case TML_GENERIC_TAG_CLOSE:
			return c == '>';

		case TML_VARIABLE_SUBSCRIPT_LIST_CLOSE:
			return c == ']';

		case TML_VARIABLE_SUBSCRIPT_SEPARATOR:
			return c == ',';

		case TML_VARIABLE_SUBSCRIPT_LIST_OPEN:
			return c == '[';

		case TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR:
			return c == '=';

		case EOF:
			return c == EOFC;

		default: {
			if (tokenType.isWhitespace()) {
				return Character.isWhitespace(c);
			}
			throw new UnsupportedOperationException();
		}
		}
	}

	/**
	 * Uses the shared default token factory.
	 */
	TmlLexer(final Logger logger, final boolean loggerTraceEnabled, final Compilable source,
			final TagRegistry tagRegistry, final Version tmlVersionDefault) {
		this(logger, loggerTraceEnabled, source, tagRegistry, tmlVersionDefault, defaultTokenFactory);
	}

	/**
	 * tmlVersionDefault applies unless a <?tml version="..."?> declaration replaces it. The stack
	 * starts with DocumentContext alone, so the declaration check runs before anything else.
	 */
	TmlLexer(final Logger logger, final boolean loggerTraceEnabled, final Compilable source,
			final TagRegistry tagRegistry, final Version tmlVersionDefault, final TmlTokenFactory tokenFactory) {
		super(logger, loggerTraceEnabled, LOG_MARKER, source, tokenFactory);

		loggerDebugEnabled = logger.isDebugEnabled(LOG_MARKER);

		this.tagRegistry = Preconditions.checkNotNull(tagRegistry);

		tmlVersion = Preconditions.checkNotNull(tmlVersionDefault);

		contextStack = new ContextStack();
		contextStack.push(new DocumentContext());
	}

	/**
	 * Pumps the top context until at least one token is queued, then returns the oldest. One pump
	 * may queue several tokens, and later calls drain them before pumping again.
	 */
	@Override
	public TmlToken nextToken() {
		while (emittedTokens.isEmpty()) {
			contextStack.peek().pump();
		}

		final TmlToken token = emittedTokens.removeFirst();

		if (loggerTraceEnabled) {
			logger.trace(LOG_MARKER, "return   {}", token);
		}

		return token;
	}

	/**
	 * The top is the active context; contexts below are suspended and resume when those above pop.
	 */
	private final ContextStack										contextStack;
	/**
	 * FIFO of tokens produced but not yet returned by nextToken; VariableTagAttributeValueContext
	 * also trims its tail to undo a failed attempt.
	 */
	private final Deque<TmlToken>	emittedTokens	= new LinkedList<TmlToken>();
	private final boolean													loggerDebugEnabled;
	private final TagRegistry											tagRegistry;
	/**
	 * Starts as the constructor default and is replaced by a declared version; TagContext matches
	 * tags against it.
	 */
	private Version																tmlVersion;

	private static final TmlTokenFactory defaultTokenFactory = new TmlTokenFactory();

	/**
	 * Kept in upper case because CommentOrLiteralBlockTagContext upper-cases input characters
	 * before comparing.
	 */
	private static final String COMMENT_BLOCK_END_TAG = "</@COMMENT>";
	private static final String LITERAL_BLOCK_END_TAG = "</@LITERALBLOCK>";

	/**
	 * {@link org.slf4j.Marker} used by {@link TmlLexer}-related {@link org.slf4j.Logger}s.
	 */
	public static final Marker	LOG_MARKER								= CoreLogMarkers.TML_LEXER;
	/**
	 * Passed to the overload matcher for every positional attribute; it carries TsNop as its value
	 * because matching happens in GenericTagAttributeContext before the value is lexed.
	 */
	private static final TsPositionalActualParameter	POSITIONAL_ACTUAL_PARAMETER	= new TsPositionalActualParameter(
			TsNop.getInstance());
}
