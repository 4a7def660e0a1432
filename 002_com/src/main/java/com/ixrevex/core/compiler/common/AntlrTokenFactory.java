package com.ixrevex.core.compiler.common;

import javax.annotation.Nullable;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenFactory;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;

/**
 * Token factory that numbers tokens in creation order; one instance is meant for one token stream.
 */
public abstract class AntlrTokenFactory<AntlrTokenT extends AntlrToken> implements TokenFactory<AntlrTokenT> {

	/**
	 * Not supported; tokens are only created with a source.
	 */
	@Override
	public AntlrTokenT create(@SuppressWarnings("null") final int type, @SuppressWarnings("null") final String text) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Creates a token through {@link #_newAntlrToken} and numbers it with a running token index.
	 * The given text, if any, overrides the text taken from the character stream.
	 */
	@Override
	public AntlrTokenT create(final Pair<TokenSource, CharStream> source, final int type, @Nullable final String text, final int channel, final int start, final int stop, final int line, final int charPositionInLine) {
		final AntlrTokenT token;
		token = _newAntlrToken(source, type, start, stop);
		token.setCharPositionInLine(charPositionInLine);
		token.setLine(line);
		token.setChannel(channel);
		// The index counts every token this factory has made, so sharing a factory between lexers
		// would interleave the numbering.
		token.setTokenIndex(this.tokenIndex++);
		if (text != null) {
			token.setText(text);
		}
		return token;
	}

	//#region Protected

	protected abstract AntlrTokenT _newAntlrToken(Pair<TokenSource, CharStream> source, int type, int start, int stop);

	//#endregion Protected

	//#region Private

	private int tokenIndex = 0;

	//#endregion Private
}
