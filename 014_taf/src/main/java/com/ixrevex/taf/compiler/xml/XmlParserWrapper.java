/*
 * Runs the XML parser's document rule for the compiler and throws, in place of lexer and parser
 * recognition exceptions, whatever the base wrapper's _wrap returns for them.
 */
package com.ixrevex.taf.compiler.xml;

import com.ixrevex.core.compiler.common.AntlrParserWrapper;
import com.ixrevex.core.compiler.common.Compilable;

import org.antlr.v4.runtime.LexerNoViableAltException;
import org.antlr.v4.runtime.RecognitionException;
import org.slf4j.Logger;
import org.slf4j.Marker;

final class XmlParserWrapper extends AntlrParserWrapper<XmlParser> {

    XmlParserWrapper(final Logger logger, final Marker logMarker, final XmlParser parser, final Compilable source) {
        super(logger, logMarker, parser, source);
    }

    public XmlParser.DocumentContext document() {
        try {
            return _getParser().document();
        } catch (final LexerNoViableAltException e) {
            throw _wrap(e);
        } catch (final RecognitionException e) {
            throw _wrap(e);
        }
    }

}
