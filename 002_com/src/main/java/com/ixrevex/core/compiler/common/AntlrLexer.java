/*
 * Base for hand-written lexers that feed ANTLR. The source text is wrapped in a line-tracking char
 * stream, and the lookahead character is cached in c. Tokens are cut from the span between a
 * marked start and the current input position. A subclass advances with _consume1, emits the span
 * consumed since the last mark with _createToken, and restarts the span with _markTokenStart.
 * Line, column and source-name queries are answered by the wrapped stream, and tokens are built by
 * the factory given at construction.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.common.cst.AntlrCstNode;

import org.antlr.v4.runtime.ANTLRInputStream;
import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenFactory;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;
import org.apache.commons.lang3.StringEscapeUtils;
import org.slf4j.Logger;
import org.slf4j.Marker;

public abstract class AntlrLexer<AntlrTokenT extends AntlrToken> implements TokenSource {

    @Override
    public final int getCharPositionInLine() {
        return this.input.getCharPositionInLine();
    }

    @Override
    public final CharStream getInputStream() {
        return this.input;
    }

    @Override
    public final int getLine() {
        return this.input.getLine();
    }

    @Override
    public final String getSourceName() {
        return this.input.getSourceName();
    }

    @Override
    public final TokenFactory<?> getTokenFactory() {
        return this.tokenFactory;
    }

    /**
     * The token factory is fixed at construction, and any attempt to replace it is rejected.
     */
    @Override
    public final void setTokenFactory(TokenFactory<?> tokenFactory) {
        throw new UnsupportedOperationException();
    }

    protected AntlrLexer(
        final Logger logger,
        final boolean loggerTraceEnabled,
        final Marker logMarker,
        final Compilable source,
        final AntlrTokenFactory<AntlrTokenT> tokenFactory) {
        this.logger = Preconditions.checkNotNull(logger);
        this.loggerTraceEnabled = loggerTraceEnabled;
        this.logMarker = Preconditions.checkNotNull(logMarker);
        this.source = Preconditions.checkNotNull(source);
        this.tokenFactory = tokenFactory;
        // createCharStream reads the whole source text up front.
        this.input = new AntlrCharStreamWrapper(createCharStream(source));
        this.tokenFactorySourcePair = new Pair<TokenSource, CharStream>(this, this.input);
        this.c = (char) this.input.LA(1);
    }

    protected AntlrLexer(
        final Logger logger,
        final Marker logMarker,
        final Compilable source,
        final AntlrTokenFactory<AntlrTokenT> tokenFactory) {
        // The trace flag is computed once here, so a later change to the log level does not affect
        // this lexer.
        this(logger, logger.isTraceEnabled(logMarker), logMarker, source, tokenFactory);
    }


    /**
     * c is refreshed after every consume, so it always matches LA(1); the trace shows the
     * character eaten and the new lookahead.
     */
    protected final void _consume1() {
        if (this.loggerTraceEnabled) {
            this.logger.trace(this.logMarker, "eat   " + AntlrLexer.__escapeVisible(this.c));
        }
        this.input.consume();
        this.c = (char) this.input.LA(1);
        if (this.loggerTraceEnabled) {
            this.logger.trace(this.logMarker, "LA(1)=" + AntlrLexer.__escapeVisible(this.c));
        }
    }

    protected final AntlrTokenT _createToken(final AntlrTokenType type) {
        int inputIndex = this.input.index();
        AntlrTokenT token;
        // -1 is ANTLR's EOF token type. The EOF token is empty, with start and stop both at the
        // current index.
        if (type.number() == -1) {
            // An EOF token is empty and must start where the input currently stands.
            Preconditions.checkState(this.tokenStartIndex == inputIndex);
            token = this.tokenFactory
                .create(this.tokenFactorySourcePair, type.number(), null, 0, inputIndex,
                    inputIndex, this.tokenStartLine, this.tokenStartCharPositionInLine);
        }
        else {
            // A non-EOF token must cover at least one consumed character, and its stop index is
            // inclusive. A token started at 4 with the input now at 7 spans 4 to 6; if nothing was
            // consumed since the mark, IllegalStateException is thrown.
            if (this.tokenStartIndex > inputIndex - 1) {
                throw new IllegalStateException();
            }
            token = this.tokenFactory
                .create(this.tokenFactorySourcePair, type.number(), null, 0, this.tokenStartIndex,
                    inputIndex - 1, this.tokenStartLine, this.tokenStartCharPositionInLine);
            // The next token starts where this one ended; the EOF branch leaves the mark
            // unchanged.
            this._markTokenStart();
        }
        return token;
    }

    /**
     * Index, column and line are captured together, so a token records where it began rather than
     * where the input stands when it is created.
     */
    protected final void _markTokenStart() {
        this.tokenStartIndex = this.input.index();
        this.tokenStartCharPositionInLine = this.input.getCharPositionInLine();
        this.tokenStartLine = this.input.getLine();
    }

    protected final AntlrLexerException _newException(final AntlrTokenT token,
        final String message) {
        return new AntlrLexerException(AntlrCstNode.create(token, this.source),
            message);
    }

    /**
     * The error is placed at the current input position, as a one-character range.
     */
    protected final AntlrLexerException _newException(final String message) {
        return new AntlrLexerException(this.input, message, this.source);
    }

    public static final CharStream createCharStream(final Compilable source) {
        return new ANTLRInputStream(source.asString());
    }


    protected final AntlrCharStreamWrapper input;
    protected final Pair<TokenSource, CharStream> tokenFactorySourcePair;
    protected char c;
    protected final Logger logger;
    protected final boolean loggerTraceEnabled;
    private final Marker logMarker;
    protected final Compilable source;
    private final AntlrTokenFactory<AntlrTokenT> tokenFactory;
    private int tokenStartIndex;
    private int tokenStartLine;
    private int tokenStartCharPositionInLine;

    protected static final char EOFC = '\uFFFF';

    /**
     * Makes a character readable in trace output: EOFC shows as <EOF>, a space as <space>, and
     * anything else is Java-escaped, so a newline appears as a backslash followed by n.
     */
    private static String __escapeVisible(final char c) {
        String out;
        switch (c) {
        case EOFC:
            out = "<EOF>";
            break;
        case ' ':
            out = "<space>";
            break;
        default:
            out = StringEscapeUtils.escapeJava(c + "");
        }
        return out;
    }

}
