/*
 * Runs the Calc document rule on the wrapped CalcParser and turns recognition failures into the
 * exception built by the inherited _wrap method.
 */
package com.ixrevex.core.compiler.calc;

import com.ixrevex.core.compiler.common.AntlrParserWrapper;
import com.ixrevex.core.compiler.common.Compilable;

import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.Marker;

final class CalcParserWrapper extends AntlrParserWrapper<CalcParser> {
	CalcParserWrapper(final Logger logger, final Marker logMarker, final CalcParser parser, final Compilable source) {
		super(logger, logMarker, parser, source);
	}
	public CalcParser.DocumentContext document() {
		try {
			return _getParser().document();
		} catch (LexerNoViableAltException e) {
			throw _wrap(e);
		} catch (RecognitionException e) {
			throw _wrap(e);
		}
	}
}
