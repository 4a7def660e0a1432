/*
 * Forwards key presses and releases from the custom column text area to CustomColumnDialog, which
 * accepts on Enter and enables OK only while the text is not empty.
 */
package com.ixrevex.terascribe.view.action.component;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class CustomColumnDialog_customColumnText_keyAdapter extends KeyAdapter {
    CustomColumnDialog adaptee;

    CustomColumnDialog_customColumnText_keyAdapter(final CustomColumnDialog adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void keyPressed(final KeyEvent e) {
        adaptee.customColumnText_keyPressed(e);
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        adaptee.customColumnText_keyReleased(e);
    }
}
