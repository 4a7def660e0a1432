/*
 * Creates a VariableLexer over a character stream built from the source and sets a token factory
 * tied to the lexer's vocabulary; the base factory is given the variable lexer log marker.
 */
package com.ixrevex.core.compiler.variable;

import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.GenericAntlrTokenFactory;
import com.ixrevex.core.compiler.common.WrappingAntlrLexerFactory;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenFactory;
import org.slf4j.Logger;

/**
 * {@link WrappingAntlrLexerFactory} that produces {@link VariableLexer}s.
 */
final class VariableLexerFactory extends WrappingAntlrLexerFactory<VariableLexer> {

	public VariableLexerFactory() {
		super(CoreLogMarkers.VARIABLE_LEXER);
	}

	@Override
	protected VariableLexer _createLexer(final Logger logger, final Compilable source) {
		final VariableLexer lexer = new VariableLexer(_createCharStream(source));
		// One token factory, built once from VariableLexer.VOCABULARY, is shared by every lexer
		// this factory creates.
		lexer.setTokenFactory(tokenFactory);
		return lexer;
	}

	private final TokenFactory<?> tokenFactory = new GenericAntlrTokenFactory(VariableLexer.VOCABULARY);

}
