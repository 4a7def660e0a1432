/*
 * Token factory that builds GenericAntlrToken instances, passing the same non-null Vocabulary to
 * each one so every token can resolve its symbolic name.
 */
package com.ixrevex.core.compiler.common;

import com.google.common.base.Preconditions;

import org.antlr.v4.runtime.CharStream;
import org.antlr.v4.runtime.TokenSource;
import org.antlr.v4.runtime.Vocabulary;
import org.antlr.v4.runtime.misc.Pair;

public final class GenericAntlrTokenFactory extends AntlrTokenFactory<GenericAntlrToken> {

    private final Vocabulary vocabulary;

    public GenericAntlrTokenFactory(final Vocabulary vocabulary) {
        this.vocabulary = Preconditions.checkNotNull(vocabulary);
    }

    @Override
    protected GenericAntlrToken _newAntlrToken(final Pair<TokenSource, CharStream> source, final int type,
            final int start, final int stop) {
        // Source, type and character range are passed on unchanged from the inherited factory's
        // call.
        return new GenericAntlrToken(source, type, start, stop, vocabulary);
    }

}
