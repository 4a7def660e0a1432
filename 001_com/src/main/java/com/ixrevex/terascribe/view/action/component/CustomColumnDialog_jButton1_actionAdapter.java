/*
 * Forwards the OK button's action to CustomColumnDialog, which marks the dialog accepted, hides it
 * and disposes it.
 */
package com.ixrevex.terascribe.view.action.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomColumnDialog_jButton1_actionAdapter implements ActionListener {
    CustomColumnDialog adaptee;

    CustomColumnDialog_jButton1_actionAdapter(final CustomColumnDialog adaptee) {
        this.adaptee = adaptee;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        adaptee.jButton1_actionPerformed(e);
    }
}
