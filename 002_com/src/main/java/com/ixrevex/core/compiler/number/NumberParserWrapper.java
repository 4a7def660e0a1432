/*
 * Exposes the number grammar's entry rule and converts ANTLR recognition failures into the base
 * class's exception through _wrap.
 */
package com.ixrevex.core.compiler.number;

import com.ixrevex.core.compiler.common.AntlrParserWrapper;
import com.ixrevex.core.compiler.common.Compilable;

import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * Wraps {@link NumberParser}, converting recognition errors through {@code _wrap}.
 */
public final class NumberParserWrapper
		extends AntlrParserWrapper<NumberParser>
{
	NumberParserWrapper(final Logger logger, final Marker logMarker, final NumberParser parser, final Compilable source)
	{ super(logger, logMarker, parser, source); }

	public NumberParser.NumberContext number()
	{
		try {
			return _getParser().number();
		} catch (final LexerNoViableAltException e) {
			throw _wrap(e);
		} catch (final RecognitionException e) {
			throw _wrap(e);
		}
	}
}
