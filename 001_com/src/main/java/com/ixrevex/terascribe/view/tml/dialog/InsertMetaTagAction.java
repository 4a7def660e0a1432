/*
 * A Swing action named "Insert Tag..." with a Ctrl+M accelerator; it opens MetaTagDialog, seeded
 * with the component's selected text. When showDialog returns true, it replaces that selection
 * with the dialog's tag text. The constructor also binds Ctrl+M in the component's input map to
 * TmlTextArea.INSERT_METATAG_KEY, which has an effect only if the component's action map holds an
 * action under that key.
 */
package com.ixrevex.terascribe.view.tml.dialog;

import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.text.JTextComponent;

public class InsertMetaTagAction extends AbstractAction {

   private static final long serialVersionUID = 8478018373285670644L;
   
   JTextComponent comp;

   public <T> InsertMetaTagAction (final T component) {
      super("Insert Tag...");
    if (component instanceof JTextComponent) {
      this.comp = (JTextComponent) component;
    }

    this.comp.getInputMap().put(
          KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK, false),
          TmlTextArea.INSERT_METATAG_KEY);

    this.putValue(Action.ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_M, KeyEvent.CTRL_DOWN_MASK, false));
   }

   @Override
   public void actionPerformed(final ActionEvent e) {
      insertMetaTag();
   }
   
   public void insertMetaTag() {
      // getSelectedText is null when nothing is selected, and replaceSelection then inserts the
      // tag at the caret.
      MetaTagDialog dial = new MetaTagDialog(comp.getSelectedText());
      if (dial.showDialog()) {
         comp.replaceSelection(dial.getMetaTagText());
      }
   }
}
