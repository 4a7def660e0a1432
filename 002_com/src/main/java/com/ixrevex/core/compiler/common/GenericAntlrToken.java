/*
 * ANTLR token that resolves its symbolic name through a Vocabulary supplied at construction,
 * handing it to the inherited _getSymbolicName helper; GenericAntlrTokenFactory creates these
 * tokens.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.misc.Pair;

public final class GenericAntlrToken extends AntlrToken {
    private final Vocabulary vocabulary;

    public GenericAntlrToken(final Pair<TokenSource, CharStream> source, final int type, final int start,
            final int stop, final Vocabulary vocabulary) {
        super(source, type, start, stop);
        this.vocabulary = Preconditions.checkNotNull(vocabulary);
    }

    @Override
    protected String _getSymbolicName() {
        return _getSymbolicName(vocabulary);
    }

}
