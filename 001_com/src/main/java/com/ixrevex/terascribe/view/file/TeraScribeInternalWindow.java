package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.util.SearchTask;
import com.ixrevex.terascribe.util.Searchable;

import java.util.regex.Matcher;

import javax.swing.JInternalFrame;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/***
 * An abstract class that represents a window that can be searched for text.
 * 
 */
public abstract class TeraScribeInternalWindow extends JInternalFrame
		implements
			Searchable {

	/**
	 * Every constructor registers the close listener, so windowClosed runs however the window was
	 * built.
	 */
	public TeraScribeInternalWindow() {
		addWindowListener();
	}

	public TeraScribeInternalWindow(String title) {
		super(title);
		addWindowListener();
	}

	public TeraScribeInternalWindow(String title, boolean resizable) {
		super(title, resizable);
		addWindowListener();
	}

	public TeraScribeInternalWindow(String title, boolean resizable,
			boolean closable) {
		super(title, resizable, closable);
		addWindowListener();
	}

	public TeraScribeInternalWindow(String title, boolean resizable,
			boolean closable, boolean maximizable) {
		super(title, resizable, closable, maximizable);
		addWindowListener();
	}

	public TeraScribeInternalWindow(String title, boolean resizable,
			boolean closable, boolean maximizable, boolean iconifiable) {
		super(title, resizable, closable, maximizable, iconifiable);
		addWindowListener();
	}

	/**
	 * Does nothing. Subclasses can over ride if certain additional actions must
	 * be taken when the first occurrence of a string is found in a document.
	 * 
	 * @param searchUnit
	 *            A FindAndRelaceable instance containing the text that is being
	 *            searched for.
	 */
	@Override
	public void firstFoundFor(FindAndReplaceable searchUnit) {
	}

	/**
	 * Returns a reference to the parent frame that the window belongs to.
	 * 
	 * @return A TafOrTcfFileFrame reference to the parent frame.
	 */
	public TafOrTcfFileFrame getParentFrame() {
		return parentFrame;
	}

	/**
	 * Initialises the search task.
	 * 
	 * @param matcher
	 *            The regular expression for the search.
	 * @param condition
	 *            The SearchCondition instance containing the search conditions.
	 */
	@Override
	public void initSearchTask(Matcher matcher, SearchCondition condition) {
		// The task is created lazily and then reused. performFindNext, performReplace and
		// performReplaceAll all assume initSearchTask has already run, since task stays null until
		// then.
		if (task == null) {
			task = new SearchTask();
		} else {
			task.reset();
		}
		task.setMatcher(matcher);
		task.setOwner(this);
		// Owner and matcher are set before subclasses add units, so the units join a task that is
		// already configured.
		addSearchUnitsToList();
	}

	/**
	 * Initiates a search for a search task that was itiialised earlier.
	 * 
	 * @param matcher
	 *            The regular expression for the search.
	 * @param condition
	 *            The SearchCondition instance containing the search conditions.
	 * @return True if the a search term was found.
	 */
	@Override
	public boolean performFindNext(Matcher matcher, SearchCondition condition) {
		return task.findNext();
	}

	/**
	 * Initiates a replacement of a found item for a search task that was
	 * itiialised earlier.
	 * 
	 * @param matcher
	 *            The regular expression for the search.
	 * @param condition
	 *            The SearchCondition instance containing the search conditions.
	 * @param replaceString
	 *            The string with which the found string must be replaced.
	 * @return True if the a search term was found.
	 */
	@Override
	public boolean performReplace(Matcher matcher, SearchCondition condition,
			String replaceString) {
		task.replace(replaceString);
		// After a replacement the search moves straight to the next match, and that result is
		// returned.
		return performFindNext(matcher, condition);
	}

	/**
	 * Initiates a replace all for a search task that was initialised earlier.
	 * 
	 * @param matcher
	 *            A Matcher instance.
	 * @param condition
	 *            A SearchCondition instance containing the find properties
	 * @param replaceString
	 *            The string used for replacement.
	 * @return The number of replacements done
	 */
	@Override
	public int performReplaceAll(Matcher matcher, SearchCondition condition,
			String replaceString) {
		return task.replaceAll(replaceString);
	}

	/**
	 * Subclasses overide this to save changes to files.
	 */
	public abstract void saveWindowContent();

	/**
	 * Sets the reference to the parent frame that the window belongs to.
	 * 
	 * @param parentFrame
	 *            A TafOrTcfFileFrame reference to the parent frame.
	 */
	public void setParentFrame(final TafOrTcfFileFrame parentFrame) {
		this.parentFrame = parentFrame;
	}

	/**
	 * Subclasses overide this to set title.
	 */
	public abstract void setTitle();

	/**
	 * Shows (makes visible) the window.
	 */
	public void showWindow() {
		try {
			// A window must be de-iconified before it can be selected and brought to the front.
			if (isIcon()) {
				setIcon(false);
			}
			if (isVisible()) {
				setSelected(true);
				toFront();
			} else {
				show();
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Updates the view of the text shown.
	 */
	public void updateTextView() {
	}

	/**
	 * Adds strings that are currently being displayed to a search task so that
	 * they can be searched. This method is meant to be overrided by subclasses.
	 * The parent implementation does nothing.
	 */
	protected void addSearchUnitsToList() {
	}

	/**
	 * Adds a FindAndRelaceable instance to a search task so that its text can
	 * be searched.
	 * 
	 * @param searchUnit
	 *            The FindAndRelaceable instance containing the text to search.
	 */
	protected void addSearchUnitToList(FindAndReplaceable searchUnit) {
		// Units that report not searchable are left out of the task entirely.
		if (searchUnit.isSearchable()) {
			task.addToSearchList(searchUnit);
		}
	}

	/**
	 * Called when a window is closed.
	 */
	protected void windowClosed() {
		// Content is saved before the window detaches from its parent frame.
		saveWindowContent();

		if (parentFrame != null) {
			parentFrame.removeWindow(this);
		}
	}

	/**
	 * Adds an adapter that handles window events.
	 */
	private void addWindowListener() {
		addInternalFrameListener(new InternalFrameAdapter() {
			@Override
			public void internalFrameClosed(InternalFrameEvent e) {
				windowClosed();
			}
		});
	}

	private static final long serialVersionUID = -5369800004931096933L;
	protected TafOrTcfFileFrame parentFrame;
	protected SearchTask task;
}
