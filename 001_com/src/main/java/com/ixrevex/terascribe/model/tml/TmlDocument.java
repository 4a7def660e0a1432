/*
 * Swing text document holding TML source, tokenized by a token maker factory built from the
 * bundle's registries under the "text/tml" style. It adds whole-text get and set helpers and turns
 * off automatic insertion of markup close tags.
 */
package com.ixrevex.terascribe.model.tml;

import com.ixrevex.terascribe.TeraScribeBundleActivator;

import javax.annotation.Nullable;
import javax.swing.text.BadLocationException;

import org.fife.ui.rsyntaxtextarea.RSyntaxDocument;

public final class TmlDocument extends RSyntaxDocument {
    private static final long serialVersionUID = 2521654052215580142L;

    public TmlDocument() {
        this(null);
    }

    /**
     * setText runs in the constructor, so passing null leaves a new, empty document.
     */
    public TmlDocument(@Nullable final String tml) {
        super(new TmlTokenMakerFactory(TeraScribeBundleActivator.getRegistries()),
                SYNTAX_STYLE_TML);

        this.setText(tml);
    }

    @Override
    public boolean getCompleteMarkupCloseTags() {
        // Returning false stops the editor from inserting matching close tags automatically.
        return false;
    }

    public String getText() {
        try {
            // Reads the full range 0 to length and returns null instead of throwing if the range
            // is rejected.
            return this.getText(0, this.getLength());
        } catch (final BadLocationException e) {
            return null;
        }
    }

    public void setText(@Nullable final String text) {
        // Replaces the whole content in two steps, a remove and then an insert, so document
        // listeners see two events; null content leaves the document empty.
        try {
            this.remove(0, this.getLength());
            if (text != null) {
                this.insertString(0, text, null);
            }
        } catch (final BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final String SYNTAX_STYLE_TML = "text/tml";
}
