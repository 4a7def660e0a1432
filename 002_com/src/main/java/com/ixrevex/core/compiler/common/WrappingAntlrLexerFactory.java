/*
 * Creates lexers for a compilable source through a subclass hook and wraps each one with the
 * caller's logger and this factory's log marker. Subclasses supply _createLexer and can use
 * _createCharStream to turn the source into ANTLR input.
 */
package com.ixrevex.core.compiler.common;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.slf4j.Logger;
import org.slf4j.Marker;

/**
 * {@link AntlrLexerFactory} that wraps {@code LexerT} instances
 * in {@link AntlrLexerWrapper}s.
 */
public abstract class WrappingAntlrLexerFactory<LexerT extends TokenSource>
        implements AntlrLexerFactory<LexerT>
{
    protected static final CharStream _createCharStream(final Compilable source)
    {
        return AntlrLexer.createCharStream(source);
    }


    protected WrappingAntlrLexerFactory(final Marker logMarker)
    {
        this.logMarker = checkNotNull(logMarker);
    }

    @Override
    public final AntlrLexerWrapper<LexerT> createLexer(final Logger logger, final Compilable source)
    {
        // Checked before the hook runs, so subclasses never receive a null source.
        checkNotNull(source);

        final LexerT lexer = _createLexer(logger, source);

        // The lexer must use an AntlrTokenFactory. Otherwise IllegalStateException is thrown
        // before any wrapper is built.
        checkState(lexer.getTokenFactory() instanceof AntlrTokenFactory);

        return new AntlrLexerWrapper<>(lexer, logger, logMarker);
    }

    protected abstract LexerT _createLexer(final Logger logger, final Compilable source);


    private final Marker logMarker;
}
