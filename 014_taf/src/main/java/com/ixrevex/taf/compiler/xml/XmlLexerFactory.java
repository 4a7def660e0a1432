/*
 * Creates the XML lexer for a source after rewriting its line endings. The whole source text is
 * run through a LineBuffer subclass that keeps \n and \r\n endings and turns each lone \r into \n.
 * The lexer then reads a new in-memory string built from the result under the source's short
 * description. Each lexer gets the factory's shared token factory, built from the lexer
 * vocabulary.
 */
package com.ixrevex.taf.compiler.xml;

import com.ixrevex.core.compiler.common.AntlrLexer;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.compiler.common.GenericAntlrTokenFactory;
import com.ixrevex.core.compiler.common.WrappingAntlrLexerFactory;
import com.ixrevex.taf.TafLogMarkers;

import java.io.IOException;

import org.antlr.v4.runtime.TokenFactory;
import org.slf4j.Logger;

final class XmlLexerFactory extends WrappingAntlrLexerFactory<XmlLexer> {

    private static final class LineNormalizer extends LineBuffer {

        @Override
        protected void handleLine(final String line, final String end) {
            normalizedStringBuilder.append(line);
            if (!end.isEmpty()) {
                // For example, a\rb\r\nc becomes a\nb\r\nc, and a final line with no ending gets
                // no terminator.
                if (end.equals("\n") || end.equals("\r\n")) {
                    normalizedStringBuilder.append(end);
                } else if (end.equals("\r")) {
                    // A lone \r becomes a single \n, so the normalized text keeps the source's
                    // length and character offsets.
                    normalizedStringBuilder.append("\n");
                } else {
                    throw new IllegalStateException(end);
                }
            }
        }

        private final StringBuilder normalizedStringBuilder = new StringBuilder();

    }

    XmlLexerFactory() {
        super(TafLogMarkers.XML_LEXER);
    }

    @Override
    protected XmlLexer _createLexer(final Logger logger, final Compilable source) {
        final String sourceString = source.asString();
        final char[] sourceCharArray = sourceString.toCharArray();
        final LineNormalizer normalizer = new LineNormalizer();
        try {
            normalizer.add(sourceCharArray, 0, sourceCharArray.length);
            // finish flushes the last line, including one that ends with a lone \r.
            normalizer.finish();
        } catch (final IOException e) {
            throw new IllegalStateException();
        }
        final String normalizedSourceString = normalizer.normalizedStringBuilder.toString();
        final XmlLexer lexer = new XmlLexer(AntlrLexer.createCharStream(new CompilableString(source.getShortDescription(), normalizedSourceString)));
        lexer.setTokenFactory(tokenFactory);
        return lexer;
    }

    private final TokenFactory<?> tokenFactory = new GenericAntlrTokenFactory(XmlLexer.VOCABULARY);

}
