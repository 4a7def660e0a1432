/*
 * Swing action that asks for a line number in a go-to dialog and moves the caret of one
 * TmlTextArea to the start of that line. The constructor binds Ctrl-L in the text area's input map
 * to the action key and sets the same keystroke as the accelerator. For the shortcut to work, the
 * text area's action map must map that key to this action.
 */
package com.ixrevex.terascribe.view.text;

import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

import org.fife.rsta.ui.GoToDialog;

/**
 * A custom <code>GoToLineAction</code> for GoToLine of RSTextarea.
 * 
 */
public class GoToLineAction extends AbstractAction {
	/** The {@link TmlTextArea} the action applies to. */
	TmlTextArea comp;

	/** Generated serial version UID. */
	private static final long serialVersionUID = 8478018373285670644L;

	/**
	 * {@inheritDoc}
	 */
	public <T> GoToLineAction(final TmlTextArea component) {
		// The action's name is the key that the input map binding refers to.
		super(ApplicationFrame.GoToLineActionKey);

		// Assign comp to component.
		this.comp = Preconditions.checkNotNull(component);

		// Assign global keyboard shortcut: Ctrl-L
		final int mask = KeyEvent.CTRL_DOWN_MASK;
		comp.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_L, mask, false),
				ApplicationFrame.GoToLineActionKey);

		// Accelerator
		this.putValue(ACCELERATOR_KEY,
				KeyStroke.getKeyStroke(KeyEvent.VK_L, mask, false));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final GoToDialog dialog = new GoToDialog(Application.getInstance()
				.getFrame());
		// The dialog's input is capped at the area's line count.
		dialog.setMaxLineNumberAllowed(this.comp.getLineCount());
		dialog.setVisible(true);
		final int line = dialog.getLineNumber();
		if (line > 0) {
			try {
				this.comp.setCaretPosition(this.comp.getLineStartOffset(line - 1));
			} catch (BadLocationException ble) {
				ble.printStackTrace();
			}
		}
	}

}
