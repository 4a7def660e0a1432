/*
 * Lazily creates and caches one English SpellingParser, wrapped in an Optional so that a failed
 * creation is remembered as absent and not retried. The parser gets a token identifier that picks
 * which tokens are checked. For TML tokens these are comment text, comment block text and outer
 * text. For any other token, comments and tokens of type 20 are checked. Both dictionaries are
 * loaded from relative file names, which are resolved against the process working directory.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.Optional;
import com.ixrevex.core.compiler.tml.TmlToken;

import java.io.File;
import java.io.IOException;

import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.spell.DefaultSpellCheckableTokenIdentifier;
import org.fife.ui.rsyntaxtextarea.spell.SpellingParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TmlSpellingParser {
    /**
     * The method is synchronized on the class, so concurrent first calls build only one parser; a
     * null field means no attempt has been made yet.
     */
    public synchronized static Optional<SpellingParser> getInstance() {
        if (instance == null) {
            final File englishDictionaryFilePath = new File(ENGLISH_DICTIONARY_FILENAME);
            final File userDictionaryFilePath = new File(USER_DICTIONARY_FILENAME);
            try {
                instance = Optional.of(SpellingParser.createEnglishSpellingParser(englishDictionaryFilePath, true));
                instance.get().setSpellCheckableTokenIdentifier(new DefaultSpellCheckableTokenIdentifier() {
                    @Override
                    public boolean isSpellCheckable(final Token token) {
                        // TML tokens are classified by their lexer token type, not by the editor's
                        // token type.
                        if (token instanceof RstaTmlToken) {
                            final RstaTmlToken tmlToken = (RstaTmlToken) token;
                            final TmlToken lexerToken = tmlToken.getLexerToken();

                            switch (lexerToken.getTypeEnum()) {
                                case TML_COMMENT_TEXT:
                                case TML_COMMENT_BLOCK_TEXT:
                                case TML_OUTER_TEXT:
                                    logger.debug("TML token {} is spell-checkable", tmlToken);
                                    return true;
                                default:
                                    logger.debug("TML token {} is not spell-checkable", tmlToken);
                                    return false;
                            }
                        } else if (token.isComment()) {
                            return true;
                        } else {
                            switch (token.getType()) {
                                case 20:
                                    logger.debug("HTML token {} is spell-checkable", token);
                                    return true;
                                default:
                                    logger.debug("HTML token {} is not spell-checkable", token);
                                    return false;
                            }
                        }
                    }
                });
                // If loading the user dictionary throws, the catch replaces instance with absent,
                // discarding the parser built just above.
                instance.get().setUserDictionary(userDictionaryFilePath);
            } catch (final IOException e) {
                logger.error("error creating spelling parser: ", e);
                // The absent value is cached, so later calls return it without trying again.
                instance = Optional.absent();
            }
        }
        return instance;
    }

    private static final Logger logger = LoggerFactory.getLogger(TmlSpellingParser.class);
    private static final String ENGLISH_DICTIONARY_FILENAME = "english_dic.zip";
    private static final String USER_DICTIONARY_FILENAME = "user_dict.txt";
    /**
     * The field has three states: null when not yet tried, absent after a failure, and present
     * when the parser is ready.
     */
    private static Optional<SpellingParser> instance = null;
}
