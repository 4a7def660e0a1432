/*
 * Supplies autocompletion of TML tag names, and of attribute names inside a tag, for a
 * TmlTextArea. The constructor builds one completion per tag definition, sorts them into the
 * inherited completions list and maps each definition to its completion. getAlreadyEnteredText
 * inspects the lexer token just before the caret to decide whether completion applies. For
 * attribute positions it also stores the enclosing tag name in lastTagName. getCompletionsImpl
 * calls getAlreadyEnteredText first and then reads that field to choose between tag and attribute
 * candidates, so the two must run in that order on the same caret position.
 */
package com.ixrevex.terascribe.model.tml;

import com.google.common.base.CaseFormat;
import com.google.common.base.Preconditions;
import com.ixrevex.core.compiler.tml.TmlToken;
import com.ixrevex.core.compiler.tml.TmlTokenType;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.StringUtils;
import org.fife.ui.autocomplete.Completion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;
import org.fife.ui.rsyntaxtextarea.RSyntaxUtilities;
import org.fife.ui.rsyntaxtextarea.Token;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.Marker;
import org.slf4j.MarkerFactory;

public final class TmlCompletionProvider extends DefaultCompletionProvider {
    /**
     * The tag list is sorted by TmlTagCompletion's natural order because getCompletionsImpl
     * binary-searches it with the inherited comparator; the two orders must agree or matches will
     * be missed.
     */
    public TmlCompletionProvider() {
        final List<TmlTagCompletion> tagCompletionsSortedByInputText = new ArrayList<TmlTagCompletion>();

        for (final TmlTagDefinition tagDefinition: TmlTagDefinitions.getInstance()) {
            final TmlTagCompletion tagCompletion = new TmlTagCompletion(this, tagDefinition);
            tagCompletionsSortedByInputText.add(tagCompletion);
            // The IdentityHashMap works because lookups in getCompletionsImpl use definition
            // instances taken from the same singleton, so reference identity is enough and equals
            // is not needed.
            tagCompletionsByTagDefinition.put(tagDefinition, tagCompletion);
        }
        Collections.sort(tagCompletionsSortedByInputText);

        // The inherited completions list becomes the candidate set for tag names.
        completions.addAll(tagCompletionsSortedByInputText);
    }

    @Nullable
    @Override
    public String getAlreadyEnteredText(final JTextComponent textComponent) {
        // Cleared first so that a tag name left from an earlier call never reaches
        // getCompletionsImpl when this method returns null early.
        lastTagName = null;

        final int caretPosition = textComponent.getCaretPosition();
        // At offset 0 there is no character before the caret to inspect.
        if (caretPosition == 0) {
            if (loggerDebugEnabled) {
                logger.debug(logMarker, "caret position is 0, nop");
            }
            return null;
        }
        // The token ending just before the caret is the one the user last typed into.
        final int caretPositionMinusOne = caretPosition - 1;

        // The cast limits this provider to TmlTextArea; any other component throws
        // ClassCastException.
        final TmlTextArea textArea = (TmlTextArea) textComponent;

        try {
            final int caretPositionMinusOneLine = textArea.getLineOfOffset(caretPositionMinusOne);
            final Token caretPositionMinusOneLineTokenList = textArea.getTokenListForLine(caretPositionMinusOneLine);
            // A null list means the line has no lexed tokens, so there is nothing to complete.
            if (caretPositionMinusOneLineTokenList == null) {
                if (loggerDebugEnabled) {
                    logger.debug(logMarker, "token list at {} is null", caretPositionMinusOne);
                }
                return null;
            }

            final RstaTmlToken caretPositionMinusOneTmlToken = __getTmlTokenAtOffset(caretPositionMinusOneLineTokenList, caretPositionMinusOne, textArea);
            if (caretPositionMinusOneTmlToken == null) {
                return null;
            }
            if (loggerDebugEnabled) {
                logger.debug(logMarker, "just before caret token: {}", caretPositionMinusOneTmlToken);
            }

            final TmlTokenType caretPositionMinusOneLexerTokenType = caretPositionMinusOneTmlToken.getLexerToken().getTypeEnum();
            // The superclass returns the run of valid characters before the caret, and isValidChar
            // adds ':' to those characters.
            final String alreadyEnteredText = Preconditions.checkNotNull(super.getAlreadyEnteredText(textComponent));
            if (loggerDebugEnabled) {
                logger.debug(logMarker, "already-entered text: {}", alreadyEnteredText);
            }
            // Right after a tag opener nothing has been typed yet, so the text is empty and all
            // tags are offered.
            if (caretPositionMinusOneLexerTokenType.isTagOpen()) {
                Preconditions.checkState(alreadyEnteredText.isEmpty());
                lastTagName = null;
            } else if (caretPositionMinusOneLexerTokenType.isTagName()) {
                Preconditions.checkState(!alreadyEnteredText.isEmpty());
                lastTagName = null;
            } else {
                switch (caretPositionMinusOneLexerTokenType) {
                    // In an attribute position the tokens from the line start up to the caret are
                    // scanned, keeping the latest tag name and clearing it at any tag open or
                    // close. For `<a x="1"> <b y|` the scan sets "a", clears it at the close and
                    // at the open, then sets "b", so lastTagName ends as "b". Only the caret's
                    // line is scanned, so a tag name on an earlier line leaves lastTagName null.
                    case TML_GENERIC_TAG_ATTRIBUTE_NAME:
                    case TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR:
                        // trace back to last tag name
                        lastTagName = null;
                        // The loop stops at the token containing caretPosition, not caretPosition
                        // - 1, so the token just before the caret is still included.
                        for (Token token = caretPositionMinusOneLineTokenList;
                                token != null && !token.containsPosition(caretPosition);
                                token = token.getNextToken()) {
                            if (!(token instanceof RstaTmlToken)) {
                                continue;
                            }
                            final TmlToken lexerToken = ((RstaTmlToken) token).getLexerToken();
                            final TmlTokenType lexerTokenType = lexerToken.getTypeEnum();
                            if (lexerTokenType.isTagName()) {
                                lastTagName = lexerToken.getText();
                            } else if (lexerTokenType.isTagClose() || lexerTokenType.isTagOpen()) {
                                lastTagName = null;
                            }
                        }
                        if (loggerDebugEnabled) {
                            logger.debug(logMarker, "last tag name: {}", lastTagName);
                        }
                        break;
                    // Any other token type, such as text or attribute values, offers no
                    // completion.
                    default:
                        return null;
                }
            }

            return alreadyEnteredText;
        } catch (final BadLocationException e) {
            // A bad offset is logged and yields no completion instead of an exception.
            logger.error(logMarker, "", e);
            return null;
        }
    }

