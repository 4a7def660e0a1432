/*
 * Builds TmlLexer instances that all share one tag registry and one default TML version, both read
 * once from the registries when the factory is constructed. One overload takes an explicit trace
 * flag and a token factory. The other, required by AntlrLexerFactory, works out the trace flag
 * from the logger and passes no token factory.
 */
package com.ixrevex.core.compiler.tml;

import com.ixrevex.core.Registries;
import com.ixrevex.core.Version;
import com.ixrevex.core.compiler.common.AntlrLexerFactory;
import com.ixrevex.core.compiler.common.Compilable;
import com.ixrevex.core.lang.tml.TagRegistry;

import org.slf4j.Logger;

/**
 * ANTLR lexer factory for creating instances of {@link TmlLexer}.
 */
public final class TmlLexerFactory implements AntlrLexerFactory<TmlLexer>
{
    private final TagRegistry tagRegistry;
    private final Version tmlVersionDefault;

    public TmlLexerFactory(final Registries registries)
    {
        tagRegistry = registries.getTagRegistry();
        tmlVersionDefault = registries.getBootstrapConfiguration().getTmlVersion().asVersion();
    }

    public TmlLexer createLexer(Logger logger, boolean loggerTraceEnabled, Compilable source,
        TmlTokenFactory tokenFactory)
    {
        return new TmlLexer(logger, loggerTraceEnabled, source, tagRegistry, tmlVersionDefault, tokenFactory);
    }

    @Override
    public TmlLexer createLexer(Logger logger, Compilable source)
    {
        // The trace flag is checked against TmlLexer.LOG_MARKER each time a lexer is created, so a
        // logging level changed later still takes effect.
        return new TmlLexer(logger, logger.isTraceEnabled(TmlLexer.LOG_MARKER), source, tagRegistry, tmlVersionDefault);
    }
}
