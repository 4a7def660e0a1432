/*
 * Builds Sql99Lexer instances over a source's character stream, all sharing one token factory made
 * from the lexer's vocabulary.
 */
package com.ixrevex.core.sql.compiler;

import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.compiler.common.GenericAntlrTokenFactory;
import com.ixrevex.core.compiler.common.WrappingAntlrLexerFactory;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.antlr.v4.runtime.TokenFactory;
import org.slf4j.Logger;

final class Sql99LexerFactory extends WrappingAntlrLexerFactory<Sql99Lexer> {
    Sql99LexerFactory() {
        super(CoreLogMarkers.SQL99_LEXER);
    }

    @Override
    protected Sql99Lexer _createLexer(final Logger logger, final Compilable source) {
        final Sql99Lexer lexer = new Sql99Lexer(_createCharStream(source));
        // Setting the token factory before returning means every token this lexer emits is created
        // by GenericAntlrTokenFactory rather than by ANTLR's default.
        lexer.setTokenFactory(tokenFactory);
        return lexer;
    }

    private final TokenFactory<?> tokenFactory = new GenericAntlrTokenFactory(Sql99Lexer.VOCABULARY);
}
