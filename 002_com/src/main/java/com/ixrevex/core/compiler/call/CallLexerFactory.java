/*
 * Creates a CallLexer over each source's character stream and gives it this factory's token
 * factory, which is built from the lexer vocabulary.
 */
package com.ixrevex.core.compiler.call;

import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.GenericAntlrTokenFactory;
import com.ixrevex.core.compiler.common.WrappingAntlrLexerFactory;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenFactory;
import org.slf4j.Logger;

final class CallLexerFactory extends WrappingAntlrLexerFactory<CallLexer> {
	public CallLexerFactory()
	{
		super(CoreLogMarkers.CALL_LEXER);
	}

	@Override
	protected CallLexer _createLexer(final Logger logger, final Compilable source)
	{
		final CallLexer lexer = new CallLexer(this._createCharStream(source));
			// This must happen before the lexer is returned, so that every token it emits comes
			// from GenericAntlrTokenFactory.
			lexer.setTokenFactory(this.tokenFactory);
		return lexer;
	}

	/**
	 * One token factory per lexer factory, shared by every lexer it creates.
	 */
	private final TokenFactory<?> tokenFactory = new GenericAntlrTokenFactory(CallLexer.VOCABULARY);
}
