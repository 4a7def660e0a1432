/*
 * Builds parsers for Calc sources. The superclass gets the lexer factory and log marker passed in
 * here, and _createParser turns the token stream it receives into a CalcParser wrapped in a
 * CalcParserWrapper.
 */
package com.ixrevex.core.compiler.calc;

import com.ixrevex.core.compiler.common.AntlrParserFactory;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenStream;
import org.slf4j.Logger;

final class CalcParserFactory extends AntlrParserFactory<CalcLexer, CalcParserWrapper> {
	/**
	 * Class constructor.
	 */
	public CalcParserFactory() {
		super(new CalcLexerFactory(), CoreLogMarkers.CALC_PARSER);
	}
	@Override
	protected CalcParserWrapper _createParser(final TokenStream input, final Logger logger, final Compilable source) {
		return new CalcParserWrapper(logger, _getLogMarker(), new CalcParser(input), source);
	}
}
