package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.compiler.common.AntlrParserWrapper;
import com.ixrevex.core.compiler.common.Compilable;

import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * TML {@link TmlParser} wrapper
 */
public final class TmlParserWrapper extends AntlrParserWrapper<TmlParser>
{

    /**
     * {@link TmlParserWrapper} constructor.
     * 
     * @param logger
     *            associated logger
     * @param logMarker
     *            associated log marker
     * @param parser
     *            underlying parser
     * @param source
     *            underlying source
     */
    TmlParserWrapper(final Logger logger, final Marker logMarker, final TmlParser parser, final Compilable source)
    {
        super(logger, logMarker, parser, source);
    }

    /**
     * Cover for {@link TmlParser#document()} that wraps recognition exceptions.
     * 
     * @return the parse tree
     */
    public TmlParser.DocumentContext document()
    {
        try
        {
            // Recognition errors from the generated parser are converted through the base wrapper
            // so callers see one exception type.
            return _getParser().document();
        }
        catch (LexerNoViableAltException e)
        {
            // Caught separately because LexerNoViableAltException is itself a
            // RecognitionException; it must stay above the broader catch.
            throw _wrap(e);
        }
        catch (RecognitionException e)
        {
            throw _wrap(e);
        }
    }
}
