/*
 * Produces syntax-highlighting tokens for TML text in RSyntaxTextArea by lexing the source with a
 * TML lexer and turning each lexer token into a linked list of editor tokens. TmlLexerWrapper adds
 * flags to the raw lexer tokens: OBSOLETE or REMOVED from tag and attribute definitions, and
 * EXCLUDED inside EXCLUDE blocks. It does this with a stack of the tag being read and a queue of
 * look-ahead tokens. getTokenList drives the loop. Runs of unexcluded outer text go to HtmlLexer,
 * which feeds them to an HTML token maker and moves the resulting offsets back into the TML text.
 * Every other token is wrapped as an RstaTmlToken. Lexer failures turn the whole segment into one
 * token of type 38.
 */
package com.ixrevex.terascribe.model.tml;

import static com.google.common.base.CaseFormat.UPPER_CAMEL;
import static com.google.common.base.CaseFormat.UPPER_UNDERSCORE;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static java.lang.String.format;
import static org.apache.commons.lang3.exception.ExceptionUtils.getRootCauseMessage;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.CompilerException;
import com.ixrevex.core.compiler.tml.TmlLexer;
import com.ixrevex.core.compiler.tml.TmlLexerFactory;
import com.ixrevex.core.compiler.tml.TmlParser;
import com.ixrevex.core.compiler.tml.TmlTokenType;
import com.ixrevex.terascribe.model.configuration.UserPreference;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import javax.annotation.Nullable;
import javax.swing.text.Segment;

