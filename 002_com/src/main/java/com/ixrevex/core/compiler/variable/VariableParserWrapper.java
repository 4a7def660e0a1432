/*
 * Wraps VariableParser so that parsing the document rule turns ANTLR recognition failures into the
 * exception that the inherited _wrap helper builds.
 */
package com.ixrevex.core.compiler.variable;

import com.ixrevex.core.compiler.common.AntlrParserWrapper;
import com.ixrevex.core.compiler.common.Compilable;

import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * {@link AntlrParserWrapper} around {@link VariableParser}.
 */
final class VariableParserWrapper extends AntlrParserWrapper<VariableParser> {

	VariableParserWrapper(
	        final Logger logger,
	        final Marker logMarker,
	        final VariableParser parser,
	        final Compilable source) {
		super(logger, logMarker, parser, source);
	}

	/**
	 * @see VariableParser#document()
	 */
	public VariableParser.DocumentContext document() {
		// LexerNoViableAltException is a subclass of RecognitionException, so its catch must come
		// first for the code to compile; both are rethrown as whatever _wrap returns.
		try {
			return _getParser().document();
		} catch (final LexerNoViableAltException e) {
			throw _wrap(e);
		} catch (final RecognitionException e) {
			throw _wrap(e);
		}
	}

}
