package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.view.file.TeraScribeInternalWindow;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.util.regex.Matcher;

import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

/**
 * Abstract class that provides the basic window for the edit user interface of
 * builder TeraScribe actions.
 */
public abstract class BuilderActionEditWindow extends TeraScribeInternalWindow
		implements FindAndReplaceable {

	// Constructor
	
	/**
     * Constructor.  Sets up the window with a header tab and a footer tab.
     */
    public BuilderActionEditWindow() {
        // Empty title and true flags passed to the superclass; the title is set later through the
        // abstract setTitle().
        super("", true, true, true, true);
        add(pane);
        // Tab order is fixed: header must be index 0 and footer index 1, because firstFoundFor and
        // replace map these indexes back to the text panes.
        pane.add(new TeraScribeScrollPane(headerTextPane), "Header");
        pane.add(new TeraScribeScrollPane(footerTextPane), "Footer");
    }

    
    // Public Methods
    
    /**
     * Add the given action window modification listener to the components 
     * that are being monitored on this window.
     */
    public void addModificationListener(ActionWindowModificationListener l) {
        // Both panes are registered so an edit in either tab reports a modification;
        // removeModificationListener must drop the same two.
        l.addComponentToListen(headerTextPane);
        l.addComponentToListen(footerTextPane);
    }
    
    /**
     * Clear any visual representation of a found search result.
     */
    public void clearFoundResult() {
        // no implementation
    }
    
    /**
     * Respond to end of find/replace activities.
     */
    public void findEnd() {
        // Ending a find/replace closes this window through the default close action, only if
        // findStart had to open it.
        if (openedForSearch) {
            openedForSearch = false;
            doDefaultCloseAction();
        }
    }

    /**
     * Find the next match for the given <code>Matcher</code>, which
     * contains the search pattern and data on this <code>FindAndReplaceable</code>
     * object.
     */
    public boolean findNext(Matcher matcher) {
    	// Passing null as the second argument; the search runs over the units collected by
    	// addSearchUnitsToList.
    	return performFindNext(matcher, null);
    }

    /**
     * Respond to beginning of find/replace activities.
     */
    public void findStart() {
        // The parent is shown before this window so the edit window does not appear while its
        // owner stays hidden.
        if (parentWindow != null && !parentWindow.isVisible()) {
            parentWindow.showWindow();
        }
        openedForSearch = !isVisible();
        if (! isVisible()) {
            showWindow();
        }
    }
    
    /**
     * Do any operations required to indicate that the first search result for this
     * <code>unit</code> has now been obtained.
     */
    public void firstFoundFor(FindAndReplaceable unit) {
        // Identity comparison is intended: only the two pane instances of this window switch tabs,
        // any other unit leaves the selection unchanged.
        if (unit == headerTextPane) {
            pane.setSelectedIndex(0);
        } else if (unit == footerTextPane) {
            pane.setSelectedIndex(1);
        }
    }
    
    /**
     * Answer the footer text.
     */
    public String getFooterText() {
        return footerTextPane.getText();
    }
    
    /**
     * Answer the header text.
     */
    public String getHeaderText() {
        return headerTextPane.getText();
    }
    
    /**
     * Answer the window that spawned this window.
     */
    public TeraScribeInternalWindow getParentWindow() {
        return parentWindow;
    }
    
    /**
     * Answer the index of the selected tab of the action window.
     */
    public int getSelectedIndex() {
        return pane.getSelectedIndex();
    }
    
    /**
     * Initialize processing for a <code>FindAndReplaceable</code> object at the
     * start of find and/or replace activities.
     */
    public void initSearchUnit(Matcher matcher) {
    	initSearchTask(matcher, null);
    }
    
    /**
     * From the implementation of super.isSearchable().
     * Answer true, this <code>FindAndReplaceable</code> object
     * is indeed searchable.
     */
    public boolean isSearchable() {
        return true;
    }
    
    /**
     * Mark with some indicator that the search result has been found.
     */
    public void markFoundResult() {
        // no implementation
    }
    
    /**
     * Remove the given action window modification listener from the components 
     * that are being monitored on this window.
     */
    public void removeModificationListener(ActionWindowModificationListener l) {
        l.removeComponentToListen(headerTextPane);
        l.removeComponentToListen(footerTextPane);
    }
    
    /**
     * From the implementation of super.replace(String).
     * Replace the next found result from the last search with
     * the given replacement string.
     */
    public void replace(String replaceString) {
        // Replacement goes to the pane in the selected tab, which firstFoundFor set when the match
        // was found; any other index replaces nothing.
        int index = getSelectedIndex();
        if (index == 0) {
            headerTextPane.replace(replaceString);
        } else if (index == 1) {
            footerTextPane.replace(replaceString);
        }
    }
    
    /**
     * From the implementation of super.replaceAll(Matcher, String).
     * Replace all found results from the last search with
     * the given replacement string.  Answer number of replacements made.
     */
     public int replaceAll(Matcher matcher, String replaceString) {
    	int count = 0;
        // Header and footer are replaced independently with the same matcher and their counts
        // summed, so the result spans both tabs regardless of which is selected.
        count += headerTextPane.replaceAll(matcher, replaceString);
        count += footerTextPane.replaceAll(matcher, replaceString);
        return count;
    } 
    
    /**
     * Save the content of this editing window.
     */
    public abstract void saveWindowContent();
    
    /**
     * Set the footer text.
     */
    public void setFooterText(String text) {
        footerTextPane.setText(text);
    }
    
    /**
     * Set the header text.
     */
    public void setHeaderText(String text) {
        headerTextPane.setText(text);
    }
    
    /**
     * Define as <code>parentWindow</code> the window that spawned this window.
     */
    public void setParentWindow(TeraScribeInternalWindow window) {
       parentWindow = window;
    }
    
    /**
     * Set the selected index of the action window.
     */
    public void setSelectedIndex(int index) {
        pane.setSelectedIndex(index);
    }
    
    /**
     * Define the title of this window.
     */
    public abstract void setTitle();

    /**
     * From super.updateTextView().
     * Update the view of this tmltext document to be in sync with what is
     * set in the tmltext component.
     */
    public void updateTextView() {
        // Both panes are refreshed, including the tab not currently shown.
        headerTextPane.updateTextView();
        footerTextPane.updateTextView();
    }
    
    
    // Protected Methods
    
    /**
     * From the implementation of super.addSearchUnitsToList().
     * Add the various <code>FindAndReplaceable</code> components belonging to this object
     * to the search list.
     */
    protected void addSearchUnitsToList() {
        // Header is added before footer, so searches visit the header tab first.
        addSearchUnitToList(headerTextPane);
        addSearchUnitToList(footerTextPane);
    }
    
    
    // Instance Variables
    
    protected TmlTextArea headerTextPane = new TmlTextArea();
    protected TmlTextArea footerTextPane = new TmlTextArea();
    /**
     * Tabs are drawn at the bottom of the window.
     */
    protected JTabbedPane pane = new JTabbedPane(SwingConstants.BOTTOM);
    protected TeraScribeInternalWindow parentWindow = null;
    private boolean openedForSearch = false;
    
    private static final long serialVersionUID = -604353819573511721L;
}
