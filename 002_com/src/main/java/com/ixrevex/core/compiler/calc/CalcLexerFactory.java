/*
 * Creates a CalcLexer for each parse. The lexer reads the source as a character stream from the
 * superclass helper and builds its tokens through a single token factory that every lexer made
 * here shares.
 */
package com.ixrevex.core.compiler.calc;

import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.GenericAntlrTokenFactory;
import com.ixrevex.core.compiler.common.WrappingAntlrLexerFactory;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenFactory;
import org.slf4j.Logger;

final class CalcLexerFactory extends WrappingAntlrLexerFactory<CalcLexer> {
	/**
	 * Class constructor.
	 */
	public CalcLexerFactory() {
		super(CoreLogMarkers.CALC_LEXER);
	}
	@Override
	protected CalcLexer _createLexer(final Logger logger, final Compilable source) {
		final CalcLexer lexer = new CalcLexer(_createCharStream(source));
		// This is set before the lexer is returned, so every token the lexer emits comes from the
		// shared factory.
		lexer.setTokenFactory(this.tokenFactory);
		return lexer;
	}
	/**
	 * The <code>TokenFactory</code> to pass to instantiated
	 * <code>CalcLexer</code>s.
	 */
	private final TokenFactory<?> tokenFactory = new GenericAntlrTokenFactory(CalcLexer.VOCABULARY);
}
