/*
 * Splits a number string into tokens, one per nextToken call: a digit, sign or exponent letter, a
 * currency, decimal or thousands marker of one or more characters, or a whole run of whitespace.
 * The three markers come from the running interpreter's scopes, fall back to "$", "." and ",", and
 * must all differ. Fixed characters and digits are tested first, so a marker such as "e" or "7" is
 * never matched.
 */
package com.ixrevex.core.compiler.number;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.common.AntlrLexer;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.interpreter.scope.TsScope;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import org.antlr.v4.runtime.Token;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;

final class NumberLexer
		extends AntlrLexer<NumberToken>
{
	NumberLexer(final Logger logger, final Compilable source)
	{
		super(logger, CoreLogMarkers.NUMBER_LEXER, source, tokenFactory);

		String currencyChar = null;
		String decimalChar = null;
		String thousandsChar = null;
		// With no running interpreter, all three markers fall back to their defaults.
		final Optional<TsInterpreter> interpreter = TsInterpreter.getRunningInstance();
		if (interpreter.isPresent()) {
			// Scopes are read in the stack's iteration order, and the first scope that sets a
			// marker wins. A blank value set there still ends the search for that marker and is
			// later replaced by the default.
			for (final TsScope scope : interpreter.get().getCurrentScopeStack()) {
				if (!scope.getConfiguration().isPresent()) continue;
				final TsOptionalConfiguration scopeConfiguration = scope.getConfiguration().get();

				if (currencyChar == null && scopeConfiguration.getCurrencyChar().isPresent())
					currencyChar = scopeConfiguration.getCurrencyChar().get().asString();
				if (decimalChar == null && scopeConfiguration.getDecimalChar().isPresent())
					decimalChar = scopeConfiguration.getDecimalChar().get().asString();
				if (thousandsChar == null && scopeConfiguration.getThousandsChar().isPresent())
					thousandsChar = scopeConfiguration.getThousandsChar().get().asString();

				if (currencyChar != null && decimalChar != null && thousandsChar != null) break;
			}
		}

		// Holds the markers already accepted so each new one can be checked against them. The
		// thousands marker is checked but not added, since nothing is checked after it.
		final Set<String> chars = new HashSet<String>(3);

		if (StringUtils.isBlank(currencyChar)) currencyChar = "$";
		chars.add(currencyChar);

		if (StringUtils.isBlank(decimalChar)) decimalChar = ".";
		// For example, a configured decimal marker "$" with the default currency "$" fails here.
		if (chars.contains(decimalChar)) throw _newException("decimalChar is the same as currencyChar");
		chars.add(decimalChar);

		if (StringUtils.isBlank(thousandsChar)) thousandsChar = ",";
		if (chars.contains(thousandsChar))
			throw _newException("thousandsChar is the same as currencyChar or decimalChar");

		this.currencyChar = currencyChar;
		this.decimalChar = decimalChar;
		this.thousandsChar = thousandsChar;
	}

	@Override
	public Token nextToken()
	{
		_markTokenStart();

		switch (c) {
		case EOFC:
			return _createToken(NumberTokenType.EOF);
		case 'e':
		case 'E':
			_consume1();
			return _createToken(NumberTokenType.E);
		case '-':
			_consume1();
			return _createToken(NumberTokenType.MINUS);
		case '+':
			_consume1();
			return _createToken(NumberTokenType.PLUS);
		}

		if (Character.isDigit(c)) {
			_consume1();
			return _createToken(NumberTokenType.DIGIT);
		}

		// Markers are tried in this order, so if one is a prefix of another, the earlier one wins.
		Token token = __nextToken(currencyChar, NumberTokenType.CURRENCY_CHAR);
		if (token != null) return token;
		token = __nextToken(decimalChar, NumberTokenType.DECIMAL_CHAR);
		if (token != null) return token;
		token = __nextToken(thousandsChar, NumberTokenType.THOUSANDS_CHAR);
		if (token != null) return token;

		// Consecutive whitespace of any length collapses into one WS token.
		int whitespaceCount = 0;
		while (Character.isWhitespace(c)) {
			_consume1();
			++whitespaceCount;
		}
		if (whitespaceCount > 0) return _createToken(NumberTokenType.WS);

		throw _newException("unrecognized character in number");
	}

	/**
	 * Consume {@code tokenText} and return a token of {@code tokenType} if the input starts with it; otherwise
	 * return null.
	 */
	@Nullable
	private Token __nextToken(final String tokenText, final NumberTokenType tokenType)
	{
		// All characters are compared by lookahead before any is consumed, so a partial match
		// leaves the input untouched. With marker "ab" and input "ax", LA(1) matches, LA(2) does
		// not, and null is returned.
		for (int i = 0; i < tokenText.length(); ++i)
			if (input.LA(1 + i) != tokenText.charAt(i)) return null;

		for (int i = 0; i < tokenText.length(); ++i)
			_consume1();

		return _createToken(tokenType);
	}

	private final String currencyChar;
	private final String decimalChar;
	private final String thousandsChar;

	private static final NumberTokenFactory tokenFactory = new NumberTokenFactory();
}
