package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.model.file.TafOrTcfFile;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.text.TextFindAndReplacer;
import com.ixrevex.terascribe.util.FindAndReplaceCount;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.util.SearchTask;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.component.SeparateEditWindow;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.regex.Matcher;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class TafOrTcfFileFrame extends FileFrame implements ActionListener, ListSelectionListener {

	/**
	 * Search unit over a spec's ID; a replacement writes the new text back as the ID and refreshes
	 * its row in the actions table.
	 */
	private final class QuerySpecificationNameSearchUnit extends TextFindAndReplacer {

		/**
		 * @param target
		 */
		QuerySpecificationNameSearchUnit(String target, QuerySpecification spec) {
			super(target);
			this.spec = spec;
		}

		@Override
		public void replace(String replaceString) {
			super.replace(replaceString);

			spec.setID(text);
			actionsTable.updataNode(spec);
		}

		@Override
		public int replaceAll(Matcher matcher, String replaceString) {
			int count = super.replaceAll(matcher, replaceString);

			// add count
			incrementCount(count, spec);

			spec.setID(text);
			actionsTable.updataNode(spec);

			return count;
		}

		QuerySpecification spec = null;
	}

	/**
	 * Search unit over one result text of a spec. index selects the text: 0 results, 1 no-results,
	 * 2 error, and it is also the tab chosen in the result view.
	 */
	private final class QuerySpecificationResultSearchUnit extends TextFindAndReplacer {

		/**
		 * @param target
		 */
		QuerySpecificationResultSearchUnit(String target, int index, QuerySpecification spec) {
			super(target);

			this.index = index;
			this.spec = spec;
		}

		@Override
		public void clearFoundResult() {
			TmlTextArea pane = resultView.getSelectedEditPane();
			if (pane != null && pane.isEnabled()) {
				pane.select(0, 0);
			}
		}

		@Override
		public void findStart() {
			if (resultView != null) {
				resultView.setSelectedIndex(index);
			}
		}

		@Override
		public void markFoundResult() {
			TmlTextArea pane = resultView.getSelectedEditPane();
			if (pane != null && pane.isEnabled()) {
				pane.grabFocus();
				pane.select(lastFoundStart, lastFoundEnd);
			}
		}

		@Override
		public void replace(String replaceString) {
			// Does nothing unless a match has been found; otherwise the selected text in the pane
			// is replaced before the unit's own text is updated.
			if (lastFoundStart == -1 || lastFoundEnd == -1) {
				return;
			}

			TmlTextArea pane = resultView.getSelectedEditPane();
			if (pane != null && pane.isEnabled()) {
				pane.replaceSelection(replaceString);
			}

			super.replace(replaceString);
		}

		@Override
		public int replaceAll(Matcher matcher, String replaceString) {
			int count = super.replaceAll(matcher, replaceString);
			// add count
			incrementCount(count, spec);

			// An index other than 0, 1 or 2 counts the replacements but stores no text in the
			// spec.
			if (index == 0) {
				spec.setResultsHTML(text);
			} else if (index == 1) {
				spec.setNoResultsHTML(text);
			} else if (index == 2) {
				spec.setErrorHTML(text);
			}

			return count;
		}

		int index = -1;
		QuerySpecification spec = null;
	}

	/**
	 * Stands in for a spec whose action window is not open; it can only find, and opens the window
	 * on a match so that replacement happens there.
	 */
	private final class QuerySpecificationSearchUnit implements FindAndReplaceable {
		/**
		 * @param action
		 */
		public QuerySpecificationSearchUnit(QuerySpecification action) {
			this.spec = action;
		}

		ArrayList<String> texts = new ArrayList<String>();
		QuerySpecification spec;

		@Override
		public void clearFoundResult() {
			// DO NOT IMPLEMENT
		}

		@Override
		public void findEnd() {
			// DO NOT IMPLEMENT
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixrevex.terascribe.util.FindAndReplaceable#findNext(java.util.regex.Matcher)
		 */
		@Override
		public boolean findNext(Matcher matcher) {
			if (!isSearchable()) {
				return false;
			}

			// Only reports whether any text of the spec matches; the exact match position is found
			// later in the action window.
			for (String text : texts) {
				if (StringUtil.isEmpty(text)) {
					continue;
				}

				matcher.reset(text);

				boolean found = matcher.find();
				if (found) {
					return found;
				}
			}

			return false;

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixrevex.terascribe.util.FindAndReplaceable#findStart()
		 */
		@Override
		public void findStart() {
			// DO NOT IMPLEMENT
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixrevex.terascribe.util.FindAndReplaceable#initSearchUnit(java.util.regex.Matcher)
		 */
		@Override
		public void initSearchUnit(Matcher matcher) {
			// The texts list is filled by the spec itself.
			if (this.spec != null) {
				this.spec.addSearchUnit(texts);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixrevex.terascribe.util.FindAndReplaceable#isSearchable()
		 */
		@Override
		public boolean isSearchable() {

			return true;

		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixrevex.terascribe.util.FindAndReplaceable#markFoundResult()
		 */
		@Override
		public void markFoundResult() {
			// Find or open the action window of this spec
			ActionWindow window = getOrCreateActionWindow(spec);

			// Remove this unit from the head of the search list
			if (task.getSearchList().size() > 0 && task.getSearchList().getFirst() == this) {
				task.getSearchList().removeFirst();
			}
			// Continue the search inside the action window
			if (window != null) {
				task.getSearchList().addFirst(window);
			}

			// findNext is run later on the event thread, once the window just opened or focused
			// has been set up.
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					task.findNext();
				}
			});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see com.ixrevex.terascribe.util.FindAndReplaceable#replace(java.lang.String)
		 */
		@Override
		public void replace(String replaceString) {
			// DO NOT IMPLEMENT
		}

		/* (non-Javadoc)
		 * @see com.ixrevex.terascribe.util.FindAndReplaceable#replaceAll(java.util.regex.Matcher, java.lang.String)
		 */
		@Override
		public int replaceAll(Matcher matcher, String replaceString) {
			return 0;
		}

	}

	protected ActionsTable actionsTable;
	/**
	 * Results Panel
	 */
	protected ActionResultView resultView;
	/** 保存当前文件中所有的InternalWindow实例。 */
	private ArrayList<TeraScribeInternalWindow> windowList;
	/**
	 * generated serial version id
	 */
	private static final long serialVersionUID = 3958574959303277229L;

	protected QuerySpecification currentSearchSpec = null;
	protected QuerySpecification lastFoundSpec = null;
	protected FindAndReplaceable lastFoundUnit = null;

	protected SearchTask task;

	private final ArrayList<FindAndReplaceCount> specCount = new ArrayList<FindAndReplaceCount>();

	/**
	 * Constructor
	 * 
	 * @param theFile
	 *            TAF file or TCF file
	 */
	public TafOrTcfFileFrame(TafOrTcfFile theFile) {
		super(theFile);

		actionsTable = new ActionsTable(this, theFile.getRootSpecification());
		resultView = new ActionResultView(this);
	}

	/**
	 * Marks the file as modified when a FileModifiedActionEvent is received.
	 * 
	 * @param e
	 *            Action
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// A window reported a modification of the file
		if (e instanceof FileModifiedActionEvent) {
			setFileModified(true);
		}

	}

	/**
	 * Add the window to the Desktop of this window.
	 * 
	 * Same as addWindow(child, true).
	 * 
	 * @param child
	 *            dynamic window
	 */
	public void addWindow(TeraScribeInternalWindow child) {

		addWindow(child, true);
	}

	/**
	 * Add the window to the Desktop of this window.
	 * 
	 * @param child
	 *            dynamic window
	 * @param locationAndSizeisSet
	 *            passed to the desktop when adding the window, controls setting its location and size.
	 */
	public void addWindow(TeraScribeInternalWindow child, boolean locationAndSizeisSet) {
		if (windowList == null) {
			windowList = new ArrayList<TeraScribeInternalWindow>();
		}
		windowList.add(child);
		getDesktopParent().addInternalFrame(child,locationAndSizeisSet);
		child.setParentFrame(this);
		child.setTitle();
	}

	/**
	 * to close all the subwindow maintained by this file
	 */
	public void closeAllWindows() {
		if (windowList != null) {
			// Works on a copy, because closing a window can remove it from windowList while the
			// loop is running.
			Object[] windows = windowList.toArray();

			for (Object window : windows) {
				if (window instanceof TeraScribeInternalWindow) {
					((TeraScribeInternalWindow) window).doDefaultCloseAction();
				}
			}
		}
	}

	/**
	 * subclass call to expand the specified specification node of the action table
	 * 
	 * @param spec
	 *            specified specification node to expand
	 */
	public void expandSpecification(final QuerySpecification spec) {
		if (actionsTable != null) {
			actionsTable.expandQuerySpecification(spec);
		}
	}

	@Override
	public boolean fileFrameClosing() {
		closeAllWindows();
		return super.fileFrameClosing();
	}

	/**
	 * Called when a match is found; selects the current spec in the actions table.
	 * 
	 * @param unit
	 *            the unit containing the match
	 */
	@Override
	public void firstFoundFor(FindAndReplaceable unit) {
		// The table selection changes only when the match is in a different spec, so focus is not
		// taken again for every match in the same spec.
		if (lastFoundSpec != currentSearchSpec) {
			actionsTable.grabFocus();
			actionsTable.setSelectionAt(currentSearchSpec);

			lastFoundSpec = currentSearchSpec;
		}

		lastFoundUnit = unit;
	}

	public ActionResultView getActionResultView() {
		return resultView;
	}

	public ActionsTable getActionsTable() {
		return actionsTable;
	}

	@Override
	public String getCurrentSpecName() {
		return currentSearchSpec.getDisplayTitle();
	}

	/**
	 * 查询分配给指定QuerySpecification节点的ActionWindow。
	 * 
	 * @param spec
	 *            specified QuerySpecification node
	 * @return ActionWindow related to specified QuerySpecification node, or null if none is open
	 */
	public ActionWindow getExistingActionWindow(QuerySpecification spec) {

		if (windowList == null) {
			return null;
		}
		ListIterator<TeraScribeInternalWindow> iter = windowList.listIterator();
		while (iter.hasNext()) {
			TeraScribeInternalWindow temp = iter.next();
			if (temp instanceof ActionWindow) {
				ActionWindow window = (ActionWindow) temp;

				if (window.getQuerySpecification() == spec) {
					return window;
				}
			}
		}
		return null;
	}

	/**
	 * 获取Action窗口 如果指定的QuerySpecification节点存在ActionWindow实例，则返回该Action窗口实例。 如果不存在ActionWindow实例， 则创建该QuerySpecification节点对应的ActionWindow实例。
	 * 
	 * @param spc
	 *            QuerySpecification node
	 * @return ActionWindow related to specified QuerySpecification node
	 */
	public ActionWindow getOrCreateActionWindow(QuerySpecification spc) {

		ActionWindow window = getExistingActionWindow(spc);

		// 如果不存在ActionWindow实例,创建该QuerySpecification节点对应的ActionWindow实例
		if (window == null) {
			// newActionWindow can return null, and then no window is added.
			window = spc.newActionWindow();

			if (window != null) {
				// false is passed to the desktop as locationAndSizeisSet for windows opened here.
				addWindow(window, false);
			}
		}
		return window;
	}

	/**
	 * 查询分配给指定QuerySpecification节点的ActionResultEditWindow；spec为null时查询SeparateEditWindow。
	 * 
	 * @param spec
	 *            TAF Query Specification节点
	 * @return 找到的窗口实例，如果不存在则返回null。
	 */
	@SuppressWarnings("unchecked")
	public <T> T getSeparateEditWindow(QuerySpecification spec) {

		if (windowList == null) {
			return null;
		}

		for (TeraScribeInternalWindow temp : windowList) {

			// A null spec means any SeparateEditWindow; otherwise only the ActionResultEditWindow
			// of that exact spec instance is returned.
			if (spec != null) {// Case of ActionResultEditWindow

				if (temp instanceof ActionResultEditWindow) {
					ActionResultEditWindow window = (ActionResultEditWindow) temp;
					if (window.getQuerySpecification() == spec) {
						return (T) window;
					}
				}
			} else {// Case of SeparateEditWindow
				if (temp instanceof SeparateEditWindow) {
					return (T) temp;
				}
			}
		}
		return null;
	}

	@Override
	public ArrayList<FindAndReplaceCount> getSpectCountList() {
		return specCount;
	}

	@Override
	public void initSearchTask(Matcher matcher, SearchCondition condition) {
		if (task == null) {
			task = new SearchTask();
		} else {
			task.reset();
		}
		task.setMatcher(matcher);
		task.setOwner(this);

		lastFoundSpec = null;
		currentSearchSpec = null;
		lastFoundUnit = null;
	}

	/**
	 * Return true if the file is a debug file
	 * 
	 * @return true if the file is a debug file.
	 */
	public boolean isDebugFile() {
		return ((TafOrTcfFile) file).isDebugFile();
	}

	/**
	 * open action result window
	 * 
	 * @param spec
	 *            the specified query specification for which result will be open
	 * @param initIndex
	 *            the index of the result
	 */
	public void openActionResultWindow(QuerySpecification spec, int initIndex) {
		ActionResultEditWindow window = getSeparateEditWindow(spec);
		if (window == null) {
			window = new ActionResultEditWindow(spec, initIndex);
			window.setParentFrame(this);
			addWindow(window);
		} else {
			window.setSelectionIndex(initIndex);
		}

		// Sync the result window
		if (spec == resultView.getQuerySpecification()) {
			resultView.setSelectedIndex(initIndex);
		}

		window.showWindow();

	}

	/**
	 * Implement this operation as appropriate for the type of document and implements the code called when performing findNext.
	 * 
	 * @param matcher
	 *            Matcher
	 * @param condition
	 *            Search condition
	 * @return Found, true
	 */
	@Override
	public boolean performFindNext(Matcher matcher, SearchCondition condition) {
		boolean fromTop = condition.isFromTop();
		boolean resultOnly = condition.isResultOnly();

		if (!initSearchPosition(fromTop, resultOnly)) {
			return false;
		}

		boolean found = false;

		do {
			found = task.findNext();

			if (found) {
				// add count
				incrementCount(-1, null);
			}

			// If not found, and can't go to the next node, the search will stop.
		} while (!found && goToNextActionForSearch(resultOnly));

		if (!found) {
			// Clearing this makes a following performReplace do no replacement when the last
			// search failed.
			lastFoundUnit = null;
		}

		return found;
	}

	/**
	 * Replaces the last found match and searches for the next one.
	 * 
	 * @param matcher
	 *            Matcher
	 * @param condition
	 *            Search condition
	 * @param replaceString
	 *            replace pattern
	 * @return true if a next match was found
	 */
	@Override
	public boolean performReplace(Matcher matcher, SearchCondition condition, String replaceString) {

		// Only the unit of the last successful find is replaced; the search then continues from
		// the next match.
		if (lastFoundUnit != null) {
			lastFoundUnit.replace(replaceString);
		}

		return performFindNext(matcher, condition);
	}

	/**
	 * Subclass implements this operation as appropriate for the type of document replace code when performing the invoked method.
	 * 
	 * @param matcher
	 *            Matcher
	 * @param condition
	 *            Search condition
	 * @param replaceString
	 *            replace pattern
	 * @return number of replacement
	 */
	@Override
	public int performReplaceAll(Matcher matcher, SearchCondition condition, String replaceString) {
		boolean fromTop = condition.isFromTop();
		boolean resultOnly = condition.isResultOnly();

		// All specs from the start spec to the end of the tree are queued before a single
		// task.replaceAll call does the work.
		if (actionsTable.getRowCount() <= 1) {
			return 0;
		}

		QuerySpecification startSpec = null;

		if (!fromTop && actionsTable.getSelectedRowCount() != 0) {
			startSpec = actionsTable.getSelectedQuerySpecification();
		} else {
			startSpec = actionsTable.getActionAt(1);
		}

		do {
			addToSearchTask(startSpec, resultOnly);
			startSpec = getNextActionForSearch(startSpec);
		} while (startSpec != null);

		return task.replaceAll(replaceString);
	}

	@Override
	public ArrayList<FindAndReplaceCount> printSpecCountList() {
		ArrayList<FindAndReplaceCount> printableList = new ArrayList<FindAndReplaceCount>();
		for (FindAndReplaceCount foundSpec : specCount) {
			printableList.add(foundSpec);
		}

		return printableList;
	}

	/** reload the specified node from file */
	public void reloadSpecification(QuerySpecification spec) {
		if (actionsTable != null) {
			actionsTable.reloadNode(spec);
		}
	}

	/**
	 * 删除指定的TeraScribeInternalWindow
	 * 
	 * @param child
	 *            TeraScribeInternalWindow
	 */
	public void removeWindow(TeraScribeInternalWindow child) {
		if (windowList != null) {
			windowList.remove(child);
		}
	}

	/* look javadoc of FileFrame */
	@Override
	public void savaAsRunOnlyFile() {
		// Result panes are written back into the specs and each window saves its content before
		// the file itself is saved.
		if (resultView != null) {
			resultView.updateSpecificationResults();
		}
		saveWindows();
		super.savaAsRunOnlyFile();
	}

	/**
	 * 保存文档(saveAsFile)，修改了从FileFrame继承的此方法的行为，增加了保存本文档相关联Window中modified状态的内容 追加Save every TextArea Window.
	 * 
	 * @return 父类saveAsFile()的结果
	 */
	@Override
	public boolean saveAsFile() {

		if (resultView != null) {
			resultView.updateSpecificationResults();
		}

		// Save each window.
		saveWindows();

		return super.saveAsFile();
	}

	/**
	 * 保存文档(saveFile)，修改了从FileFrame继承的此方法的行为，增加了保存本文档相关联Window中modified状态的内容 追加Save every TextArea Window.
	 * 
	 * @return 父类saveFile()的结果
	 */
	@Override
	public boolean saveFile() {

		if (resultView != null) {
			resultView.updateSpecificationResults();
		}
		// Save each window.
		saveWindows();

		return super.saveFile();
	}

	/**
	 * 保存所有窗口
	 * 
	 */
	public void saveWindows() {
		// Get the window list
		if (windowList != null) {
			ListIterator<TeraScribeInternalWindow> iter = windowList.listIterator();
			while (iter.hasNext()) {
				iter.next().saveWindowContent();
			}
		}
	}

	/**
	 * Sets the file to be debugged or not
	 * 
	 * @param isDebug
	 *            true to debug the file.
	 */
	public void setDebugFile(boolean isDebug) {
		// The file is marked modified and the table root refreshed only when the flag really
		// changes.
		if (((TafOrTcfFile) file).isDebugFile() != isDebug) {
			((TafOrTcfFile) file).setDebugFile(isDebug);
			setFileModified(true);

			// Update the root of actionsTable
			actionsTable.updateTableRootNode();
		}
	}

	public void stopEditing() {
		if (actionsTable != null) {
			actionsTable.stopTableEditing();
		}
	}

	abstract public void updateInstanceVariableList(QuerySpecification spec);

	/** update spec node and related result pane */
	public void updateSpecification(QuerySpecification spec) {
		if (actionsTable != null) {
			actionsTable.updataNode(spec);
		}

		if (resultView != null && spec.needCheckResultStatus()) {
			resultView.updateResultPanesStatus();
		}
	}

	/** update the text view */
	@Override
	public void updateTextView() {
		if (resultView != null) {
			resultView.updateTextView();
		}
	}

	public void updateWindowsTitle() {
		// Get the window list
		if (windowList != null) {
			ListIterator<TeraScribeInternalWindow> iter = windowList.listIterator();
			while (iter.hasNext()) {
				iter.next().setTitle();
			}
		}
	}

	/** update result view */
	@Override
	public void valueChanged(final ListSelectionEvent e) {
		// Waits until the selection has settled; with an empty selection the result view is given
		// null.
		if (e.getValueIsAdjusting()) {
			return;
		}

		QuerySpecification spec = null;
		ListSelectionModel lsm = (ListSelectionModel) e.getSource();

		if (!lsm.isSelectionEmpty()) {
			int selectedRow = lsm.getMinSelectionIndex();
			spec = actionsTable.getActionAt(selectedRow);
		}

		resultView.setSpecification(spec);
	}

	/**
	 * Add the search target to the current task.
	 * 
	 * @param spec
	 *            QuerySpecification
	 * @param resultOnly
	 *            true to search the results only.
	 */
	protected void addToSearchTask(QuerySpecification spec, boolean resultOnly) {

		// For results-only searches the ID and action content are skipped. An open action window
		// is searched directly; otherwise a unit that can open it is queued.
		if (!resultOnly) {

			task.addToSearchList(new QuerySpecificationNameSearchUnit(spec.getID(), spec));

			ActionWindow window = getExistingActionWindow(spec);
			if (window != null) {
				task.addToSearchList(window);
			} else {
				task.addToSearchList(new QuerySpecificationSearchUnit(spec));
			}
		}

		// Result texts are queued in the order results, no-results, error, for those the spec
		// supports.
		if (spec.canHavingResult()) {
			task.addToSearchList(new QuerySpecificationResultSearchUnit(spec.getResultHTML(), 0, spec));
		}

		if (spec.canHavingNoResult()) {
			task.addToSearchList(new QuerySpecificationResultSearchUnit(spec.getNoResultHTML(), 1, spec));
		}

		if (spec.canHavingErrorResult()) {
			task.addToSearchList(new QuerySpecificationResultSearchUnit(spec.getErrorResultHTML(), 2, spec));
		}
	}

	/**
	 * Go to the next node for replace all.
	 * 
	 * @param resultsOnly
	 *            true to search the results only.
	 */
	protected boolean goToNextActionForReplaceAll(boolean resultsOnly) {
		// Unlike goToNextActionForSearch, this sets currentSearchSpec to null at the end of the
		// tree.
		if (currentSearchSpec == null) {
			return false;
		}

		currentSearchSpec = getNextActionForSearch(currentSearchSpec);

		if (currentSearchSpec == null) {
			return false;
		}

		addToSearchTask(currentSearchSpec, resultsOnly);

		return true;
	}

	/**
	 * Go to the next node for search.
	 * 
	 * @param resultsOnly
	 *            true to search the results only.
	 */
	protected boolean goToNextActionForSearch(boolean resultsOnly) {

		if (currentSearchSpec == null) {
			return false;
		}

		QuerySpecification spec = getNextActionForSearch(currentSearchSpec);

		if (spec != null) {
			currentSearchSpec = spec;
			addToSearchTask(currentSearchSpec, resultsOnly);
			return true;
		}

		return false;

	}

	@Override
	protected void updateTitles() {
		super.updateTitles();

		updateWindowsTitle();
	}

	void closeWindow(TeraScribeInternalWindow window) {
		window.doDefaultCloseAction();
	}

	void closeWindows(final QuerySpecification spec) {
		TeraScribeInternalWindow window = getExistingActionWindow(spec);
		if (window != null) {
			closeWindow(window);
		}

		window = getSeparateEditWindow(spec);
		if (window != null) {
			closeWindow(window);
		}

		// Repeats the previous lookup; after the first window is closed this looks up the spec
		// again.
		window = getSeparateEditWindow(spec);
		if (window != null) {
			closeWindow(window);
		}

	}

	private FindAndReplaceCount findspecCount(String fileName, String specName) {

		for (FindAndReplaceCount findAndReplaceTargetHelper : specCount) {
			if (findAndReplaceTargetHelper.getFileNamePath().equals(fileName) && findAndReplaceTargetHelper.getSearchUnitName().equals(specName)) {
				return findAndReplaceTargetHelper;
			}
		}
		return null;
	}

	/**
	 * Pre-order step: the first child comes before any sibling, so the search follows the order of
	 * the action tree.
	 */
	private QuerySpecification getNextActionForSearch(QuerySpecification current) {
		if (current.getChildCount() > 0) {
			return current.getChild(0);
		}

		return getSiblingSpecification(current);
	}

	/**
	 * Walks up through the parents until an ancestor has a following sibling; reaching the actions
	 * table root, or a null parent, ends the traversal with null.
	 */
	private QuerySpecification getSiblingSpecification(QuerySpecification spec) {

		if (spec == null || spec.isActionsTableRoot()) {
			return null;
		}

		QuerySpecification rst = spec.getSiblingAfter();
		if (rst != null) {
			return rst;
		}

		return getSiblingSpecification(spec.getParent());
	}

	private void incrementCount(int count, QuerySpecification spec) {

		// Counts are keyed by file name and spec toString(); with a null spec the current search
		// spec is used, so currentSearchSpec must be set first or this throws. A count of -1 means
		// "one more match": a new entry is added without setting occurrences, an existing one is
		// only incremented.
		FindAndReplaceCount findReplaceCount = findspecCount(this.getFileName(), (spec != null) ? spec.toString() : currentSearchSpec.toString());
		if (findReplaceCount == null) {
			findReplaceCount = new FindAndReplaceCount(this.getFileName(), (spec != null) ? spec.toString() : currentSearchSpec.toString());
			if (count > -1) {
				findReplaceCount.setOccurences(count);
			}
			specCount.add(findReplaceCount);

		} else {
			// With a non-negative count that many occurrences are added to the stored total.
			if (count > -1) {
				for (int i = 0; i < count; i++) {
					findReplaceCount.incrementOccurences();
				}
			} else {
				findReplaceCount.incrementOccurences();
			}
		}
	}

	private boolean initSearchPosition(boolean fromTop, boolean resultOnly) {
		// Row 0 is the root, so a table with one row or fewer has no actions to search and the
		// search stops here.
		if (actionsTable.getRowCount() <= 1) {
			return false;
		}

		// Units are queued only when the selected spec differs from the current one, so repeated
		// Find Next calls keep draining the same search list instead of re-adding the same spec.
		if (!fromTop && actionsTable.getSelectedRowCount() != 0) {
			if (currentSearchSpec != actionsTable.getSelectedQuerySpecification()) {
				currentSearchSpec = actionsTable.getSelectedQuerySpecification();

				addToSearchTask(currentSearchSpec, resultOnly);
			}
		} else {
			// Searching from the top starts at row 1, the first action below the root.
			currentSearchSpec = actionsTable.getActionAt(1);

			addToSearchTask(currentSearchSpec, resultOnly);
		}

		return true;
	}

}
