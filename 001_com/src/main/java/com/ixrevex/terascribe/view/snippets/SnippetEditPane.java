/*
 * Snippet text area that adds an Insert Placeholder entry to the popup menu of the inherited
 * editor. The constructor stores the action in the component's action map under a fixed key.
 * createPopupMenu looks it up there, so the entry and its separator appear only while that key
 * maps to an action.
 */
package com.ixrevex.terascribe.view.snippets;

import com.ixrevex.terascribe.view.text.TeraScribeTextAreaPopupMenu;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SnippetEditPane extends TmlTextArea {
    private static final long serialVersionUID = 139518949446306401L;

    private static final String INSERT_PLACEHOLDER_KEY = "insertPlaceHolder";
    /**
     * GUI Action
     */
    private class InsertPlaceHolderAction extends AbstractAction {
        private static final long serialVersionUID = 1861761987751439922L;

        InsertPlaceHolderAction() {
            super("Insert Placeholder");
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            insertPlaceholder();
        }
    }

    public SnippetEditPane() {
        getActionMap().put(INSERT_PLACEHOLDER_KEY, new InsertPlaceHolderAction());
    }

    @Override
    public TeraScribeTextAreaPopupMenu<?> createPopupMenu() {
        final TeraScribeTextAreaPopupMenu<?> popupMenu = super.createPopupMenu();
        final Action insertPlaceholderAction = getActionMap().get(INSERT_PLACEHOLDER_KEY);
        if (null != insertPlaceholderAction) {
            popupMenu.addSeparator();
            popupMenu.add(insertPlaceholderAction);
        }
        return popupMenu;
    }

    protected void insertPlaceholder() {
        final int pos = getCaretPosition();
        // Inserts the PLACEHOLDER text at the current caret offset.
        insertText(pos, PLACEHOLDER);
    }
}
