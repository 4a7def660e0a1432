/*
 * Decorates any TokenSource so that each token it emits is trace-logged under a marker, passing
 * every other call to the wrapped lexer unchanged. When the wrapped object is an ANTLR Lexer, its
 * error listeners are removed at construction.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.Lexer;
import org.antlr.v4.runtime.Token;
import org.antlr.v4.runtime.TokenFactory;
import org.antlr.v4.runtime.TokenSource;
import org.slf4j.Logger;
import org.slf4j.Marker;

public final class AntlrLexerWrapper<LexerT extends TokenSource> implements TokenSource {

    @Override
    public int getCharPositionInLine() {
        return this.lexer.getCharPositionInLine();
    }

    @Override
    public CharStream getInputStream() {
        return this.lexer.getInputStream();
    }

    @Override
    public int getLine() {
        return this.lexer.getLine();
    }

    @Override
    public String getSourceName() {
        return this.lexer.getSourceName();
    }

    @Override
    public TokenFactory<?> getTokenFactory() {
        return this.lexer.getTokenFactory();
    }

    @Override
    public Token nextToken() {
        Token nextToken = this.lexer.nextToken();
        // A null token is not logged but is still returned to the caller.
        if (this.loggerTraceEnabled && nextToken != null) {
            this.logger.trace(this.logMarker, "emit  {}", nextToken);
        }
        return nextToken;
    }

    @Override
    public void setTokenFactory(TokenFactory<?> factory) {
        this.lexer.setTokenFactory(factory);
    }

    public AntlrLexerWrapper(final LexerT lexer, final Logger logger, final Marker logMarker) {
        this.lexer = Preconditions.checkNotNull(lexer);
        this.logger = Preconditions.checkNotNull(logger);
        this.logMarker = Preconditions.checkNotNull(logMarker);
        // The trace flag is fixed here, so later log-level changes do not affect this wrapper.
        this.loggerTraceEnabled = logger.isTraceEnabled(logMarker);
        // Removing the listeners also removes ANTLR's default console listener, which would
        // otherwise print lexing errors to standard error.
        if (lexer instanceof Lexer) {
            ((Lexer) lexer).removeErrorListeners();
        }
    }

    public LexerT getWrappedLexer() {
        return this.lexer;
    }

    private final Logger logger;
    private final boolean loggerTraceEnabled;
    private final Marker logMarker;
    private final LexerT lexer;

}
