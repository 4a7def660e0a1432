/*
 * Forwards each key release in FormFiledPanel's name field to the panel, which then decides again
 * whether its insert button is enabled.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class FormFiledPanel_jTextField1_keyAdapter extends KeyAdapter {
   FormFiledPanel adaptee;
   
   FormFiledPanel_jTextField1_keyAdapter(final FormFiledPanel adaptee) {
     this.adaptee = adaptee;
   }

   @Override
   public void keyReleased(final KeyEvent e) {
     adaptee.jTextField1_keyReleased(e);
   }
}
