/*
 * A document listener that enables a given component only while a given text field holds text.
 * Every insert, remove or attribute change re-checks the field.
 */
package com.ixrevex.terascribe.view.component;

import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class TextFieldListener implements DocumentListener {

    JTextField _textField;
    JComponent _component;

    public TextFieldListener(final JTextField textField, final JComponent component) {
        _textField = textField;
        _component = component;
    }

    @Override
    public void changedUpdate(final DocumentEvent e) {
        enableComponent();
    }

    public void enableComponent() {
        _component.setEnabled(!isEmpty());
    }

    @Override
    public void insertUpdate(final DocumentEvent e) {
        enableComponent();
    }

    @Override
    public void removeUpdate(final DocumentEvent e) {
        enableComponent();
    }

    /**
     * There is no trimming, so a field holding a single space counts as non-empty and keeps the
     * component enabled.
     */
    private boolean isEmpty() {
        final String text = _textField.getText();
        return text.length() == 0;
    }
}