import org.apache.commons.lang3.StringEscapeUtils;
import org.fife.ui.rsyntaxtextarea.Style;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.TokenMakerBase;
import org.fife.ui.rsyntaxtextarea.TokenTypes;
import org.fife.ui.rsyntaxtextarea.modes.HTMLTokenMaker;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public final class TmlTokenMaker extends TokenMakerBase {

	/**
	 * Holds the tag whose markup is being lexed. The definition is null for tag names that have no
	 * definition, while the upper-case name is always set so EXCLUDE can be recognised either way.
	 */
	private static final class TagStackEntry {

		public TagStackEntry(@Nullable final TmlTagDefinition tagDefinition, final String tagNameUpperCase) {

			this.tagDefinition = tagDefinition;
			this.tagNameUpperCase = checkNotNull(tagNameUpperCase);
		}

		public TmlTagDefinition getTagDefinitionNullable() {

			return tagDefinition;
		}

		public String getTagNameUpperCase() {

			return tagNameUpperCase;
		}

		private final TmlTagDefinition tagDefinition;
		private final String tagNameUpperCase;
	}

	/**
	 * The log marker name is the class's simple name converted from UpperCamel to
	 * UPPER_UNDERSCORE, so "TmlTokenMaker" becomes "TML_TOKEN_MAKER". Both log levels are read
	 * once here, so changing the log configuration later does not affect an existing instance.
	 */
	public TmlTokenMaker(final Registries registries) {
		super();
		this.lexerFactory = new TmlLexerFactory(registries);
		this.logger = LoggerFactory.getLogger(TmlTokenMaker.class);
		this.logMarker = MarkerFactory
				.getMarker(UPPER_CAMEL.to(UPPER_UNDERSCORE, TmlTokenMaker.class.getSimpleName()));
		this.loggerDebugEnabled = logger.isDebugEnabled(logMarker);
		this.loggerTraceEnabled = logger.isTraceEnabled(TmlLexer.LOG_MARKER);
	}

	@Override
	public boolean getMarkOccurrencesOfTokenType(final int type) {

		// Type numbers below 39 are RSyntaxTextArea's own; of these, only 26 has its occurrences
		// marked.
		if (type < 39) {
			// Token types of RSyntaxTextArea itself.
			switch (type) {
				case 26:
					return true;
				default:
					return false;
			}
		}
		else {
			// Token types from 39 on map to TmlTokenType numbers starting at 1.
			int tmlTokenTypeInt = type - 39 + 1;

			// For example, type 39 maps to TML token number 1 and type 40 to number 2. A number
			// that resolves to UNKNOWN, or that is not in the switch, ends in
			// UnsupportedOperationException.
			TmlTokenType tmlTokenType = TmlTokenType.valueOf(tmlTokenTypeInt);
			switch (tmlTokenType) {
				case TML_GENERIC_TAG_ATTRIBUTE_NAME:
				case TML_COMMENT_BLOCK_TAG_NAME:
				case TML_COMMENT_TAG_NAME:
				case TML_DECLARATION_ATTRIBUTE_NAME:
				case TML_DECLARATION_ATTRIBUTE_VALUE:
				case TML_GENERIC_TAG_NAME:
				case TML_LITERAL_BLOCK_TAG_NAME:
				case TML_VARIABLE_NAME:
				case TML_VARIABLE_SCOPE:
					return true;
				case TML_OUTER_TEXT:
				case TML_OUTER_WS:
				case TML_GENERIC_BLOCK_END_TAG_CLOSE:
				case TML_GENERIC_BLOCK_END_TAG_OPEN:
				case EOF:
				case TML_CALC_LEFT_PARENTHESIS:
				case TML_CALC_RIGHT_PARENTHESIS:
				case TML_COMMENT_BLOCK_END_TAG_CLOSE:
				case TML_COMMENT_BLOCK_END_TAG_OPEN:
				case TML_COMMENT_BLOCK_TAG_CLOSE:
				case TML_COMMENT_BLOCK_TAG_OPEN:
				case TML_COMMENT_BLOCK_TEXT:
				case TML_COMMENT_BLOCK_WS:
				case TML_COMMENT_TAG_CLOSE:
				case TML_COMMENT_TAG_OPEN:
				case TML_COMMENT_TEXT:
				case TML_COMMENT_WS:
				case TML_DECLARATION_ATTRIBUTE_NAME_VALUE_SEPARATOR:
				case TML_DECLARATION_CLOSE:
				case TML_DECLARATION_OPEN:
				case TML_DECLARATION_WS:
				case TML_GENERIC_TAG_ATTRIBUTE_NAME_VALUE_SEPARATOR:
				case TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR:
				case TML_GENERIC_TAG_CLOSE:
				case TML_GENERIC_TAG_OPEN:
				case TML_LITERAL_BLOCK_END_TAG_CLOSE:
				case TML_LITERAL_BLOCK_END_TAG_OPEN:
				case TML_LITERAL_BLOCK_TAG_CLOSE:
				case TML_LITERAL_BLOCK_TAG_OPEN:
				case TML_LITERAL_BLOCK_TEXT:
				case TML_LITERAL_BLOCK_WS:
				case TML_LITERAL_TEXT:
				case TML_LITERAL_WS:
				case TML_METHOD_PARAMETERS_CLOSE:
				case TML_METHOD_PARAMETERS_OPEN:
				case TML_QUOTED_TEXT:
				case TML_QUOTED_WS:
				case TML_QUOTE_CLOSE:
				case TML_QUOTE_OPEN:
				case TML_SCOPE_SEPARATOR:
				case TML_TAG_ATTRIBUTE_VALUE_UNQUOTED_TEXT:
				case TML_VARIABLE_SUBSCRIPT_LIST_CLOSE:
				case TML_VARIABLE_SUBSCRIPT_LIST_OPEN:
				case TML_VARIABLE_SUBSCRIPT_SEPARATOR:
				case TML_VARIABLE_SUBSCRIPT_UNQUOTED_WS:
				case TML_VARIABLE_SUBSCRIPT_VALUE_UNQUOTED_TEXT:
				case TML_VAR_SHORTCUT_OPEN:
					return false;
				case UNKNOWN:
				default:
					throw new UnsupportedOperationException();
			}
		}
	}

	@Override
	public Token getTokenList(final Segment text,
			final int initialTokenType,
			final int startOffset) {

		// The token list is rebuilt from scratch on every call, so tokens from an earlier call
		// never leak into the result.
		resetTokenList();

		// Nothing to lex.
		if (text.count == 0) {

			addNullToken();
			return firstToken;
		}

		// Lex everything from the start of the array up to the end of the segment of interest,
		// so the lexer sees the context preceding the segment.
		CompilableString source = new CompilableString(new String(text.array, 0, text.offset + text.count));
		if (source.asString().isEmpty()) {

			addNullToken();
			return firstToken;
		}

		// Lex input source, and process each token.
		final TmlLexerWrapper lexer = new TmlLexerWrapper(source);
		if (loggerDebugEnabled) {
			logger.debug(logMarker,
					"Lexing segment: startOffset={}, count of interest={}, offset of interest={}, text of interest="
					+ "{}, total count={}, total text={}",
					startOffset,
					text.count,
					text.offset,
					__escape(new String(text.array, text.offset, text.count)),
					source.asString().length(),
					__escape(source.asString()));
		}

		// The HTML helper is created per call, so HTML text accumulates only within the lexing of
		// one segment.
		HtmlLexer htmlLexer = new HtmlLexer(lexer, startOffset, text);
		try {
			// Tokens that end before text.offset exist only to give the lexer context. Once one
			// token reaches the segment, all later tokens are kept without this check.
			boolean foundStartOffset = false;

			while (true) {
				// Next token.
				LexerTmlToken currentLexerTmlToken = lexer.nextToken();

				// Stop if EOF.
				if (currentLexerTmlToken.getTypeEnum() == TmlTokenType.EOF) {
					// An EOF token must carry no position (a negative stop index) or one at or
					// past the end of the source.
					checkState(
							currentLexerTmlToken.getStopIndex() < 0 || currentLexerTmlToken.getStopIndex()
									>= source.asString().length());

					break;
				}

				__checkLexerToken(currentLexerTmlToken, source);

				// Ignore the token if it is located before the start of interest.
				if (!foundStartOffset) {
					// A token that starts before text.offset but ends inside the segment passes
					// here. The three-argument check then rejects it with
					// UnsupportedOperationException, which the catch below does not handle.
					if (currentLexerTmlToken.getStopIndex() < text.offset) {
						if (loggerDebugEnabled) {
							logger.debug(logMarker,
									"Lexer token start {} < text.offset {}, ignoring",
									currentLexerTmlToken.getStopIndex(),
									text.offset);
						}
						continue;
					}
					else {
						foundStartOffset = true;
					}
				}

				// Outer text inside an EXCLUDE block is kept as a TML token, so it gets the
				// excluded styling instead of HTML colouring.
				if (currentLexerTmlToken.getTypeEnum() == TmlTokenType.TML_OUTER_TEXT &&
						!currentLexerTmlToken.getFlags().contains(LexerTmlToken.Flag.EXCLUDED)) {
					htmlLexer.lexHtml(currentLexerTmlToken);
				}
				else {
					__addToken(lexer, currentLexerTmlToken, startOffset, text);
				}
			} // while
		}
		catch (CompilerException e) {
			// Catch lexer errors.
			if (loggerDebugEnabled) {
				logger.debug(logMarker, "Lex exception: {}", getRootCauseMessage(e));
			}

			// Mark the whole segment as one error token.
			resetTokenList();
			// Any partial token list is dropped first, so the editor receives exactly one token
			// spanning the segment from text.offset to its last character.
			addToken(text, text.offset, text.offset + text.count - 1,
					38, startOffset);

			// return immediately!
			return firstToken;
		}

		// The null token ends the list, as RSyntaxTextArea expects of every token list.
		addNullToken();

		if (loggerDebugEnabled) {
			logger.debug(logMarker, "");
		}

		return firstToken;
	}

	@Override
	public boolean isMarkupLanguage() {

		return true;
	}

	/**
	 * Checks only against the full source: start must not exceed stop, and stop must be a valid
	 * index into the source.
	 */
	private static void __checkLexerToken(final LexerTmlToken lexerToken,
			final CompilableString source) {

		checkState(lexerToken.getStartIndex() <= lexerToken.getStopIndex());
		checkState(lexerToken.getStopIndex() < source.asString().length());
	}

	/**
	 * Also requires the token to lie within the segment of interest. A start before text.offset
	 * throws UnsupportedOperationException, while a stop outside the segment throws
	 * IllegalStateException.
	 */
	private static void __checkLexerToken(final LexerTmlToken lexerToken,
			final CompilableString source,
			final Segment text) {

		__checkLexerToken(lexerToken, source);

		if (lexerToken.getStartIndex() < text.offset) {
			throw new UnsupportedOperationException(String.format(
					"lexer token offsets [%d, %d] cross text.offset %d",
					lexerToken.getStartIndex(),
					lexerToken.getStopIndex(),
					text.offset));
		}

		if (lexerToken.getStopIndex() < text.offset) {
			throw new IllegalStateException(String.format("sourceStopIndex (%d) < text.offset (%d)",
					lexerToken.getStopIndex(),
					text.offset));
		}
		if (lexerToken.getStopIndex() > text.offset + text.count) {
			throw new IllegalStateException(String.format("sourceStopIndex (%d) > text.offset+text.count (%d)",
					lexerToken.getStopIndex(),
					text.offset + text.count));
		}
	}

	/**
	 * Makes text fit on one log line. Java escapes come first, then each space is shown as \s, so
	 * "a b" logs as a\sb.
	 */
	private static String __escape(final String text) {

		return StringEscapeUtils.escapeJava(text).replace(" ", "\\s").replace("\t", "\\t");
	}

	/**
	 * Links the token by hand instead of through addToken, so the RstaTmlToken subclass itself
	 * becomes part of the list. The first token becomes both head and current, and each later
	 * token is chained after the current one.
	 */
	private void __addToken(final RstaTmlToken token) {

		if (firstToken == null) {
			firstToken = token;
			currentToken = firstToken;
		}
		else {
			currentToken.setNextToken(token);
			previousToken = currentToken;
			currentToken = token;
		}
	}

	/**
	 * Validates the lexer token against the segment before wrapping it. The wrapper receives the
	 * segment and start offset so it can place itself in the document.
	 */
	private void __addToken(final TmlLexerWrapper lexer, final LexerTmlToken lexerToken, final int startOffset,
			final Segment text) {

		__checkLexerToken(lexerToken, lexer.getSource(), text);

		__addToken(new RstaTmlToken(lexerToken, text, startOffset));

		__logCurrentToken();
	}

	private void __logCurrentToken() {

		if (loggerDebugEnabled) {
			logger.debug(logMarker, "Current RSTA token: {}", __toString(currentToken));
		}
	}

	private static String __getLexerTokenName(final LexerTmlToken lexerToken) {

		return __getLexerTokenName(lexerToken.getTypeEnum());
	}

	/**
	 * Uses the parser vocabulary's display name for the token number, which is for log messages
	 * only.
	 */
	private static String __getLexerTokenName(final TmlTokenType lexerTokenType) {

		return TmlParser.VOCABULARY.getDisplayName(lexerTokenType.number());
	}

	/**
	 * Renders a token for debug logging. If the token's text range does not fit its array, a
	 * placeholder text is used instead of failing.
	 */
	private static String __toString(final Token token) {

		String text;
		try {
			text = new String(token.getTextArray(), token.getTextOffset(), token.length());
		}
		catch (StringIndexOutOfBoundsException e) {
			text = "<out of bounds>";
		}

		String typeName = null;
		if (token instanceof RstaTmlToken) {
			typeName = ((RstaTmlToken) token).getLexerToken().getTypeEnum().name();
		}
		else {
			// For tokens that are not RstaTmlToken, the name is found by reflection among the
			// public int fields of TokenTypes whose value equals the token type. If no field
			// matches, the checkNotNull below throws.
			for (Field tokenTypesField : TokenTypes.class.getFields()) {
				if (tokenTypesField.getType() != int.class) {
					continue;
				}
				try {
					if ((int) tokenTypesField.get(null) == token.getType()) {
						typeName = tokenTypesField.getName();
						break;
					}
				}
				catch (Exception e) {
					// Ignore.
				}
			}
		}
		checkNotNull(typeName, token.getType());

		// Only style attributes that differ from RSyntaxTextArea's defaults are listed, joined by
		// ", ". A red foreground on default background and font prints as
		// style=[foreground=#ff0000].
		Style style = UserPreference.getInstance().getTmlTheme().getScheme().getStyle(token.getType());
		StringBuilder styleStringBuilder = new StringBuilder();
		int styleAttributeI = 0;
		if (style.background != null && !style.background.equals(Style.DEFAULT_BACKGROUND)) {
			if (styleAttributeI > 0) {
				styleStringBuilder.append(", ");
			}
			styleStringBuilder.append("background=");
			styleStringBuilder.append(format("#%02x%02x%02x",
					style.background.getRed(),
					style.background.getGreen(),
					style.background.getBlue()));
			styleAttributeI++;
		}
		if (style.font != null && !style.font.equals(Style.DEFAULT_FONT)) {
			if (styleAttributeI > 0) {
				styleStringBuilder.append(", ");
			}
			styleStringBuilder.append("font=");
			styleStringBuilder.append(style.font);
			styleAttributeI++;
		}
		if (style.foreground != null && !style.foreground.equals(Style.DEFAULT_FOREGROUND)) {
			if (styleAttributeI > 0) {
				styleStringBuilder.append(", ");
			}
			styleStringBuilder.append("foreground=");
			styleStringBuilder.append(format("#%02x%02x%02x",
					style.foreground.getRed(),
					style.foreground.getGreen(),
					style.foreground.getBlue()));
			styleAttributeI++;
		}
		String styleString = styleStringBuilder.toString();

		return format(
				"class=%s, type=%d, typeName=%s, offset=%d, end offset=%d, text=%s, style=[%s]",
				token.getClass().getSimpleName(),
				token.getType(),
				typeName,
				token.getOffset(),
				token.getEndOffset(),
				text,
				styleString);
	}

	/**
	 * Token maker for the HTML text outside of TML constructs.
	 */
	private final HTMLTokenMaker htmlTokenMaker = new HTMLTokenMaker() {

		// Lists the HTML token types whose occurrences are marked; every other type returns false.
		@Override
		public boolean getMarkOccurrencesOfTokenType(final int type) {

			switch (type) {
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 20:
				case 26:
				case 27:
				case 28:
					return true;
				default:
					return false;
			}
		}
	};

	/**
	 * Helper to lex TML-as-HTML.
	 */
	private final class HtmlLexer {

		public HtmlLexer(final TmlLexerWrapper tmlLexer, final int tmlStartOffset, final Segment tmlText) {

			this.tmlLexer = checkNotNull(tmlLexer);
			this.tmlStartOffset = tmlStartOffset;
			this.tmlText = checkNotNull(tmlText);
		}

		/**
		 * Takes the first unexcluded outer-text token and reads on while tokens are outer text or
		 * whitespace. The first other token, possibly EOF, is kept as postHtmlLexerTmlToken and
		 * added after the HTML tokens.
		 */
		public void lexHtml(final LexerTmlToken firstHtmlLexerTmlToken) {

			__checkLexerToken(firstHtmlLexerTmlToken, tmlLexer.getSource(), tmlText);

			// HTML: copy consecutive TML_OUTER_TEXT and TML_OUTER_WS
			htmlStringBuilder.append(firstHtmlLexerTmlToken.getText());
			List<LexerTmlToken> nextHtmlLexerTmlTokens = new ArrayList<>();
			LexerTmlToken postHtmlLexerTmlToken = null;
			do {
				LexerTmlToken nextLexerTmlToken = tmlLexer.nextToken();
				switch (nextLexerTmlToken.getTypeEnum()) {
					case TML_OUTER_TEXT:
					case TML_OUTER_WS:
						__checkLexerToken(nextLexerTmlToken, tmlLexer.getSource(), tmlText);

						htmlStringBuilder.append(nextLexerTmlToken.getText());
						nextHtmlLexerTmlTokens.add(nextLexerTmlToken);

						break;
					default:
						postHtmlLexerTmlToken = nextLexerTmlToken;
						break;
				}
			}
			while (postHtmlLexerTmlToken == null);
			// htmlStringBuilder is never cleared, so the HTML token maker sees all earlier outer
			// text of this call. The segment covers only the newly appended part. For example,
			// after "<b>" and then " x", the second segment has offset 3 and count 2.
			String htmlString = htmlStringBuilder.toString();
			char[] htmlCharArray = htmlString.toCharArray();
			Segment htmlSegment;
			if (lastHtmlString != null) {
				htmlSegment = new Segment(htmlCharArray, lastHtmlString.length(),
						htmlCharArray.length - lastHtmlString.length());
			}
			else {
				htmlSegment = new Segment(htmlCharArray, 0, htmlCharArray.length);
			}

			if (loggerDebugEnabled) {
				logger.debug(
						logMarker,
						"Lexing HTML [htmlSegment.offset={}, htmlSegment.count={}, lastHtmlString={}]: {}",
						htmlSegment.offset, htmlSegment.count, lastHtmlString, __escape(htmlSegment.toString()));
			}

			// Switching the language index makes the HTML tokens added below carry index 1 rather
			// than 0.
			setLanguageIndex(LANGUAGE_INDEX_HTML);
			// The previous call's last HTML token type is passed as the initial type, so HTML
			// state such as an open tag carries over between runs.
			Token htmlToken = htmlTokenMaker.getTokenList(htmlSegment, lastHtmlTokenType, 0);
			lastHtmlString = htmlString;
			boolean addedHtmlToken = false;
			while (htmlToken != null) {
				lastHtmlTokenType = htmlToken.getType();
				// The loop stops at the HTML maker's terminating token, at a negative type, or at
				// an offset past the built text.
				if (htmlToken.getOffset() == -1 || lastHtmlTokenType < 0 ||
						htmlToken.getOffset() >= htmlCharArray.length) {
					break;
				}

				if (loggerDebugEnabled) {
					logger.debug(logMarker, "Lexed HTML token {}", __toString(htmlToken));
				}

				// HTML offsets are relative to the new segment part, since start offset 0 was
				// passed. Source indices equal tmlText.array indices, because the source is built
				// from index 0 of that array. With the first outer token at 120, tmlText.offset
				// 100 and tmlStartOffset 1000, an HTML token at 3 of length 2 covers 123 to 124 at
				// document offset 1023.
				int adjustedStart = firstHtmlLexerTmlToken.getStartIndex() + htmlToken.getOffset();
				int adjustedEnd = firstHtmlLexerTmlToken.getStartIndex() + htmlToken.getEndOffset() - 1;
				final int adjustedStartOffset =
						tmlStartOffset - tmlText.offset + firstHtmlLexerTmlToken.getStartIndex() + htmlToken
								.getOffset();
				addToken(tmlText.array, adjustedStart, adjustedEnd, htmlToken.getType(),
						adjustedStartOffset, htmlToken.isHyperlink());

				__logCurrentToken();
				htmlToken = htmlToken.getNextToken();
				addedHtmlToken = true;
			}
			setLanguageIndex(LANGUAGE_INDEX_TML);

			// When HTML tokens were produced, they replace the outer-text tokens. Only the
			// following TML token is still added, unless it is EOF.
			if (addedHtmlToken) {
				if (postHtmlLexerTmlToken.getTypeEnum() != TmlTokenType.EOF) {
					__addToken(tmlLexer, postHtmlLexerTmlToken, tmlStartOffset, tmlText);
				}
			}
			else {
				__addToken(tmlLexer, firstHtmlLexerTmlToken, tmlStartOffset, tmlText);
				for (LexerTmlToken nextHtmlLexerTmlToken : nextHtmlLexerTmlTokens) {
					if (nextHtmlLexerTmlToken.getTypeEnum() == TmlTokenType.EOF) {
						break;
					}
					__addToken(tmlLexer, nextHtmlLexerTmlToken, tmlStartOffset, tmlText);
				}
				if (postHtmlLexerTmlToken.getTypeEnum() != TmlTokenType.EOF) {
					__addToken(tmlLexer, postHtmlLexerTmlToken, tmlStartOffset, tmlText);
				}
			}
		}

		/**
		 * Holds all outer HTML text gathered during this call.
		 */
		private final StringBuilder htmlStringBuilder = new StringBuilder();

		// HTML text lexed so far.
		@Nullable
		private String lastHtmlString = null;

		// Last HTML token type.
		private int lastHtmlTokenType = Token.NULL;

		private final TmlLexerWrapper tmlLexer;
		private final int tmlStartOffset;
		private final Segment tmlText;
	}

	/**
	 * TML lexer with tag context.
	 * Tracks the open tags and flags obsolete, removed and excluded tokens.
	 */
	private final class TmlLexerWrapper {

		public TmlLexerWrapper(final CompilableString source) {

			this.lexer = lexerFactory.createLexer(
					logger, loggerTraceEnabled, source, LexerTmlTokenFactory.getInstance());
			this.source = source;
		}

		public CompilableString getSource() {

			return source;
		}

		/**
		 * Set-aside look-ahead tokens come out first, in order, and go through the same flagging
		 * as fresh tokens. This is how a looked-ahead end-tag name still gets pushed onto
		 * tagStack.
		 */
		public LexerTmlToken nextToken() {

			LexerTmlToken nextToken;

			if (!setAsideLexerTokens.isEmpty()) {
				nextToken = setAsideLexerTokens.pollFirst();
			}
			else {
				nextToken = (LexerTmlToken) lexer.nextToken();
			}

			ImmutableSet<LexerTmlToken.Flag> flags = ImmutableSet.of();
			boolean setExcluded = false;
			// Every tag name is pushed. The entry is popped at the token that closes that tag, so
			// the stack top is the tag whose attributes come next.
			if (nextToken.isTagName()) {
				// This is a tag name.
				String tagNameUpperCase = nextToken.getText().toUpperCase();
				TmlTagDefinition tagDefinition = TmlTagDefinitions.getInstance().
						getTagDefinitionByTagNameNullable(tagNameUpperCase);

				// Remember the tag definition to check the attribute names against it.
				tagStack.push(new TagStackEntry(tagDefinition, tagNameUpperCase));

				// A definition without a status keeps the empty flag set, just like an ACTIVE one.
				if (tagDefinition != null && tagDefinition.getStatus().isPresent()) {

					switch (tagDefinition.getStatus().get()) {

						case ACTIVE:
							break;
						case OBSOLETE:
							flags = LexerTmlToken.Flags.OBSOLETE;
							break;
						case REMOVED:
							flags = LexerTmlToken.Flags.REMOVED;
							break;
						default:
							throw new UnsupportedOperationException();
					}
				}
			} // tag
			else {
				// This is not a tag.
				switch (nextToken.getTypeEnum()) {

					// The lexer is read ahead to the end tag's name, skipping any tokens in
					// between. An EXCLUDE name lowers the depth before this opening token is
					// flagged, so the closing markup is not styled as excluded.
					case TML_GENERIC_BLOCK_END_TAG_OPEN:

						// End tag.
						while (true) {
							// Look ahead for the tag name of the end tag.
							LexerTmlToken lookaheadToken = __lookahead();
							final TmlTokenType lookaheadTokenType = lookaheadToken.getTypeEnum();
							if (lookaheadTokenType == TmlTokenType.EOF) {
								break;
							}
							if (lookaheadTokenType != TmlTokenType.TML_GENERIC_TAG_NAME) {
								continue;
							}

							// An EXCLUDE block ends here.
							final String tagName = lookaheadToken.getText();
							if (tagName.equalsIgnoreCase("EXCLUDE")) {
								excludeDepth--;
							}

							break;
						}
						inGenericBlockEndTag = true;
						break;

					// Attributes are checked against the definition on the stack top. When the tag
					// has no definition, no flag is set.
					case TML_GENERIC_TAG_ATTRIBUTE_NAME:
						// Tag attribute.
						TmlTagDefinition lastTagDefinition = tagStack.peek().getTagDefinitionNullable();
						if (lastTagDefinition != null) {
							String attributeNameUpperCase = nextToken.getText().toUpperCase();
							TmlTagAttributeDefinition attributeDefinition = lastTagDefinition
									.getAttributeDefinitions()
									.getTagAttributeDefinitionByAttributeNameNullable(attributeNameUpperCase);
							if (attributeDefinition != null) {
								switch (attributeDefinition.getStatus()) {

									case ACTIVE:
										break;
									case OBSOLETE:
										flags = LexerTmlToken.Flags.OBSOLETE;
										break;
									case REMOVED:
										flags = LexerTmlToken.Flags.REMOVED;
										break;
									default:
										throw new UnsupportedOperationException();
								}
							}
						}
						break;

					// In "<EXCLUDE>x</EXCLUDE>", the close of the start tag raises the depth to 1
					// but is itself left unflagged, so x is flagged EXCLUDED. The end tag's
					// lookahead then lowers the depth to 0 before "</" is flagged, and its close
					// only resets inGenericBlockEndTag.
					case TML_GENERIC_BLOCK_END_TAG_CLOSE:
						// Tag close.
						String lastTagNameUpperCase = tagStack.pop().getTagNameUpperCase();
						if (!inGenericBlockEndTag && lastTagNameUpperCase.equals("EXCLUDE")) {
							// An opening EXCLUDE tag was closed.
							setExcluded = true;
							excludeDepth++;
						}
						inGenericBlockEndTag = false;
						break;

					default:
						// Do nothing.
						break;
				}
			}

			// Mark "excluded" tokens with a corresponding style,
			if (!setExcluded && excludeDepth > 0) {
				flags = LexerTmlToken.Flags.EXCLUDED;
			}
			nextToken.setFlags(flags);

			if (loggerDebugEnabled) {
				String text;
				// The range is checked before the substring, so an out-of-range token cannot break
				// the debug logging.
				if (nextToken.getStartIndex() < source.asString().length()
						&& nextToken.getStopIndex() <= source.asString().length()) {

					text = __escape(source.asString()
							.substring(nextToken.getStartIndex(), nextToken.getStopIndex() + 1));
				}
				else {
					text = "<text out of range>";
				}

				logger.debug(
						logMarker,
						"Lexer token: {} [{}, {}]: {}",
						__getLexerTokenName(nextToken),
						nextToken.getStartIndex(),
						nextToken.getStopIndex(),
						text);
			}

			return nextToken;
		} // nextToken()

		/**
		 * Look-ahead tokens are appended after any already set aside, so nextToken still returns
		 * tokens in source order.
		 */
		private LexerTmlToken __lookahead() {

			final LexerTmlToken lookaheadToken = (LexerTmlToken) lexer.nextToken();
			setAsideLexerTokens.addLast(lookaheadToken);
			return lookaheadToken;
		}

		private final TmlLexer lexer;
		private final CompilableString source;

		// Depth of the nested EXCLUDE blocks around the current token.
		private int excludeDepth = 0;

		// Whether the current tag is an end tag.
		private boolean inGenericBlockEndTag = false;

		// Tokens read ahead, returned before lexing further.
		private final Deque<LexerTmlToken> setAsideLexerTokens = new LinkedList<>();

		/**
		 * Pushed at each tag name and popped at each tag close.
		 */
		private final Stack<TagStackEntry> tagStack = new Stack<>();
	} // TmlLexerWrapper

	/**
	 * Language indices given to tokens through setLanguageIndex: 0 for TML tokens, 1 for tokens
	 * from the HTML maker.
	 */
	private static final int LANGUAGE_INDEX_TML = 0;
	private static final int LANGUAGE_INDEX_HTML = 1;

	private final TmlLexerFactory lexerFactory;

	private final Logger logger;
	private final Marker logMarker;
	private final boolean loggerDebugEnabled;
	private final boolean loggerTraceEnabled;
}
