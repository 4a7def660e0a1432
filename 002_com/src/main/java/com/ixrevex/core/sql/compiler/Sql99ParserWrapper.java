/*
 * Exposes the two SQL grammar entry rules and turns ANTLR recognition failures raised during a
 * parse into the exception that _wrap builds.
 */
package com.ixrevex.core.sql.compiler;

import com.ixrevex.core.compiler.common.AntlrParserWrapper;
import com.ixrevex.core.compiler.common.Compilable;

import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.RecognitionException;
import org.antlr.v4.runtime.tree.ParseTree;
import org.slf4j.Logger;
import org.slf4j.Marker;

class Sql99ParserWrapper extends AntlrParserWrapper<Sql99Parser> {
    Sql99ParserWrapper(final Logger logger, final Marker logMarker, final Sql99Parser parser, final Compilable source) {
        super(logger, logMarker, parser, source);
    }

    public ParseTree selectList() {
        try {
            return _getParser().selectList();
        } catch (LexerNoViableAltException e) {
            throw _wrap(e);
        } catch (RecognitionException e) {
            throw _wrap(e);
        }
    }

    public ParseTree tableName() {
        try {
            return _getParser().tableName();
        } catch (LexerNoViableAltException e) {
            throw _wrap(e);
        } catch (RecognitionException e) {
            throw _wrap(e);
        }
    }
}