    /**
     * Auto-activation accepts the same token kinds that getAlreadyEnteredText handles: a tag
     * opener, a tag name, an attribute name or an attribute separator.
     */
    @Override
    public boolean isAutoActivateOkay(final JTextComponent textComponent) {
        final int caretPosition = textComponent.getCaretPosition();
        if (caretPosition == 0) {
            if (loggerDebugEnabled) {
                logger.debug(logMarker, "caret position is 0, nop");
            }
            return false;
        }
        final int caretPositionMinusOne = caretPosition - 1;

        final RstaTmlToken caretPositionMinusOneTmlToken;
        try {
            caretPositionMinusOneTmlToken = __getTmlTokenAtOffset(caretPositionMinusOne, (TmlTextArea) textComponent);
        } catch (final BadLocationException e) {
            // A bad offset quietly disables auto-activation.
            return false;
        }
        if (caretPositionMinusOneTmlToken == null) {
            return false;
        }

        if (caretPositionMinusOneTmlToken.getLexerToken().isTagName()) {
            return true;
        }

        final TmlTokenType caretPositionMinusOneLexerTokenType = caretPositionMinusOneTmlToken.getLexerToken().getTypeEnum();
        switch (caretPositionMinusOneLexerTokenType) {
            case TML_GENERIC_TAG_ATTRIBUTE_NAME:
            case TML_GENERIC_TAG_ATTRIBUTE_SEPARATOR:
                return true;
        }
        return caretPositionMinusOneLexerTokenType.isTagOpen();
    }

