/*
 * Creates SQL parsers that lex through Sql99LexerFactory, use exact ambiguity detection, and are
 * wrapped together with the logger, log marker and source.
 */
package com.ixrevex.core.sql.compiler;

import com.ixrevex.core.compiler.common.AntlrParserFactory;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenStream;
import org.antlr.v4.runtime.atn.PredictionMode;
import org.slf4j.Logger;

class Sql99ParserFactory extends AntlrParserFactory<Sql99Lexer, Sql99ParserWrapper> {
    Sql99ParserFactory() {
        super(new Sql99LexerFactory(), CoreLogMarkers.SQL99_PARSER);
    }

    @Override
    protected Sql99ParserWrapper _createParser(final TokenStream input, final Logger logger, final Compilable source) {
        Sql99Parser parser = new Sql99Parser(input);
        // LL_EXACT_AMBIG_DETECTION makes ANTLR resolve each ambiguous decision exactly and report
        // it, at some cost in parse speed.
        parser.getInterpreter().setPredictionMode(PredictionMode.LL_EXACT_AMBIG_DETECTION);
        return new Sql99ParserWrapper(logger, _getLogMarker(), parser, source);
    }
}
