/*
 * Builds, for one text area, a fixed set of Swing actions that menus and key bindings can share.
 * Each action is an inner class, so its actionPerformed reads the enclosing textArea field and
 * forwards to one of that area's editing methods. The capitalise, lowercase and uppercase actions
 * instead rewrite the selection here through replaceSelection. The word-wrap action is the
 * exception: it flips a user preference and asks the desktop to refresh its text view rather than
 * touching the area. The two shift actions also carry the keystroke they are meant to be bound to,
 * which callers read with getKeyStroke.
 */
package com.ixrevex.terascribe.view.text;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.StringUtil;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

/**
 * The type bound requires a JTextArea that also implements TeraScribeTextArea, so the actions can
 * call both Swing selection methods and that interface's editing methods on the same object.
 */
public final class TeraScribeTextAreaActions<TextAreaT extends JTextArea & TeraScribeTextArea> {

	/**
	 * Unindents the selected lines; a Shift+Tab press with no selection does nothing.
	 */
	public final class ShiftLeftAction extends AbstractAction {
		private ShiftLeftAction() {
			super("Shift Left");
			// The false argument makes the stroke fire on key press rather than on release.
			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK, false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// getSelectedText is null when the selection is empty, so shiftText runs only on a
			// non-empty selection.
			if (textArea.getSelectedText() != null)
				textArea.shiftText(false);
		}

		public KeyStroke getKeyStroke() {
			return keyStroke;
		}

		private final KeyStroke keyStroke;
		private static final long serialVersionUID = -8494001168533337219L;
	}

	/**
	 * Bound to plain Tab: with a selection it indents every selected line, otherwise it behaves
	 * like typing a tab at the caret.
	 */
	public final class ShiftRightAction extends AbstractAction {
		private ShiftRightAction() {
			super("Shift Right");
			// Modifier 0 means Tab without Shift, so this stroke and the shift-left stroke never
			// overlap.
			keyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false);
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			if (textArea.getSelectedText() != null)
				textArea.shiftText(true);
			else
				textArea.insertText(textArea.getCaretPosition(), "\t");
		}

		public KeyStroke getKeyStroke() {
			return keyStroke;
		}

