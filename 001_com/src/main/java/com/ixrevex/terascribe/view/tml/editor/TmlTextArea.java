/*
 * Turns the syntax-highlighting text area into a TML editor. The constructor wires up
 * auto-completion, a tag-highlighting parser, an optional spell-checking parser, folding, tab
 * emulation and key bindings, and the theme, font and wrap settings come from the user
 * preferences. Find and replace share one pair of document offsets for the last match: the find,
 * mark and replace methods read and move them, and -1 in both means there is no current match.
 * Undo goes through a nested manager that keeps an UndoActions object in step with every recorded
 * edit. perfromFindNext also tallies matches per file name in a list exposed by getSpecCount.
 */
package com.ixrevex.terascribe.view.tml.editor;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.TeraScribeBundleActivator;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.tml.LexerTmlToken;
import com.ixrevex.terascribe.model.tml.RstaTmlParser;
import com.ixrevex.terascribe.model.tml.RstaTmlToken;
import com.ixrevex.terascribe.model.tml.TmlCompletionProvider;
import com.ixrevex.terascribe.model.tml.TmlDocument;
import com.ixrevex.terascribe.model.tml.TmlSpellingParser;
import com.ixrevex.terascribe.util.FindAndReplaceCount;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.util.UndoActions;
import com.ixrevex.terascribe.util.Undoable;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.text.GoToLineAction;
import com.ixrevex.terascribe.view.text.TeraScribeTextArea;
import com.ixrevex.terascribe.view.text.TeraScribeTextAreaActions;
import com.ixrevex.terascribe.view.text.TeraScribeTextAreaHelper;
import com.ixrevex.terascribe.view.text.TeraScribeTextAreaPopupMenu;
import com.ixrevex.terascribe.view.tml.dialog.InsertMetaTagAction;
import com.ixrevex.terascribe.view.tml.dialog.MetaTagDialog;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.datatransfer.FlavorEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

import javax.swing.Action;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.UndoableEditEvent;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.TabSet;
import javax.swing.text.TabStop;
import javax.swing.undo.UndoManager;

import org.fife.ui.autocomplete.AutoCompletion;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.RSyntaxTextAreaEditorKit;
import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rsyntaxtextarea.Token;
import org.fife.ui.rsyntaxtextarea.spell.SpellingParser;
import org.fife.ui.rtextarea.RUndoManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TMLの編集領域.
 * 
 */
