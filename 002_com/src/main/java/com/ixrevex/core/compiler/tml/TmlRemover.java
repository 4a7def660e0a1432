package com.ixrevex.core.compiler.tml;

import com.google.common.base.Preconditions;
import com.ixrevex.core.Registries;
import com.ixrevex.core.compiler.common.AntlrLexerException;
import com.ixrevex.core.compiler.common.CompilableString;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import org.slf4j.Logger;

/**
 * Tool to remove all tags from a TML template.
 */
public final class TmlRemover
{
    private final Logger logger;
    private final TmlLexerFactory lexerFactory;

    /**
     * {@link TmlRemover} constructor.
     * 
     * @param logger
     *            logger
     * 
     * @param registries
     *            registries
     */
    public TmlRemover(final Logger logger, final Registries registries)
    {
        // Fails fast on a null logger, since removeTags logs through it on lexer errors.
        this.logger = Preconditions.checkNotNull(logger);
        // The lexer factory reads the tag registry and default TML version once here, so later
        // registry changes do not reach this remover.
        this.lexerFactory = new TmlLexerFactory(registries);
    }

    /**
     * Get the input, with all tags removed.
     * 
     * @param text
     *            un-parsed input
     * @return input without tags
     */
    public String removeTags(final String text)
    {
        // A fresh lexer is built per call, so one remover can be reused across inputs without
        // carrying state between them.
        final TmlLexer lexer = lexerFactory.createLexer(logger, new CompilableString(text));
        final StringBuilder resultBuilder = new StringBuilder();
        try
        {
            for (;;)
            {
                final TmlToken token = lexer.nextToken();
                switch (token.getTypeEnum())
                {
                case EOF:
                    // EOF is the only exit from the loop, so the builder is returned only after
                    // the whole input has been lexed.
                    return resultBuilder.toString();
                // Only text and whitespace outside tags are kept; every tag token, including its
                // attributes and body, is dropped.
                case TML_OUTER_TEXT:
                case TML_OUTER_WS:
                    resultBuilder.append(token.getText());
                    break;
                default:
                    // ... skip everything else ...
                }
            }
        }
        catch (final AntlrLexerException e)
        {
            // A lexer failure is only logged; the caller gets the original text back unchanged
            // rather than a partial result.
            logger.warn(CoreLogMarkers.TML_LEXER, "TML lexer exception: {}", e);

            // Not much to do about it, so return the input.
            return text;
        }
    }
}
