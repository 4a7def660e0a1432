/*
 * Produces an ENCRYPTEDSTRING tag whose argument is the text field's content, encrypted by the
 * shared EncryptedStringCipher instance. panelInit stores the dialog's insert button and places
 * the single field. After that, each key release and each updateInsertButton call enables the
 * button only while the field is non-empty.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import com.ixrevex.core.crypto.EncryptedStringCipher;
import com.ixrevex.terascribe.view.text.PlainTextField;

import java.awt.BorderLayout;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

class EncryptedStringPanel extends JPanel {

   private JButton insertButton;

   public String getMetaTagText() {
      try {
         return String
                 .format("ENCRYPTEDSTRING %s", EncryptedStringCipher.getInstance().encrypt(jTextField1.getText()));
      } catch (IllegalBlockSizeException | BadPaddingException e) {
         // The cipher's checked failures are rethrown unchecked, so callers need no throws clause.
         throw new RuntimeException(e);
      }
   }

   public void panelInit(final JButton button) throws Exception {
      this.insertButton = button;
      this.setLayout(new BorderLayout());
      this.setBorder(new EmptyBorder(5, 5, 5, 5));
      jTextField1.addKeyListener(new KeyAdapter() {
         @Override
         public void keyReleased(final KeyEvent e) {
            jTextField1_keyReleased(e);
         }
      });
      this.add(jTextField1, BorderLayout.NORTH);
      jTextField1.requestFocus();
      updateInsertButton();
   }

   public void updateInsertButton() {
      // An empty field keeps insertion disabled, because the tag needs text to encrypt.
      this.insertButton.setEnabled(jTextField1.getText().length() > 0);
   }

   private void jTextField1_keyReleased(final KeyEvent e) {
      insertButton.setEnabled(jTextField1.getText().length() > 0);
   }

   final JTextField jTextField1 = new PlainTextField();
}
