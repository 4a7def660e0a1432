/*
 * Keeps the text typed in an editable combo box in its item list, and lets the typed text be
 * searched and replaced through a shared Matcher. A search starts with initSearchUnit, which sets
 * the scan position to 0. Each findNext then matches only the text after the previous match's end
 * and stores absolute start and end offsets, which markFoundResult selects and replace splices.
 * Once no match is left, both offsets become -1 and findNext keeps returning false until
 * initSearchUnit runs again. replaceAll ignores these offsets and rewrites the whole editor text
 * in one pass.
 */
package com.ixrevex.terascribe.view.text;

import com.ixrevex.terascribe.util.FindAndReplaceable;

import java.util.List;
import java.util.regex.Matcher;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.JTextComponent;

public class TeraScribeComboBox extends JComboBox implements FindAndReplaceable {

    public TeraScribeComboBox() {
        super();

        __setEditor();
    }

    public TeraScribeComboBox(ComboBoxModel aModel) {
        super(aModel);

        __setEditor();
    }

    public TeraScribeComboBox(List<String> items) {
        super(items.toArray());

        __setEditor();
    }

    public TeraScribeComboBox(Object[] items) {
        super(items);

        __setEditor();
    }

    public void addToItemList(String text, boolean append) {
        // Null or empty text and text already in the model are ignored, so an existing entry is
        // neither moved nor reselected.
        if (text != null && text.length() > 0 && ((DefaultComboBoxModel) getModel()).getIndexOf(text) == -1) {
            if (append)
                addItem(text);
            else
                insertItemAt(text, 0);

            setSelectedItem(text);
        }
    }

    @Override
    public void clearFoundResult() {
        ((JTextComponent) getEditor().getEditorComponent()).select(0, 0);
    }

    @Override
    public void findEnd() {

    }

    @Override
    public boolean findNext(Matcher matcher) {
        // -1 marks a finished search, set below when the last find failed.
        if (lastFoundEnd == -1)
            return false;

        String data = ((JTextComponent) getEditor().getEditorComponent()).getText();
        // The matcher sees only the remaining substring, so its offsets are relative to it. For
        // example, with lastFoundEnd 5 and a match at 2..4 in the substring, the absolute range
        // becomes 7..9.
        matcher.reset(data.substring(lastFoundEnd));
        boolean found = matcher.find();

        if (found) {
            lastFoundStart = lastFoundEnd + matcher.start();
            lastFoundEnd += matcher.end();
        } else {
            lastFoundStart = -1;
            lastFoundEnd = -1;
        }

        return found;
    }

    @Override
    public void findStart() {

    }

    public String getCurrentText() {
        if (isEditable()) {
            String text = ((JTextComponent) getEditor().getEditorComponent()).getText();
            // In editable mode, reading the text also puts it at the front of the item list and
            // selects it.
            addToItemList(text, false);

            return text;
        } else {
            return ((String) getSelectedItem());
        }
    }

    @Override
    public void initSearchUnit(Matcher matcher) {
        // The matcher is not used here; the next findNext scans from offset 0.
        lastFoundEnd = 0;
    }

    @Override
    public boolean isSearchable() {
        if (isEditable() && isEnabled())
            return ((JTextComponent) getEditor().getEditorComponent()).getText().length() > 0;
        else
            return false;
    }

    @Override
    public void markFoundResult() {
        grabFocus();
        ((JTextComponent) getEditor().getEditorComponent()).requestFocusInWindow();
        ((JTextComponent) getEditor().getEditorComponent()).select(lastFoundStart, lastFoundEnd);
    }

    @Override
    public void replace(String replaceString) {
        if (lastFoundStart != -1 && lastFoundEnd != -1) {
            // diff is the change in length. For a match at 3..6 replaced by "ab", diff is -1, so
            // lastFoundEnd moves to 5, just after the inserted text, and the next findNext resumes
            // there.
            int diff = replaceString.length() - (lastFoundEnd - lastFoundStart);

            String text = ((JTextComponent) getEditor().getEditorComponent()).getText();
            ((JTextComponent) getEditor().getEditorComponent()).setText(text.substring(0, lastFoundStart) + replaceString + text.substring(lastFoundEnd));

            lastFoundStart += diff;
            lastFoundEnd += diff;
        }
    }

    @Override
    public int replaceAll(Matcher matcher, String replaceString) {
        int count = 0;

        matcher.reset(((JTextComponent) getEditor().getEditorComponent()).getText());
        boolean result = matcher.find();
        if (result) {
            StringBuffer sb = new StringBuffer();

            do {
                ++count;
                // appendReplacement treats '$' and '\' in replaceString as group references and
                // escapes, not as literal text.
                matcher.appendReplacement(sb, replaceString);

                result = matcher.find();
            } while(result);

            // appendTail adds the text after the last match; the editor is only rewritten when at
            // least one match was found.
            matcher.appendTail(sb);
            ((JTextComponent) getEditor().getEditorComponent()).setText(sb.toString());
        }

        return count;
    }

    public void setCurrentText(String text, boolean insertNewValueToItemList) {
        // The item list is only extended for editable boxes; the value is selected either way.
        if (isEditable() && insertNewValueToItemList)
            addToItemList(text, false);

        setSelectedItem(text);
    }

    private void __setEditor() {
        // Each editor uses a PlainTextField subclass with no border.
        setEditor(
            new BasicComboBoxEditor() {
                @Override
                protected JTextField createEditorComponent() {
                    return new EditorTextField();
                }
            }
        );
    }

    /**
     * Package-visible offsets of the current match in the editor text, shared by the find and
     * replace methods; -1 in both means no match.
     */
    int lastFoundStart = 0;
    int lastFoundEnd = 0;

    private static final class EditorTextField extends PlainTextField {
        public EditorTextField() {
            super();

            setBorder(null);
        }
    }

    private static final long serialVersionUID = -1654208045672547072L;
}
