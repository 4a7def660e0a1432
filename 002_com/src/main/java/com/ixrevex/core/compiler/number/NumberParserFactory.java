/*
 * Builds a NumberParserWrapper for a source. The base class gets the number lexer factory and
 * parser log marker, and _createParser wraps a fresh NumberParser over the given token stream with
 * that marker.
 */
package com.ixrevex.core.compiler.number;

import com.ixrevex.core.compiler.common.AntlrParserFactory;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenStream;
import org.slf4j.Logger;

final class NumberParserFactory
		extends AntlrParserFactory<NumberLexer, NumberParserWrapper>
{
	public NumberParserFactory()
	{ super(new NumberLexerFactory(), CoreLogMarkers.NUMBER_PARSER); }

	@Override
	protected NumberParserWrapper _createParser(final TokenStream input, final Logger logger, final Compilable source)
	{ return new NumberParserWrapper(logger, this._getLogMarker(), new NumberParser(input), source); }
}
