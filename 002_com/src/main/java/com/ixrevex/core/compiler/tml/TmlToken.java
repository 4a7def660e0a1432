package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.compiler.common.AntlrToken;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;

/**
 * Token produced by the TML lexer.
 */
public class TmlToken extends AntlrToken
{
    /**
     * {@link TmlToken} constructor.
     *
     * @param source
     *            token source
     * @param type
     *            token type
     * @param start
     *            token starting index
     * @param stop
     *            ending index
     */
    public TmlToken(final Pair<TokenSource, CharStream> source, final int type, final int start, final int stop)
    {
        super(source, type, start, stop);
    }

    /**
     * Get the {@link TmlTokenType}.
     *
     * @return token type
     */
    public TmlTokenType getTypeEnum()
    {
        // Maps the raw ANTLR type int to the enum on every call; isTagName and isWhitespace go
        // through this, so the enum must cover every type the lexer can emit.
        return TmlTokenType.valueOf(getType());
    }

    /**
     * Is this token a tag name?
     *
     * @return {@code true} if the token type is a tag name
     */
    public boolean isTagName()
    {
        return getTypeEnum().isTagName();
    }

    /**
     * Is this token any whitespace?
     *
     * @return {@code true} if whitespace
     */
    public boolean isWhitespace()
    {
        return getTypeEnum().isWhitespace();
    }

    @Override
    protected String _getSymbolicName()
    {
        // Symbolic names come from the parser vocabulary, which must match the lexer's token types
        // for names to be correct.
        return _getSymbolicName(TmlParser.VOCABULARY);
    }
}
