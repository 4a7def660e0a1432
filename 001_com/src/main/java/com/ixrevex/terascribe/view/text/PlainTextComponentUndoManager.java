package com.ixrevex.terascribe.view.text;

import com.ixrevex.terascribe.util.UndoActions;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.event.UndoableEditEvent;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Undo manager of a plain text field or area: records the edits of the component's document
 * (following it when the document is replaced) and keeps the undo/redo actions' enabled state in
 * step.
 */
class PlainTextComponentUndoManager extends UndoManager {

	private static final long serialVersionUID = 1L;

	PlainTextComponentUndoManager(final JTextComponent textComponent) {
		final Document document = textComponent.getDocument();
		if (document != null) {
			document.addUndoableEditListener(this);
		}
		textComponent.addPropertyChangeListener("document", new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent evt) {
				if (evt.getOldValue() instanceof Document) {
					((Document) evt.getOldValue()).removeUndoableEditListener(PlainTextComponentUndoManager.this);
				}
				if (evt.getNewValue() instanceof Document) {
					((Document) evt.getNewValue()).addUndoableEditListener(PlainTextComponentUndoManager.this);
				}
				discardAllEdits();
				undoActions.syncEnabled();
			}
		});
	}

	public UndoActions getUndoActions() {
		return undoActions;
	}

	@Override
	public void undoableEditHappened(final UndoableEditEvent e) {
		super.undoableEditHappened(e);
		undoActions.syncEnabled();
	}

	private final UndoActions undoActions = new UndoActions(this);
}
