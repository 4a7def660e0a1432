/*
 * Plain JTextArea that takes part in the application's text-area framework. Most editing commands
 * go to a TeraScribeTextAreaHelper and undo goes to its own undo manager, while find and replace
 * work here on the whole text. A search runs as initSearchUnit followed by repeated findNext
 * calls, and each found match may then be passed to markFoundResult or replace. lastFoundStart and
 * lastFoundEnd carry the match position between these calls. The String constructor also turns Tab
 * and Shift-Tab into focus moves.
 */
package com.ixrevex.terascribe.view.text;

import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.UndoActions;
import com.ixrevex.terascribe.util.Undoable;
import com.ixrevex.terascribe.view.tml.dialog.InsertMetaTagAction;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.Component;
import java.awt.datatransfer.FlavorEvent;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

import org.slf4j.LoggerFactory;

/**
 * Plain <code>TeraScribeTextArea</code>.
 * 
 */
public class PlainTextArea extends JTextArea implements FindAndReplaceable,
		TeraScribeTextArea, Undoable {

	/**
	 * Default constructor.
	 */
	public PlainTextArea() {
		// Field initializers such as actions, undoManager and the focus actions run before this
		// body; only helper is assigned here.
		this.helper = new TeraScribeTextAreaHelper<PlainTextArea>(
				LoggerFactory.getLogger(this.getClass()), this);
		this.getActionMap().put(TmlTextArea.INSERT_METATAG_KEY,
				new InsertMetaTagAction(this));
		// UI controls
		UserPreference.getInstance().setTextComponentTabSize(this);
	}

	/**
	 * Constructor that makes Tab and Shift-Tab move the focus to the next
	 * and previous component instead of inserting a tab.
	 * 
	 * @param empty
	 *            - To enable custom <code>Constructor</code> (which does not
	 *            exist for a <code>JTextArea</code>).
	 */
	public PlainTextArea(@SuppressWarnings("unused") final String empty) {
		// Runs the default setup first, then rebinds Tab and Shift-Tab to the focus actions by
		// their names in both the input map and the action map.
		this();
		this.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				this.nextFocusAction.getValue(Action.NAME));
		this.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK),
				this.prevFocusAction.getValue(Action.NAME));
		this.getActionMap().put(this.nextFocusAction.getValue(Action.NAME),
				this.nextFocusAction);
		this.getActionMap().put(this.prevFocusAction.getValue(Action.NAME),
				this.prevFocusAction);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addLineBreak() {
		this.helper.addLineBreak();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void cleanUp() {
		this.helper.cleanUp();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearFoundResult() {
		// Collapses the selection to a caret at offset 0.
		this.select(0, 0);
	}

	/** {@inheritDoc} */
	@Override
	public void commentOutSelection() {
		this.helper.commentOutSelection();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TeraScribeTextAreaPopupMenu<?> createPopupMenu() {
		return this.helper.createPopupMenu();
	}

	/** {@inheritDoc} */
	@Override
	public void excludeFromOutput() {
		this.helper.excludeFromOutput();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void findEnd() {
		// Nothing to do here.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean findNext(final Matcher matcher) {
		// A value of -1 means no search has started or the previous call found nothing, so the
		// search stays finished until initSearchUnit is called.
		if (this.lastFoundEnd == -1)
			return false;

		// Matches on the text after the previous match and adds the offset back. Example: in
		// "abcabc" with pattern "bc", the first call gives 1..3 and the second searches "abc" and
		// gives 4..6. The third call finds nothing and resets both bounds to -1.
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

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void findStart() {
		// Nothing here.
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void flavorsChanged(final FlavorEvent e) {
		this.helper.flavorsChanged(e);
	}

	/**
	 * Returns the text to search in.
	 * 
	 * @return Text of this area.
	 */
	public String getSearchData() {
		return this.getText();
	}

	/**
	 * Return text area actions.
	 * 
	 * @return Text area actions.
	 */
	@Override
	public TeraScribeTextAreaActions<?> getTextAreaActions() {
		return this.actions;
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

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initSearchUnit(final Matcher matcher) {
		// Restarts at offset 0; the matcher is reset in findNext, not here.
		this.lastFoundEnd = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void insertText(final int pos, final String text) {
		this.helper.insertText(pos, text);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean isSearchable() {
		// The area is searchable only when it is editable, enabled and non-empty.
		if (this.isEditable() && this.isEnabled())
			return this.getText() != null && this.getText().length() > 0;
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void markFoundResult() {
		// Focus is taken first so that the selection shows.
		this.grabFocus();
		this.select(this.lastFoundStart, this.lastFoundEnd);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void printContent() {
		this.helper.printContent();
	}

	/** {@inheritDoc} */
	@Override
	public void removeOutmostTag() {
		this.helper.removeOutmostTag();
	}

	/** {@inheritDoc} */
	@Override
	public void removeTags() {
		this.helper.removeTags();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void replace(final String replaceString) {
		// Does nothing unless the last findNext succeeded.
		if (this.lastFoundStart == -1 || this.lastFoundEnd == -1)
			return;
		final int diff = replaceString.length() - (this.lastFoundEnd - this.lastFoundStart);
		final String text = this.getText();
		this.setText(text.substring(0, this.lastFoundStart) + replaceString + text.substring(this.lastFoundEnd));
		// Both bounds move by the length change, so the next findNext resumes after the inserted
		// text. Example: a match at 4..6 replaced by "xyz" gives diff 1 and bounds 5..7, and 7 is
		// where "xyz" ends.
		this.lastFoundStart += diff;
		this.lastFoundEnd += diff;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int replaceAll(final Matcher matcher, final String replaceString) {
		int count = 0;
		// Works on the whole current text, independent of lastFoundStart and lastFoundEnd.
		// appendReplacement treats $ and backslash in replaceString as group references and
		// escapes. The text is set only when there is at least one match, and the match count is
		// returned.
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

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void shiftText(final boolean right) {
		this.helper.shiftText(right);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void toggleQuotes() {
		this.helper.toggleQuotes();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void updateActionsState(final boolean havingSelection) {
		this.helper.updateActionsState(havingSelection);
	}

	/** Add {@link TeraScribeTextAreaActions}. */
	private final TeraScribeTextAreaActions<PlainTextArea> actions = new TeraScribeTextAreaActions<PlainTextArea>(this);

	/** Bounds of the last search result. */
	private int lastFoundStart = -1, lastFoundEnd = -1;

	/** Add {@link UndoManager}. */
	private final PlainTextComponentUndoManager undoManager = new PlainTextComponentUndoManager(this);

	/** Generated serial version UID. */
	private static final long serialVersionUID = 6356179528201937885L;

	/** Add {@link TeraScribeTextAreaHelper}. */
	private final TeraScribeTextAreaHelper<PlainTextArea> helper;

	/** {@link Action} to move the focus forwards to the next component. */
	private final Action nextFocusAction = new AbstractAction("MoveFocusForwards") {

		/** {@inheritDoc} */
		@Override
		public void actionPerformed(final ActionEvent evt) {
			((Component) evt.getSource()).transferFocus();
		}
	};

	/** {@link Action} to move the focus backwards to the previous component. */
	private final Action prevFocusAction = new AbstractAction("MoveFocusBackwards") {

		/** {@inheritDoc} */
		@Override
		public void actionPerformed(final ActionEvent evt) {
			((Component) evt.getSource()).transferFocusBackward();
		}
	};
}
