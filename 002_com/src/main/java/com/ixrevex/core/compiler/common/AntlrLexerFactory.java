/*
 * Creates a token source for a given source, with a logger for its diagnostics.
 */
package com.ixrevex.core.compiler.common;

import org.antlr.v4.runtime.TokenSource;
import org.slf4j.Logger;

public interface AntlrLexerFactory<LexerT extends TokenSource> {
    public TokenSource createLexer(final Logger logger, final Compilable source);
}
