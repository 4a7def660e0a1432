/*
 * Token class for the number lexer: getTypeEnum turns the token's int type into a NumberTokenType,
 * and symbolic names are looked up in NumberParser's vocabulary.
 */
package com.ixrevex.core.compiler.number;

import com.ixrevex.core.compiler.common.AntlrToken;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;

public final class NumberToken extends AntlrToken {
	public NumberToken(Pair<TokenSource, CharStream> source, int type, int start, int stop) {
		super(source, type, start, stop);
	}

	public NumberTokenType getTypeEnum() {
		return NumberTokenType.valueOf(getType());
	}

	@Override
	protected String _getSymbolicName() {
		return _getSymbolicName(NumberParser.VOCABULARY);
	}
}