    @Override
    protected List<Completion> getCompletionsImpl(final JTextComponent textComponent) {
        // get already-entered text
        final String alreadyEnteredText = getAlreadyEnteredText(textComponent);
        if (alreadyEnteredText == null) {
            return Collections.emptyList();
        }

        // get candidate completions
        final List<? extends Completion> candidateCompletions;
        final boolean candidateCompletionsSortedByInputText;
        // A non-null lastTagName means getAlreadyEnteredText found an attribute position inside a
        // known tag context.
        if (lastTagName != null) {
            Preconditions.checkState(!lastTagName.isEmpty());
            final TmlTagDefinition tagDefinition = TmlTagDefinitions.getInstance().getTagDefinitionByTagNameNullable(lastTagName);
            // For an unknown tag there is no attribute list to offer, so the result is empty.
            if (tagDefinition == null) {
                return Collections.emptyList();
            }
            // Every definition was mapped in the constructor, so this check fails only if the
            // singleton holds definitions that were absent when this provider was built.
            candidateCompletions = Preconditions.checkNotNull(
                    tagCompletionsByTagDefinition.get(tagDefinition)).getAttributeCompletions();
            // Attribute completions are not assumed to be sorted, so they are filtered with a
            // linear scan below.
            candidateCompletionsSortedByInputText = false;
        } else {
            candidateCompletions = completions;
            if (loggerDebugEnabled) {
                logger.debug(logMarker, "candidate tag completions: {}", candidateCompletions);
            }
            candidateCompletionsSortedByInputText = true;
        }
        if (candidateCompletions.isEmpty()) {
            return Collections.emptyList();
        }

        // find completions matching already-entered text
        final ArrayList<Completion> completionsWithMatchingInputText;
        // With nothing typed, every candidate is offered in its stored order.
        if (alreadyEnteredText.isEmpty()) {
            completionsWithMatchingInputText = new ArrayList<Completion>(candidateCompletions);
        } else {
            completionsWithMatchingInputText = new ArrayList<Completion>();
            if (candidateCompletionsSortedByInputText) {
                // The binary search locates where the typed text would sit in the sorted list, and
                // the loop below collects matches from that point while their input text starts
                // with the typed text, ignoring case.
                int index = Collections.binarySearch(candidateCompletions, alreadyEnteredText, comparator);
                if (index < 0) {
                    // A miss returns -(insertion point) - 1; for example, -4 becomes index 3, the
                    // first entry not below the typed text.
                    index = -index - 1; // set to first insertion point
                }
                for (; index < candidateCompletions.size(); index++) {
                    final Completion candidateCompletion = candidateCompletions.get(index);
                    if (!StringUtils.startsWithIgnoreCase(candidateCompletion.getInputText(), alreadyEnteredText)) {
                        // Because the list is sorted, the first non-matching entry ends the run of
                        // prefix matches.
                        break;
                    }
                    completionsWithMatchingInputText.add(candidateCompletion);
                }
            } else {
                // For an unsorted list every candidate is tested, and matches keep their original
                // order.
                for (final Completion candidateCompletion: candidateCompletions) {
                    if (!StringUtils.startsWithIgnoreCase(candidateCompletion.getInputText(), alreadyEnteredText)) {
                        continue;
                    }
                    completionsWithMatchingInputText.add(candidateCompletion);
                }
            }
        }
        if (loggerDebugEnabled) {
            logger.debug(logMarker, "completions with matching input text: {}", completionsWithMatchingInputText);
        }

        return completionsWithMatchingInputText;
    }

    @Override
    protected boolean isValidChar(final char ch) {
        // Counting ':' as a word character means a name containing a colon is taken whole as
        // already-entered text.
        return super.isValidChar(ch) || ch == ':';
    }

    /**
     * Resolves the caret's line and its token list, then delegates to the overload below; returns
     * null when the line has no tokens.
     */
    @Nullable
    private RstaTmlToken __getTmlTokenAtOffset(
            final int offset,
            final TmlTextArea textArea
    ) throws BadLocationException {
        final int line = textArea.getLineOfOffset(offset);
        final Token lineTokenList = textArea.getTokenListForLine(line);
        if (lineTokenList == null) {
            if (loggerDebugEnabled) {
                logger.debug(logMarker, "token list at {} is null", offset);
            }
            return null;
        }

        return __getTmlTokenAtOffset(lineTokenList, offset, textArea);
    }

    @Nullable
    private RstaTmlToken __getTmlTokenAtOffset(
            final Token lineTokenList,
            final int offset,
            final TmlTextArea textArea
    ) {
        // The library helper walks the line's linked token list to find the token covering the
        // offset.
        final Token token = RSyntaxUtilities.getTokenAtOffset(lineTokenList, offset);
        if (token == null) {
            if (loggerDebugEnabled) {
                logger.debug(logMarker, "token at {} is null", offset);
            }
            return null;
        }
        // Only RstaTmlToken carries a TML lexer token; any other token kind yields null.
        if (!(token instanceof RstaTmlToken)) {
            if (loggerDebugEnabled) {
                logger.debug(logMarker, "token at {} is not a TML token", offset);
            }
            return null;
        }

        return (RstaTmlToken) token;
    }

    /**
     * Maps each tag definition, by identity, to its completion, which also holds that tag's
     * attribute completions.
     */
    private final Map<TmlTagDefinition, TmlTagCompletion> tagCompletionsByTagDefinition
            = new IdentityHashMap<TmlTagDefinition, TmlTagCompletion>();
    private final Logger logger = LoggerFactory.getLogger(TmlCompletionProvider.class);
    /**
     * The marker name comes from the class name in upper-underscore form, here
     * TML_COMPLETION_PROVIDER.
     */
    private final Marker logMarker = MarkerFactory.getMarker(
            CaseFormat.UPPER_CAMEL.to(CaseFormat.UPPER_UNDERSCORE,
                    TmlCompletionProvider.class.getSimpleName()));
    /**
     * The debug level is read once per instance, so changing the logger level later does not
     * affect these guards.
     */
    private final boolean loggerDebugEnabled = this.logger.isDebugEnabled(logMarker);

    /**
     * Holds the tag name for attribute completion between getAlreadyEnteredText and
     * getCompletionsImpl; null means tag-name completion applies.
     */
    private String lastTagName;
}
