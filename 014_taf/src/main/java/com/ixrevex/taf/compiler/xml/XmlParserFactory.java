/*
 * Builds XML parsers. The base factory is given an XmlLexerFactory, and each token stream passed
 * in is wrapped in a new XmlParser inside an XmlParserWrapper that shares this factory's log
 * marker.
 */
package com.ixrevex.taf.compiler.xml;

import com.ixrevex.core.compiler.common.AntlrParserFactory;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.taf.TafLogMarkers;

import org.antlr.v4.runtime.TokenStream;
import org.slf4j.Logger;

final class XmlParserFactory extends AntlrParserFactory<XmlLexer, XmlParserWrapper> {

    XmlParserFactory() {
        super(new XmlLexerFactory(), TafLogMarkers.XML_PARSER);
    }

    @Override
    protected XmlParserWrapper _createParser(final TokenStream input, final Logger logger, final Compilable source) {
        return new XmlParserWrapper(logger, _getLogMarker(), new XmlParser(input), source);
    }

}
