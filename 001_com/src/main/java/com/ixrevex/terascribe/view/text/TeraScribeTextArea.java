/*
 * Adds markup editing, indentation, quote toggling and printing to a text component, along with a
 * popup menu and a set of actions that call these operations.
 */
package com.ixrevex.terascribe.view.text;

public interface TeraScribeTextArea extends TeraScribeTextComponent {

    void addLineBreak();

    void commentOutSelection();

    @Override
    TeraScribeTextAreaPopupMenu<?> createPopupMenu();

    void excludeFromOutput();

    TeraScribeTextAreaActions<?> getTextAreaActions();

    void insertText(int pos, String text);

    void printContent();

    void removeOutmostTag();

    void removeTags();

    void shiftText(boolean right);

    void toggleQuotes();

}
