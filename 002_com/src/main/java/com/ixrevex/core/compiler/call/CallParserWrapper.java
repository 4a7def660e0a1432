/*
 * Wraps CallParser so that its document entry point rethrows ANTLR recognition errors as whatever
 * _wrap builds.
 */
package com.ixrevex.core.compiler.call;

import com.ixrevex.core.compiler.common.AntlrParserWrapper;
import com.ixrevex.core.compiler.common.Compilable;

import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.Marker;

final class CallParserWrapper extends AntlrParserWrapper<CallParser> {
	CallParserWrapper(final Logger logger, final Marker logMarker, final CallParser parser, final Compilable source)
	{
		super(logger, logMarker, parser, source);
	}

	public CallParser.DocumentContext document()
	{
		try
		{
			return this._getParser().document();
		}
		catch(final LexerNoViableAltException ex)
		{
			// LexerNoViableAltException is a subclass of RecognitionException, so its catch must
			// come first; Java rejects a subclass catch placed after its superclass.
			throw this._wrap(ex);
		}
		catch(final RecognitionException ex)
		{
			throw this._wrap(ex);
		}
	}
}
