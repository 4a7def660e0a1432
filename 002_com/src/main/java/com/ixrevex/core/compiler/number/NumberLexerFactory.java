/*
 * Supplies the wrapping lexer factory base with a new NumberLexer for each source, logged under
 * the number lexer marker.
 */
package com.ixrevex.core.compiler.number;

import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.WrappingAntlrLexerFactory;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.slf4j.Logger;

final class NumberLexerFactory
		extends WrappingAntlrLexerFactory<NumberLexer>
{
	public NumberLexerFactory()
	{ super(CoreLogMarkers.NUMBER_LEXER); }

	@Override
	protected NumberLexer _createLexer(final Logger logger, final Compilable source)
	{ return new NumberLexer(logger, source); }
}