public class TmlTextArea
	extends RSyntaxTextArea
	implements TeraScribeTextArea, FindAndReplaceable, Undoable
{
	/**
	 * Undo manager that recomputes the enabled state of its UndoActions after each edit it
	 * records.
	 */
	private static final class TmlTextAreaUndoManager
		extends RUndoManager
	{
		public TmlTextAreaUndoManager(final TmlTextArea textArea)
		{
			super(textArea);
		}
		
		public UndoActions getUndoActions()
		{
			return undoActions;
		}
		
		@Override
		public void undoableEditHappened(final UndoableEditEvent e)
		{
			// The superclass records the edit first, so syncEnabled sees the undo stack with this
			// edit already on it.
			super.undoableEditHappened(e);
			
			// The field initializer runs only after the superclass constructor returns, so a
			// callback during that construction would find the field still null.
			if (undoActions != null) {
				undoActions.syncEnabled();
			}
		}
		
		private final UndoActions undoActions = new UndoActions(this);
		
	}
	
	// -------------------------------------------------
	
	public TmlTextArea()
	{
		this(new TmlDocument());
	}
	
	/**
	 * Preconditions.checkNotNull throws NullPointerException for a null document before the
	 * superclass ever sees it.
	 */
	TmlTextArea(final TmlDocument document)
	{
		super(Preconditions.checkNotNull(document));
		// Field initializers such as logger and actions have already run by this point, because
		// they execute right after super returns, so the helper receives a non-null logger.
		helper = new TeraScribeTextAreaHelper<TmlTextArea>(logger, this);
		
		// Add an auto-completion function
		AutoCompletion autoCompletion = new AutoCompletion(new TmlCompletionProvider());
		// Completion pops up on its own 200 ms after typing and shows a description window next to
		// the list.
		autoCompletion.setShowDescWindow(true);
		autoCompletion.install(this);
		autoCompletion.setAutoActivationEnabled(true);
		autoCompletion.setAutoActivationDelay(200);
		
		// Apply a parser for highlighting tags
		addParser(new RstaTmlParser(TeraScribeBundleActivator.getRegistries()));
		
		// Apply a parser for spell-checking
		Optional<SpellingParser> spellingParser = TmlSpellingParser.getInstance();
		// Spell checking is added only when the spelling parser instance is available; otherwise
		// the editor runs without it.
		if (spellingParser.isPresent()) {
			addParser(spellingParser.get());
		}
		
		setCodeFoldingEnabled(true);
		setTransferHandler(new TmlTextAreaTransferHandler());
		
		// Other occurrences of the identifier at the caret are highlighted after a 500 ms pause.
		setMarkOccurrences(true);
		setMarkOccurrencesDelay(500);
		
		setSyntaxEditingStyle("text/tml");
		
		// Tabs are typed as spaces; setTabSize is overridden below and also builds pixel tab
		// stops.
		setTabsEmulated(true);
		setTabSize(4);
		
		// Show tool-tip
		setUseFocusableTips(true);
		
		// ここでも設定する
		updateTextView();
		
		// Ctrl+Hの設定
		getInputMap().put(KeyStroke.getKeyStroke("control H"), "none");
		
		// PrintAction
		getActionMap().put(PRINT_KEY, actions.getPrintAction());
		
		// ShiftLeftAction, ShiftRightAction
		getInputMap().put(actions.getShiftLeftAction().getKeyStroke(), actions.getShiftLeftAction());
		// Each shift action is bound to the keystroke that the action itself reports.
		getInputMap().put(actions.getShiftRightAction().getKeyStroke(), actions.getShiftRightAction());
		
		// InsertMetaTag
		getActionMap().put(INSERT_METATAG_KEY, new InsertMetaTagAction(this));
		
		// Go-To-Line
		getActionMap().put(ApplicationFrame.GoToLineActionKey, new GoToLineAction(this));
	}
	
	@Override
	public void addLineBreak() {
		helper.addLineBreak();
	}
	
	@Override
	public void cleanUp() {
		// A fresh empty TmlDocument is installed first, which passes the type check in
		// setDocument.
		setDocument(new TmlDocument());
		helper.cleanUp();
	}
	
	@Override
	public void clearFoundResult()
	{
		// Only the selection collapses to offset 0; the stored match offsets are left as they are.
		select(0, 0);
	}
	
	@Override
	public void commentOutSelection() {
		helper.commentOutSelection();
	}
	
	@Override
	public TeraScribeTextAreaPopupMenu<?> createPopupMenu()
	{
		TeraScribeTextAreaPopupMenu<TmlTextArea> popupMenu = new TeraScribeTextAreaPopupMenu<TmlTextArea>(helper.getSelectedColumns(), this);
		
		// getSelectedText returns null when the selection is empty, so the format and shift items
		// are disabled then.
		boolean enabled = (getSelectedText() != null);
		popupMenu.getFormatMenu().setEnabled(enabled);
		popupMenu.getShiftLeftMenu().setEnabled(enabled);
		popupMenu.getShiftRightMenu().setEnabled(enabled);
		
		// The separate-window entry appears only if some caller has registered an action under
		// this key.
		Action openWindowAction = getActionMap().get(OPEN_SEPARATE_WINDOW_KEY);
		if (openWindowAction != null) {
			popupMenu.addSeparator();
			popupMenu.add(openWindowAction);
		}
		return popupMenu;
	}
	
	@Override
	public void discardAllEdits()
	{
		// The manager stays: it is the one listening to the document.
		super.discardAllEdits();
		getUndoActions().syncEnabled();
	}
	
	@Override
	public void excludeFromOutput() {
		helper.excludeFromOutput();
	}
	
	@Override
	public void findEnd()
	{
		// Nothing to do
	}
	
	@Override
	public boolean findNext(final Matcher matcher)
	{
		// -1 comes from initSearchTask or from a failed search, so findNext keeps returning false
		// until initSearchUnit sets both offsets to 0.
		if (lastFoundEnd == -1) {
			return false;
		}
		
		// Matching runs on the text after the previous match, so offsets from the matcher are
		// relative to lastFoundEnd. Example: lastFoundEnd 10 and a match at 3..7 in the substring
		// give a stored match of 13..17.
		matcher.reset(getText().substring(lastFoundEnd));
		
		boolean found = matcher.find();
		
		if (found) {
			lastFoundStart = (lastFoundEnd + matcher.start());
			lastFoundEnd += matcher.end();
		} else {
			lastFoundStart = -1;
			lastFoundEnd = -1;
		}
		
		return found;
	}
	
	@Override
	public void findStart()
	{
		// Nothing to do
	}
	
	@Override
	public void flavorsChanged(final FlavorEvent e) {
		helper.flavorsChanged(e);
	}
	
	@Override
	public SyntaxScheme getDefaultSyntaxScheme()
	{
		return UserPreference.getInstance().getTmlTheme().getScheme();
	}
	
	@Override
	public final TmlDocument getDocument()
	{
		Document document = super.getDocument();
		// Throws IllegalStateException if the current document is not a TmlDocument.
		Preconditions.checkState(document instanceof TmlDocument);
		return (TmlDocument) document;
	}
	
	@Override
	public Color getForegroundForToken(final Token t)
	{
		// Tokens that did not come from the TML parser keep the default coloring.
		if (!(t instanceof RstaTmlToken)) {
			return super.getForegroundForToken(t);
		}
		
		RstaTmlToken tmlToken = (RstaTmlToken) t;
		
		// Tokens flagged as excluded are drawn in gray, whatever their normal syntax color is.
		if (tmlToken.getLexerToken().getFlags().contains(LexerTmlToken.Flag.EXCLUDED)) {
			return Color.GRAY;
		}
		
		return super.getForegroundForToken(tmlToken);
	}
	
	@Override
	public boolean getScrollableTracksViewportWidth()
	{
		// If Word Wrap is enabled, we do nothing.
		if (UserPreference.getInstance().getTextPaneWordWrap()) {
			// Returning false lets the text grow wider than the viewport, so long lines scroll
			// horizontally instead of wrapping.
			return super.getScrollableTracksViewportWidth();
		}
		
		return false;
	}
	
	public List<FindAndReplaceCount> getSpecCount()
	{
		return specCount;
	}
	
	@Override
	public TeraScribeTextAreaActions<?> getTextAreaActions()
	{
		return actions;
	}
	
	public String getTextFrom(final int offs)
	{
		// Returns a string that contains the content of the text area from the character at the specified index to the end of the text area.
		// If the from-offset is just after the end of the text area, then no exceptions occur and an empty string is returned instead.
		int len = getDocument().getLength();
		
		// An offset outside the document makes getText throw; that exception is caught below and
		// also yields "".
		if (offs == len) {
			return "";
		}
		
		try {
			return getText(offs, len - offs);
		} catch (Exception e) {
			return "";
		}
	}
	
	@Override
	public boolean getUnderlineForToken(final Token t)
	{
		// Non-TML tokens use the default underline rule.
		if (!(t instanceof RstaTmlToken)) {
			return super.getUnderlineForToken(t);
		}
		
		RstaTmlToken tmlToken = (RstaTmlToken) t;
		// Only tokens flagged as obsolete or removed are underlined.
		if (tmlToken.getLexerToken().getFlags().contains(LexerTmlToken.Flag.OBSOLETE)
				|| tmlToken.getLexerToken().getFlags().contains(LexerTmlToken.Flag.REMOVED))
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	public UndoActions getUndoActions()
	{
		// The cast holds because getUndoManager and createUndoManager both only ever store a
		// TmlTextAreaUndoManager.
		return ((TmlTextAreaUndoManager) getUndoManager()).getUndoActions();
	}
	
	@Override
	public UndoManager getUndoManager()
	{
		// Created lazily and shared with createUndoManager, so both methods return the same
		// instance.
		if (undoManager == null) {
			undoManager = new TmlTextAreaUndoManager(this);
		}
		
		return undoManager;
	}
	
	public void initSearchTask(final Matcher matcher, final SearchCondition condition) {
		// Both offsets set to -1 make findNext fail until initSearchUnit is called.
		lastFoundStart = -1;
		lastFoundEnd = -1;
	}
	
	@Override
	public void initSearchUnit(final Matcher matcher) {
		// Both offsets set to 0 make the next findNext search from the start of the document.
		lastFoundStart = 0;
		lastFoundEnd = 0;
	}
	
	public void insertMetaTag()
	{
		MetaTagDialog dialog = new MetaTagDialog();
		// If the dialog is confirmed, the tag text replaces the selection, or is inserted at the
		// caret when nothing is selected.
		if (dialog.showDialog()) {
			replaceSelection(dialog.getMetaTagText());
		}
	}
	
	public void insertOrReplaceText(String text)
	{
		if (text == null) {
			return;
		}
		
		int currentCaretPosition = this.getCaretPosition();
		
		// indexOf finds the first placeholder and replaceAll then removes every one, so the caret
		// aims at where the first one stood. Example: a placeholder at index 3 with insertion at
		// offset 40 puts the caret at 43.
		int placeholderIndex = text.indexOf(PLACEHOLDER);
		if (placeholderIndex > -1) {
			text = text.replaceAll(PLACEHOLDER, "");
		}
		
		String selectedText = this.getSelectedText();
		// The caret target is measured in the text after the placeholder is removed, counted from
		// where the text is inserted; -1 means the caret is left where it is.
		int caretPosition = (placeholderIndex == -1) ? -1 : ((selectedText != null && selectedText.trim().length() > 0) ? getSelectionStart() : currentCaretPosition) + placeholderIndex;
		
		// A selection made only of whitespace counts as no selection, so the text is inserted at
		// the caret instead.
		if (selectedText != null && selectedText.trim().length() > 0) {
			// 選択したテキストがある場合は、取り込み先エディターに挿入
			replaceSelection(text);
			this.requestFocusInWindow();
			setPositionOfCaret(caretPosition);
		} else {	
			// 現在のカーソルの位置に挿入
			try {
				this.getDocument().insertString(currentCaretPosition, text, null);
				this.requestFocusInWindow();
				setPositionOfCaret(caretPosition);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
	
	@Override
	public void insertText(final int pos, final String text) {
		helper.insertText(pos, text);
	}
	
	public void insertTextWithPlaceholder(String text)
	{
		if (text == null) {
			return;
		}
		
		int currentCaretPosition = this.getCaretPosition();
		
		int placeholderIndex = text.indexOf(PLACEHOLDER);
		
		String selectedText = this.getSelectedText();
		// The caret target is counted from the caret, not from the selection start, and it is used
		// only when nothing is selected. Example: caret 20 and a placeholder at index 5 give 25.
		int caretPosition = (placeholderIndex == -1) ? -1 : currentCaretPosition + placeholderIndex;
		
		if (placeholderIndex != -1) {
			// quoteReplacement keeps any $ or \ in the selected text literal when it takes the
			// placeholder's place.
			text = text.replaceAll(PLACEHOLDER, Matcher.quoteReplacement(selectedText != null ? selectedText : ""));
			replaceSelection(text);
			this.requestFocusInWindow();
			
			if (selectedText == null) {
				setPositionOfCaret(caretPosition);
			}
		} else {	
			// 現在のカーソルの位置に挿入
			try {
				// Without a placeholder the text goes in at the caret and any selection is left in
				// place.
				this.getDocument().insertString(currentCaretPosition, text, null);
				this.requestFocusInWindow();
				setPositionOfCaret(caretPosition);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
	}
	
	@Override
	public boolean isSearchable()
	{
		// For inactive or empty content, we skip this pane.
		if (!isEditable() || !isEnabled()) {
			return false;
		} else {
			return (getText() != null && getText().length() > 0);
		}
	}
	
	@Override
	public void markFoundResult()
	{
		// After a failed search both offsets are -1.
		grabFocus();
		select(lastFoundStart, lastFoundEnd);
	}
	
	// Replaces the currently selected string with the replace string and performs the Find Next process.
	public boolean performReplace(final Matcher matcher, final SearchCondition condition, final String replaceString)
	{
		// perfromFindNext selects its match, which leaves the caret at lastFoundEnd; any other
		// caret position means there is no current match to replace, so the method only searches.
		if (getCaretPosition() != lastFoundEnd) {
			// Execute the Find Next process.
			return perfromFindNext(matcher, condition, "");
		}
		
		// The caret lands just after the replacement, so a search that is not from the top
		// continues after it. Example: a match at 10..14 replaced by "abc" puts the caret at 13.
		replaceSelection(replaceString);
		
		// Position the cursor at the end of the replaced string and execute the Find Next process.
		setCaretPosition(lastFoundStart + replaceString.length());
		
		return perfromFindNext(matcher, condition, "");
	}
	
	public int performReplaceAll(final Matcher matcher, final SearchCondition condition, final String replaceString)
	{
		// The search starts at offset 0 when the search is from the top, and otherwise at the
		// caret.
		int start = condition.isFromTop() ? 0 : getCaretPosition();
		return replaceAllFrom(start, matcher, replaceString);
	}
	
	// Returns whether the given pattern appears from the search start, selects it and adds it to the total number of occurrences.
	public boolean perfromFindNext(final Matcher matcher, final SearchCondition condition, final String fileName) {
		int start = condition.isFromTop() ? 0 : getCaretPosition();
		int len = getDocument().getLength();
		
		// When the start is at the end of the document there is nothing to search, and the stored
		// offsets stay unchanged.
		if (start == len) {
			return false;
		}
		
		try {
			// The matcher sees only the text from start onward, so its offsets are shifted by
			// start. Example: start 50 and a match at 2..6 select 52..56.
			matcher.reset(getText(start, len - start));
		} catch (Exception e) {
			lastFoundStart = -1;
			lastFoundEnd = -1;
			
			return false;
		}
		
		boolean found = matcher.find();
		
		if (found) {
			lastFoundStart = (start + matcher.start());
			lastFoundEnd = (start + matcher.end());
			select(lastFoundStart, lastFoundEnd);
		} else {
			lastFoundStart = -1;
			lastFoundEnd = -1;
		}
		
		if (found) {
			// Matches are tallied under the given file name; callers in this class pass "".
			incrementCount(fileName);
		}
		
		return found;
	}
	
	@Override
	public void printContent() {
		helper.printContent();
	}
	
	@Override
	public void removeOutmostTag() {
		helper.removeOutmostTag();
	}
	
	@Override
	public void removeTags() {
		helper.removeTags();
	}
	
	public void removeText(final int pos, final int length)
	{
		try {
			getDocument().remove(pos, length);
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}
	
	@Override
	public void replace(final String replaceString)
	{
		// Without a current match nothing is replaced.
		if (lastFoundStart == -1 || lastFoundEnd == -1) {
			return;
		}
		
		// diff is the new length minus the old one. Example: match 5..8 replaced by "xy" gives
		// diff -1, and the stored offsets become 4 and 7.
		int diff = replaceString.length() - (lastFoundEnd - lastFoundStart);
		
		try {
			// If the document replace throws, the offsets stay unchanged.
			getDocument().replace(lastFoundStart, (lastFoundEnd - lastFoundStart), replaceString, null);
			lastFoundStart += diff;
			lastFoundEnd += diff;
		} catch (Exception e) {
			// Nothing to do
		}
	}
	
	@Override
	public int replaceAll(final Matcher matcher, final String replaceString) {
		return replaceAllFrom(0, matcher, replaceString);
	}
	
	public void replaceSelection(final String content, final int placeholderIndexInContent)
	{
		// The replaced content starts at the lower of dot and mark, whichever way the selection
		// was dragged. Example: dot 30, mark 20 and index 4 give 24.
		int placeholderIndex = Math.min(getCaret().getDot(), getCaret().getMark()) + placeholderIndexInContent;
		super.replaceSelection(content);
		setPositionOfCaret(placeholderIndex);
	}
	
	@Override
	public void setDocument(final Document document)
	{
		// Rejects any document that is not a TmlDocument with IllegalStateException.
		Preconditions.checkState(document instanceof TmlDocument);
		super.setDocument(document);
	}
	
	public void setPositionOfCaret(final int caretPosition)
	{
		// -1 leaves the caret where it is. The move is queued with invokeLater, so it runs after
		// the event being handled now has finished.
		if (caretPosition != -1) {
			SwingUtilities.invokeLater(new Runnable() {
				
				@Override
				public void run() {
					setCaretPosition(caretPosition);
				}
			});
		}
	}
	
	@Override
	public void setSize(final Dimension d) {
		// When Word Wrap is disabled, keep the editor at least as wide as its parent.
		if (!UserPreference.getInstance().getTextPaneWordWrap()) {
			// The passed Dimension itself is changed. Example: parent width 800 and a requested
			// width 600 make d.width 800.
			if (d.width < getParent().getSize().getWidth()) {
				d.width = (int) getParent().getSize().getWidth();
			}
		}
		super.setSize(d);
	}
	
	@Override
	public void setTabSize(final int size)
	{
		super.setTabSize(size);
		// The tab width is the width of 'w' in the preference font times size. Example: 'w' 8 px
		// wide and size 4 give stops at 32, 64, up to 320.
		FontMetrics fm = getFontMetrics(UserPreference.getInstance().getTextPaneFont());
		int charWidth = fm.charWidth('w');
		int tabWidth = charWidth * size;
		
		tabs = new TabStop[10];
		
		for (int j = 0; j < tabs.length; j++) {
			int tab = j + 1;
			tabs[j] = new TabStop(tab * tabWidth);
		}
		
		TabSet tabSet = new TabSet(tabs);
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		// The attribute set is never applied to the document; the tab size is set through the superclass.
		StyleConstants.setTabSet(attributes, tabSet);
	}
	
	@Override
	public void setText(final String text)
	{
		try {
			Document doc = getDocument();
			// The text is swapped through the document as a remove followed by an insert, and the
			// caret then returns to the top.
			doc.remove(0, doc.getLength());
			doc.insertString(0, text, null);
			setCaretPosition(0);
		} catch (Exception ioe) {
			ioe.printStackTrace();
		}
	}
	
	@Override
	public final void shiftText(final boolean right)
	{
		// Reuses the library's insert-tab and decrease-indent editor actions, called directly with
		// no triggering event.
		if (right) {
			(new RSyntaxTextAreaEditorKit.InsertTabAction()).actionPerformedImpl(null, this);
		} else {
			(new RSyntaxTextAreaEditorKit.DecreaseIndentAction()).actionPerformedImpl(null, this);
		}
	}
	
	@Override
	public void toggleQuotes() {
		helper.toggleQuotes();
	}
	
	@Override
	public void updateActionsState(final boolean havingSelection) {
		helper.updateActionsState(havingSelection);
	}
	
	public void updateTextView()
	{
		// The theme is applied before the font and the wrap setting from the same preferences.
		UserPreference.getInstance().getTmlTheme().apply(this);
		
		// Sets the font
		setFont(UserPreference.getInstance().getTextPaneFont());
		
		// Sets Word Wrap if necessary.
		setLineWrap(UserPreference.getInstance().getTextPaneWordWrap());
	}
	
	@Override
	protected Document createDefaultModel() {
		// Every constructor hands a TmlDocument to the superclass, so a default model is never
		// meant to be built here.
		throw new IllegalStateException();
	}
	
	@Override
	protected RUndoManager createUndoManager() {
		// The superclass calls this while it is being constructed, before this class's field
		// initializers run; checking for null keeps a single manager shared with getUndoManager.
		if (undoManager == null) {
			undoManager = new TmlTextAreaUndoManager(this);
		}
		return undoManager;
	}
	
	// INTERNALS ONLY BELOW THIS POINT
	
	// Returns the count entry for the given file and spec name, or null if there is none.
	private FindAndReplaceCount findspecCount(final String fileName, final String specName)
	{
		// Linear scan that returns the first entry whose file path and unit name both match.
		for (FindAndReplaceCount findAndReplaceTargetHelper : specCount) {
			if (findAndReplaceTargetHelper.getFileNamePath().equals(fileName) && findAndReplaceTargetHelper.getSearchUnitName().equals(specName)) {
				return findAndReplaceTargetHelper;
			}
		}
		
		return null;
	}
	
	// Adds a count entry for the file if it does not exist, otherwise increments its occurrences.
	private void incrementCount(final String fileName) {
		// The unit name is always "" here. A new entry is added the first time a file name is
		// seen; after that its occurrences are incremented.
		FindAndReplaceCount findCount = findspecCount(fileName, "");
		if (findCount == null) {
			findCount = new FindAndReplaceCount(fileName, "");
			specCount.add(findCount);
		} else {
			findCount.incrementOccurences();
		}
	}
	
	private int replaceAllFrom(final int start, final Matcher matcher, final String replaceString)
	{
		try {
			int len = getDocument().getLength();
			
			if (start == len) {
				return 0;
			}
			
			// The matcher works on a snapshot taken before any replacement, so its positions go
			// out of step with the live document as it is edited.
			matcher.reset(getText(start, len - start));
			
			int count = 0;
			boolean result = matcher.find();
			
			if (result) {
				// Shift of the document positions caused by the replacements made so far
				int offset = 0;
				do {
					int replaceStart = start + matcher.start() + offset;
					int replaceEnd = start + matcher.end() + offset;
					
					getDocument().replace(replaceStart, replaceEnd - replaceStart, replaceString, null);
					offset += replaceString.length() - (matcher.end() - matcher.start());
					
					count++;
					result = matcher.find();
				} while (result);
			}
			
			// Returns the number of replacements; 0 when start is at the end of the document or
			// when any exception occurs.
			return count;
		} catch (Exception e) {
			return 0;
		}
	}
	
	
	// MEMBER VARIABLES
	
	private final TeraScribeTextAreaActions<TmlTextArea> actions = new TeraScribeTextAreaActions<TmlTextArea>(this);
	
	/**
	 * Receives most of the shared editing commands that this class forwards.
	 */
	private final TeraScribeTextAreaHelper<TmlTextArea> helper;
	
	/**
	 * lastFoundStart and lastFoundEnd are document offsets of the current match; -1 in both means
	 * there is none.
	 */
	private int lastFoundStart = -1;
	private int lastFoundEnd = -1;
	
	private final Logger logger = LoggerFactory.getLogger(TmlTextArea.class);
	
	/**
	 * One count entry per file name and unit name pair, filled by incrementCount.
	 */
	private final List<FindAndReplaceCount> specCount = new ArrayList<FindAndReplaceCount>();
	
	/**
	 * Rebuilt with ten stops on every setTabSize call.
	 */
	private TabStop[] tabs = null;
	
	// set by createUndoManager while the superclass is constructed, so it takes no initializer
	private TmlTextAreaUndoManager undoManager;
	
	// Action keys
	// The key of the action opening a separate window
	public static String OPEN_SEPARATE_WINDOW_KEY = "openwindow";
	//	The string representing the PrintAction
	public static String PRINT_KEY = "printEditPane";
	
	//  The string representing the InsertMetaTag
	public static String INSERT_METATAG_KEY = "insertMetaTag";
	
	// The string representing a placeholder in text
	public static String PLACEHOLDER = new String(new char[] {180});
	
}
