package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.compiler.common.AntlrTokenFactory;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.misc.Pair;

/**
 * {@link TmlTokenFactory} is used to fabricate tokens in the context of TML
 * parsing.
 */
public class TmlTokenFactory extends AntlrTokenFactory<TmlToken>
{
    @Override
    protected TmlToken _newAntlrToken(final Pair<TokenSource, CharStream> source, final int type, final int start,
        final int stop)
    {
        // Every token made through this factory is a TmlToken, which lets callers such as
        // TmlRemover use getTypeEnum on lexer output.
        return new TmlToken(source, type, start, stop);
    }
}
