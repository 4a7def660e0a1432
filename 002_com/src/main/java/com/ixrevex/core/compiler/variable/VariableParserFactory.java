/*
 * Builds VariableParserWrappers. The base factory is given a VariableLexerFactory to tokenize the
 * source, and _createParser wraps a new VariableParser over the resulting token stream together
 * with the logger, this factory's log marker and the source.
 */
package com.ixrevex.core.compiler.variable;

import com.ixrevex.core.compiler.common.AntlrParserFactory;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenStream;
import org.slf4j.Logger;

/**
 * {@link AntlrParserFactory} that produces {@link VariableParserWrapper}s.
 */
final class VariableParserFactory extends AntlrParserFactory<VariableLexer, VariableParserWrapper> {

	public VariableParserFactory() {
		super(new VariableLexerFactory(), CoreLogMarkers.VARIABLE_PARSER);
	}

	@Override
	protected VariableParserWrapper _createParser(final TokenStream input, final Logger logger, final Compilable source) {
		return new VariableParserWrapper(logger, _getLogMarker(), new VariableParser(input), source);
	}

}
