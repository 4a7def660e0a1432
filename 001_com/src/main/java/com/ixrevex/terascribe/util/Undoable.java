/*
 * Marks a component that exposes its undo manager and matching undo and redo actions.
 */
package com.ixrevex.terascribe.util;

import javax.swing.undo.UndoManager;

public interface Undoable {
	UndoActions getUndoActions();

	UndoManager getUndoManager();
}
