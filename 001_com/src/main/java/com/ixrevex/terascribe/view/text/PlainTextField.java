/*
 * JTextField counterpart of the plain text area, with the same find and replace logic over its own
 * lastFoundStart and lastFoundEnd and the same call order: initSearchUnit, then findNext, then
 * markFoundResult or replace. Clean-up, popup menu, clipboard flavor and action-state calls go to
 * a TeraScribeTextComponentHelper, and undo goes to its own undo manager.
 */
package com.ixrevex.terascribe.view.text;

import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.UndoActions;
import com.ixrevex.terascribe.util.Undoable;
import com.ixrevex.terascribe.view.tml.dialog.InsertMetaTagAction;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.datatransfer.FlavorEvent;
import java.util.regex.Matcher;

import javax.swing.JTextField;
import javax.swing.undo.UndoManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Plain <code>TeraScribeTextField</code>.
 * 
 */
public class PlainTextField extends JTextField implements FindAndReplaceable,
		TeraScribeTextField, Undoable {
	/** {@inheritDoc} */
	public PlainTextField() {
		// Only this constructor registers the insert-meta-tag action, since the String constructor
		// calls super rather than this.
		this.getActionMap().put(TmlTextArea.INSERT_METATAG_KEY,
				new InsertMetaTagAction(this));
	}

	/** {@inheritDoc} */
	public PlainTextField(final String text) {
		// Field initializers, including helper and undoManager, still run after this super call.
		super(text);
	}

	/** {@inheritDoc} */
	@Override
	public void cleanUp() {
		this.helper.cleanUp();
	}

	/** {@inheritDoc} */
	@Override
	public void clearFoundResult() {
		// Collapses the selection to a caret at offset 0.
		this.select(0, 0);
	}

	/** {@inheritDoc} */
	@Override
	public TeraScribeTextComponentPopupMenu<?> createPopupMenu() {
		return this.helper.createPopupMenu();
	}

	/** {@inheritDoc} */
	@Override
	public void findEnd() {
		// Nothing to do.
	}

	/** {@inheritDoc} */
	@Override
	public boolean findNext(final Matcher matcher) {
		// A value of -1 marks a search that has not started or has run out; initSearchUnit sets it
		// to 0 to begin.
		if (this.lastFoundEnd == -1)
			return false;

		// Searches the text after the previous match and converts the match back to whole-text
		// offsets. With "a-a-a" and pattern "a", successive calls give 0..1, 2..3 and 4..5, and
		// the fourth call finds nothing.
		matcher.reset(this.getText().substring(this.lastFoundEnd));
		final boolean found = matcher.find();
		if (found) {
			this.lastFoundStart = this.lastFoundEnd + matcher.start();
			this.lastFoundEnd += +matcher.end();
		} else {
			this.lastFoundStart = this.lastFoundEnd = -1;
		}
		return found;
	}

	/** {@inheritDoc} */
	@Override
	public void findStart() {
		// Nothing to do.
	}

	/** {@inheritDoc} */
	@Override
	public void flavorsChanged(final FlavorEvent e) {
		this.helper.flavorsChanged(e);
	}

	/** {@inheritDoc} */
	@Override
	public UndoActions getUndoActions() {
		return this.undoManager.getUndoActions();
	}

	/** {@inheritDoc} */
	@Override
	public UndoManager getUndoManager() {
		return this.undoManager;
	}

	/** {@inheritDoc} */
	@Override
	public void initSearchUnit(final Matcher matcher) {
		this.lastFoundEnd = 0;
	}

	/** {@inheritDoc} */
	@Override
	public boolean isSearchable() {
		// The field is searchable only when it is editable, enabled and non-empty.
		if (this.isEditable() && this.isEnabled())
			return this.getText() != null && this.getText().length() > 0;
		return false;
	}

	/** {@inheritDoc} */
	@Override
	public void markFoundResult() {
		this.grabFocus();
		this.select(this.lastFoundStart, this.lastFoundEnd);
	}

	/** {@inheritDoc} */
	@Override
	public void replace(final String replaceString) {
		// Does nothing unless the last findNext succeeded.
		if (this.lastFoundStart == -1 || this.lastFoundEnd == -1)
			return;
		final int diff = replaceString.length()
				- (this.lastFoundEnd - this.lastFoundStart);
		final String text = this.getText();
		this.setText(text.substring(0, this.lastFoundStart) + replaceString
				+ text.substring(this.lastFoundEnd));
		// Both bounds move by the length change, so the next findNext resumes just after the
		// inserted text.
		this.lastFoundStart += diff;
		this.lastFoundEnd += diff;
	}

	/** {@inheritDoc} */
	@Override
	public int replaceAll(final Matcher matcher, final String replaceString) {
		int count = 0;
		// Works on the whole current text, independent of the last found bounds. replaceString
		// follows Matcher replacement syntax, and the text is set only when there is at least one
		// match.
		matcher.reset(this.getText());
		boolean result = matcher.find();
		if (result) {
			final StringBuffer sb = new StringBuffer();
			do {
				count++;
				matcher.appendReplacement(sb, replaceString);
				result = matcher.find();
			} while (result);
			matcher.appendTail(sb);
			this.setText(sb.toString());
		}
		return count;
	}

	/** {@inheritDoc} */
	@Override
	public void updateActionsState(final boolean havingSelection) {
		this.helper.updateActionsState(havingSelection);
	}

	/** Add {@link TeraScribeTextComponentHelper}. */
	private final TeraScribeTextComponentHelper<PlainTextField> helper = new TeraScribeTextComponentHelper<PlainTextField>(
			PlainTextField.logger, this);

	/** Bounds of the last search result. */
	private int lastFoundStart = -1, lastFoundEnd = -1;

	/** Add {@link UndoManager}. */
	private final PlainTextComponentUndoManager undoManager = new PlainTextComponentUndoManager(
			this);

	/**
	 * Static, so it already exists when the helper field initializer passes it to the helper.
	 */
	private static final Logger logger = LoggerFactory
			.getLogger(PlainTextField.class);

	/** Generated serial version UID. */
	private static final long serialVersionUID = 8475063690786428085L;
}
