/*
 * Wraps an UndoManager in two Swing actions, Undo and Redo, that call the manager and then refresh
 * their own enabled state. Both actions start disabled, and syncEnabled sets them from canUndo and
 * canRedo. Nothing here listens for new edits, so callers must call syncEnabled after adding edits
 * to the manager.
 */
package com.ixrevex.terascribe.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class UndoActions {

	private final class RedoAction extends AbstractAction {
		// =========================================
		// Class fields
		// =========================================
		private static final long	serialVersionUID	= 6479549008300920048L;

		// =========================================
		// Ctor
		// =========================================
		public RedoAction() {
			super("Redo");
			setEnabled(false);
		}

		// =========================================
		// Public & protected overrides
		// =========================================
		@Override
		public void actionPerformed(final ActionEvent e) {

			try {
				undoManager.redo();
			} catch (final CannotRedoException ex) {
				// A failed redo is only logged and swallowed; syncEnabled still runs afterwards,
				// so the action state follows the manager after every click.
				logger.error("error performing redo action: ", ex);
			}
			syncEnabled();
		}
	}

	private final class UndoAction extends AbstractAction {
		// =========================================
		// Class fields
		// =========================================
		private static final long	serialVersionUID	= -8306636438749577619L;

		// =========================================
		// Ctor
		// =========================================
		public UndoAction() {
			super("Undo");
			setEnabled(false);
		}

		// =========================================
		// Public & protected overrides
		// =========================================
		@Override
		public void actionPerformed(final ActionEvent e) {

			try {
				undoManager.undo();
			} catch (final CannotUndoException ex) {
				// A failed undo is handled the same way as redo: the failure is logged and control
				// falls through to syncEnabled.
				logger.error("error performing undo action: ", ex);
			}
			syncEnabled();
		}

	}

	/**
	 * Instance field initializers create both actions before this body runs. The actions read
	 * undoManager only when invoked, so the field is already set by then.
	 */
	public UndoActions(final UndoManager pUndoManager) {

		undoManager = pUndoManager;
	}

	public AbstractAction getRedoAction() {
		return redoAction;
	}

	public AbstractAction getUndoAction() {
		return undoAction;
	}

	/**
	 * Enables the undo and redo actions according to the undo manager's state.
	 */
	public void syncEnabled() {
		undoAction.setEnabled(undoManager.canUndo());
		redoAction.setEnabled(undoManager.canRedo());
	}

	private final AbstractAction	undoAction	= new UndoAction();
	private final AbstractAction	redoAction	= new RedoAction();
	private final UndoManager		undoManager;
	private static final Logger		logger		= LoggerFactory.getLogger(UndoActions.class);
}
