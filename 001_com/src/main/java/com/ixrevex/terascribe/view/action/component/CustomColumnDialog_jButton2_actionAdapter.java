/*
 * Forwards a button's action events to the owning CustomColumnDialog by calling its
 * jButton2_actionPerformed handler with the same event object.
 */
package com.ixrevex.terascribe.view.action.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CustomColumnDialog_jButton2_actionAdapter implements ActionListener {
    CustomColumnDialog adaptee;

    CustomColumnDialog_jButton2_actionAdapter(CustomColumnDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.jButton2_actionPerformed(e);
    }
}