		private final KeyStroke keyStroke;
		private static final long serialVersionUID = 5921579876047438543L;
	}

	/**
	 * Unlike the two shift actions, this and the following action types are package-private, are
	 * reached through the public getters and carry no keystroke.
	 */
	final class AddLineBreakAction extends AbstractAction {
		private AddLineBreakAction() {
			super("Add Line Break");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.addLineBreak();
		}

		private static final long serialVersionUID = 1604215780581838231L;
	}

	final class CapitaliseAction extends AbstractAction {
		private CapitaliseAction() {
			super("Capitalise");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// With no selection nothing happens.
			if (textArea.getSelectedText() != null)
				textArea.replaceSelection(StringUtil.capitalize(textArea.getSelectedText()));
		}

		private static final long serialVersionUID = 5903495722723844186L;
	}

	final class CommentAction extends AbstractAction {
		private CommentAction() {
			super("Comment");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.commentOutSelection();
		}

		private static final long serialVersionUID = -6255342230807104606L;
	}

	final class ExcludeAction extends AbstractAction {
		private ExcludeAction() {
			super("Exclude");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.excludeFromOutput();
		}

		private static final long serialVersionUID = -5779791853468320560L;
	}

	final class PrintAction extends AbstractAction {
		private PrintAction() {
			super("Print");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.printContent();
		}

		private static final long serialVersionUID = 4859098343253758621L;
	}

	final class RemoveOutmostTagAction extends AbstractAction {
		private RemoveOutmostTagAction() {
			super("Remove Outmost Tag");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.removeOutmostTag();
		}

		private static final long serialVersionUID = -5680086095922686556L;
	}

	final class RemoveTagsAction extends AbstractAction {
		private RemoveTagsAction() {
			super("Remove Tags");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.removeTags();
		}

		private static final long serialVersionUID = -7464363980302436160L;
	}

	final class ToggleQuotesAction extends AbstractAction {
		private ToggleQuotesAction() {
			super("Toggle Quotes");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			textArea.toggleQuotes();
		}

		private static final long serialVersionUID = 2890648221365463224L;
	}

	final class ToLowercaseAction extends AbstractAction {
		private ToLowercaseAction() {
			super("To Lowercase");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// getSelectedText returns null with no selection, and then nothing happens.
			if (textArea.getSelectedText() != null)
				textArea.replaceSelection(textArea.getSelectedText().toLowerCase());
		}

		private static final long serialVersionUID = -3200405831192969889L;
	}

	final class ToUppercaseAction extends AbstractAction {
		private ToUppercaseAction() {
			super("To Uppercase");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Like the lowercase action, this does nothing with no selection.
			if (textArea.getSelectedText() != null)
				textArea.replaceSelection(textArea.getSelectedText().toUpperCase());
		}

		private static final long serialVersionUID = 4635338282779368807L;
	}

	final class WordWrapAction extends AbstractAction {
		private WordWrapAction() {
			super("Word Wrap");
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// Reads the current flag and stores its negation, so each invocation flips word wrap:
			// true becomes false, and the next call makes it true again.
			UserPreference.getInstance().setTextPaneWordWrap(!UserPreference.getInstance().getTextPaneWordWrap());
			// The preference is written before the refresh is requested, so a refresh that reads
			// it sees the new value.
			Application.getInstance().getDesktop().updateTextView();
		}

		private static final long serialVersionUID = 6199789421452505395L;
	}

	/**
	 * All actions are created here once, so every getter returns the same instance on each call,
	 * and menus and key maps that share an action also share its enabled state. The actions read
	 * textArea only when they fire, not while being constructed.
	 */
	public TeraScribeTextAreaActions(TextAreaT textArea) {
		this.textArea = textArea;
		addLineBreakAction = new AddLineBreakAction();
        capitaliseAction = new CapitaliseAction();
        commentAction = new CommentAction();
        excludeAction = new ExcludeAction();
        printAction = new PrintAction();
        removeOutmostTagAction = new RemoveOutmostTagAction();
        removeTagsAction = new RemoveTagsAction();
        shiftLeftAction = new ShiftLeftAction();
        shiftRightAction = new ShiftRightAction();
        toggleQuotesAction = new ToggleQuotesAction();
        toLowercaseAction = new ToLowercaseAction();
        toUppercaseAction = new ToUppercaseAction();
        wordWrapAction = new WordWrapAction();
	}

	/**
	 * Each getter returns the instance built in the constructor, never a new one.
	 */
	public TeraScribeTextAreaActions<TextAreaT>.AddLineBreakAction getAddLineBreakAction() {
		return addLineBreakAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.CapitaliseAction getCapitaliseAction() {
		return capitaliseAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.CommentAction getCommentAction() {
		return commentAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.ExcludeAction getExcludeAction() {
		return excludeAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.PrintAction getPrintAction() {
		return printAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.RemoveOutmostTagAction getRemoveOutmostTagAction() {
		return removeOutmostTagAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.RemoveTagsAction getRemoveTagsAction() {
		return removeTagsAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.ShiftLeftAction getShiftLeftAction() {
		return shiftLeftAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.ShiftRightAction getShiftRightAction() {
		return shiftRightAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.ToggleQuotesAction getToggleQuotesAction() {
		return toggleQuotesAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.ToLowercaseAction getToLowercaseAction() {
		return toLowercaseAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.ToUppercaseAction getToUppercaseAction() {
		return toUppercaseAction;
	}

	public TeraScribeTextAreaActions<TextAreaT>.WordWrapAction getWordWrapAction() {
		return wordWrapAction;
	}

	/**
	 * The area every action edits; it is fixed for the lifetime of this object and is not
	 * null-checked here.
	 */
	private final TextAreaT textArea;

	/**
	 * One final field per action, all set in the constructor.
	 */
	private final TeraScribeTextAreaActions<TextAreaT>.AddLineBreakAction addLineBreakAction;
	private final TeraScribeTextAreaActions<TextAreaT>.CapitaliseAction capitaliseAction;
	private final TeraScribeTextAreaActions<TextAreaT>.CommentAction commentAction;
	private final TeraScribeTextAreaActions<TextAreaT>.ExcludeAction excludeAction;
	private final TeraScribeTextAreaActions<TextAreaT>.PrintAction printAction;
	private final TeraScribeTextAreaActions<TextAreaT>.RemoveOutmostTagAction removeOutmostTagAction;
	private final TeraScribeTextAreaActions<TextAreaT>.RemoveTagsAction removeTagsAction;
	private final TeraScribeTextAreaActions<TextAreaT>.ShiftLeftAction shiftLeftAction;
	private final TeraScribeTextAreaActions<TextAreaT>.ShiftRightAction shiftRightAction;
	private final TeraScribeTextAreaActions<TextAreaT>.ToggleQuotesAction toggleQuotesAction;
	private final TeraScribeTextAreaActions<TextAreaT>.ToLowercaseAction toLowercaseAction;
	private final TeraScribeTextAreaActions<TextAreaT>.ToUppercaseAction toUppercaseAction;
    private final TeraScribeTextAreaActions<TextAreaT>.WordWrapAction wordWrapAction;
}
