/*
 * Token factory that makes the number lexer produce NumberToken objects, passing source, type and
 * start/stop positions straight to the NumberToken constructor.
 */
package com.ixrevex.core.compiler.number;

import com.ixrevex.core.compiler.common.AntlrTokenFactory;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;

public final class NumberTokenFactory extends AntlrTokenFactory<NumberToken> {
	@Override
	protected NumberToken _newAntlrToken(final Pair<TokenSource, CharStream> source,
			final int type,
			final int start,
			final int stop) {
		return new NumberToken(source, type, start, stop);
	}
}
