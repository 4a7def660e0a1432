/*
 * Builds call parsers: the base class receives a new CallLexerFactory and the CALL_PARSER marker,
 * and each token stream is handed to a CallParser.
 */
package com.ixrevex.core.compiler.call;

import com.ixrevex.core.compiler.common.AntlrParserFactory;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenStream;
import org.slf4j.Logger;

final class CallParserFactory extends AntlrParserFactory<CallLexer, CallParserWrapper> {
	public CallParserFactory()
	{
		super(new CallLexerFactory(), CoreLogMarkers.CALL_PARSER);
	}

	@Override
	protected CallParserWrapper _createParser(final TokenStream input, final Logger logger, final Compilable source)
	{
		// The wrapper gets this factory's log marker and the source, so that parse errors can be
		// reported against them.
		return new CallParserWrapper(logger, this._getLogMarker(), new CallParser(input), source);
	}
}
