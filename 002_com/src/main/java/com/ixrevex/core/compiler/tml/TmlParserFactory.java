/*
 * Pairs a TmlLexerFactory with the TML_PARSER log marker through AntlrParserFactory. Each parser
 * it builds is a new TmlParser over the given token stream, wrapped in a TmlParserWrapper together
 * with the logger and source.
 */
package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.compiler.common.AntlrParserFactory;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenStream;
import org.slf4j.Logger;

/**
 * TML parser factory.
 */
public final class TmlParserFactory extends AntlrParserFactory<TmlLexer, TmlParserWrapper>
{

    /**
     * {@link TmlParserFactory} constructor.
     * 
     * @param lexerFactory
     *            TML lexer factory
     */
    public TmlParserFactory(final TmlLexerFactory lexerFactory)
    {
        super(lexerFactory, CoreLogMarkers.TML_PARSER);
    }

    @Override
    protected TmlParserWrapper _createParser(final TokenStream input, final Logger logger, final Compilable source)
    {
        // Each call creates a fresh TmlParser, so no parser state is shared between sources.
        return new TmlParserWrapper(logger, _getLogMarker(), new TmlParser(input), source);
    }
}
