/*
 * Shows one query specification's result, no-result and error-result HTML in a tabbed editor
 * inside an internal window, and runs find and replace over those texts. Each find or replace call
 * first adds one search unit per result kind the specification allows to task, then lets task work
 * through them. A unit switches the parent's action result view to its own tab before searching,
 * and it selects matches in the visible edit pane. The unit holding the current match is kept, so
 * a replace edits it before moving on. When both show the same specification, tab changes here are
 * copied to the parent's action result view.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.text.TextFindAndReplacer;
import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to its own tabbed pane so that tab switches can be passed on to the parent frame's
 * action result view.
 */
public class ActionResultEditWindow extends TeraScribeInternalWindow implements ChangeListener {
    public ActionResultEditWindow(final QuerySpecification spec, final int initIndex) {
        super("", true, true, true, true);

        pane = new ActionResultTabbedPane(spec);
        pane.getSelectedEditPane().requestFocusInWindow();
        // Setting the caret to its current position applies it again without moving it.
        pane.getSelectedEditPane().setCaretPosition(pane.getSelectedEditPane().getCaretPosition());
        add(pane);
        setFrameIcon(spec.getSpecificationIcon());
        pane.setSelectedIndex(initIndex);

        // The listener is added only after the first tab is chosen. Selecting initIndex therefore
        // does not call stateChanged or push that index to the parent view.
        pane.addChangeListener(this);
    }

    /**
     * Records the unit that holds the current match. performReplace edits this unit, and
     * performFindNext sets it back to null once no further match exists.
     */
    public void firstFoundFor(final FindAndReplaceable unit) {
        lastFoundUnit = unit;
    }

    public QuerySpecification getQuerySpecification() {
        return pane.getQuerySpecification();
    }

    public int getSelectionIndex() {
        return pane.getSelectedIndex();
    }

    public ActionResultTabbedPane getTabbedPane() {
        return pane;
    }

    /**
     * Queues the specification's result units into task on every call, then asks task for the next
     * match.
     */
    public boolean performFindNext(final Matcher matcher,
                                   final SearchCondition condition) {
        final boolean fromTop = condition.isFromTop();
        final boolean resultOnly = condition.isResultOnly();
        if (!initSearchPosition(fromTop, resultOnly)) {
            return false;
        }

        boolean found = false;
        found = task.findNext();
        // Clearing the unit means a following performReplace only searches and does not edit stale
        // text.
        if (!found) {
            lastFoundUnit = null;
        }
        return found;
    }

    /**
     * Replaces the current match, if one was recorded, then moves straight on and returns whether
     * another match was found.
     */
    public boolean performReplace(final Matcher matcher,
                                  final SearchCondition condition,
                                  final String replaceString) {
        if (lastFoundUnit != null) {
            lastFoundUnit.replace(replaceString);
        }
        return performFindNext(matcher, condition);
    }

    /**
     * Returns the number of replacements that task.replaceAll reports across all queued units.
     */
    public int performReplaceAll(final Matcher matcher,
                                 final SearchCondition condition,
                                 final String replaceString) {
        final boolean resultOnly = condition.isResultOnly();
        addToSearchTask(getQuerySpecification(), resultOnly);
        return task.replaceAll(replaceString);
    }

    public void saveWindowContent() {
        pane.updateSpecificationResults();
    }

    public void setParentFrame(final TafOrTcfFileFrame frame) {
        super.setParentFrame(frame);
        pane.setParentFrame(frame);
    }

    public void setSelectionIndex(final int index) {
        pane.setSelectedIndex(index);
    }

    public void setTitle() {
        super.setTitle(pane.getDisplayTitle());
    }

    public void stateChanged(final ChangeEvent e) {
        checkActionResultViewSelectedIndex();
    }

    public void updateTextView() {
        pane.updateTextView();
    }

    /**
     * Adds up to three units, one for each result kind the specification can hold, each paired
     * with the tab index that shows it. For example, a specification with results and errors but
     * no no-result text gives two units, for RESULT_PANE_INDEX and ERRORRESULT_PANE_INDEX.
     */
    protected void addToSearchTask(final QuerySpecification spec,
                                   final boolean resultOnly) {
        if (spec.canHavingResult()) {
            task.addToSearchList(new QuerySpecificationResultSearchUnit(
                    spec.getResultHTML(),
                    ActionResultTabbedPane.RESULT_PANE_INDEX,
                    spec));
        }
        if (spec.canHavingNoResult()) {
            task.addToSearchList(new QuerySpecificationResultSearchUnit(
                    spec.getNoResultHTML(),
                    ActionResultTabbedPane.NORESULT_PANE_INDEX,
                    spec));
        }
        if (spec.canHavingErrorResult()) {
            task.addToSearchList(new QuerySpecificationResultSearchUnit(
                    spec.getErrorResultHTML(),
                    ActionResultTabbedPane.ERRORRESULT_PANE_INDEX,
                    spec));
        }
    }

    /**
     * Detaches the pane and drops it after the superclass close handling. Once pane is null, any
     * method here that reads it throws NullPointerException, so none may be called after closing.
     */
    protected void windowClosed() {
        super.windowClosed();

        pane.cleanUp();
        pane.removeChangeListener(this);
        remove(pane);
        pane = null;
    }

    /**
     * Compares specifications by identity, so the parent view follows this window's tab only when
     * it shows this exact object.
     */
    private void checkActionResultViewSelectedIndex() {
        if (parentFrame != null
                && parentFrame.getActionResultView()
                .getQuerySpecification() == pane.getQuerySpecification()) {
            parentFrame.getActionResultView().setSelectedIndex
                    (pane.getSelectedIndex());
        }
    }

    private boolean initSearchPosition(final boolean fromTop,
                                       final boolean resultOnly) {
        addToSearchTask(getQuerySpecification(), resultOnly);
        return true;
    }

    /**
     * Created in the constructor and set to null on close.
     */
    private ActionResultTabbedPane pane;
    protected FindAndReplaceable lastFoundUnit = null;

    //inner class
    private class QuerySpecificationResultSearchUnit extends TextFindAndReplacer {
        /**
         * Binds one HTML text of the specification to the tab index where that text is edited. The
         * superclass holds the text being searched.
         */
        QuerySpecificationResultSearchUnit(final String text,
                                           final int index,
                                           final QuerySpecification spec) {
            super(text);
            this.index = index;
            this.spec = spec;
        }

        public void clearFoundResult() {
            final TmlTextArea pane = ActionResultEditWindow.this.pane.
                    getSelectedEditPane();
            if (pane != null && pane.isEnabled()) {
                pane.select(0, 0);
            }
        }

        /**
         * Switches the parent's action result view to this unit's tab before searching, so that
         * matches are marked in the pane showing this text.
         */
        public void findStart() {
            if (ActionResultEditWindow.this.parentFrame.getActionResultView() != null) {
                ActionResultEditWindow.this.parentFrame.getActionResultView().setSelectedIndex(index);
            }
        }

        /**
         * Selects the match range recorded by the superclass in the currently selected edit pane.
         * A pane that is absent or disabled is left as it is.
         */
        public void markFoundResult() {
            final TmlTextArea pane = ActionResultEditWindow.this.pane.
                    getSelectedEditPane();
            if (pane != null && pane.isEnabled()) {
                pane.grabFocus();
                pane.select(lastFoundStart, lastFoundEnd);
            }
        }

        /**
         * Nothing is replaced until a match has been recorded; -1 in either bound means there is
         * none. The visible selection is replaced first, then the superclass updates its own copy
         * of the text.
         */
        public void replace(final String replaceString) {
            if (lastFoundStart == -1 || lastFoundEnd == -1)
                return;

            final TmlTextArea pane = ActionResultEditWindow.this.pane.
                    getSelectedEditPane();
            if (pane != null && pane.isEnabled()) {
                pane.replaceSelection(replaceString);
            }

            super.replace(replaceString);
        }

        /**
         * The superclass performs the replacements on text and returns how many it made.
         */
        public int replaceAll(final Matcher matcher,
                              final String replaceString) {
            final int count = super.replaceAll(matcher, replaceString);

            // The replaced text is written back into the specification.
            if (index == ActionResultTabbedPane.RESULT_PANE_INDEX) {
                spec.setResultsHTML(text);
            } else if (index == ActionResultTabbedPane.NORESULT_PANE_INDEX) {
                spec.setNoResultsHTML(text);
            } else if (index == ActionResultTabbedPane.ERRORRESULT_PANE_INDEX) {
                spec.setErrorHTML(text);
            }
            return count;
        }

        /**
         * Tab index of this unit's text; it stays -1 until the constructor sets it.
         */
        int index = -1;
        QuerySpecification spec = null;
    }

    /**
     * Search unit that only reports whether any of the specification's collected texts contains a
     * match. Its replace methods do nothing, and replaceAll returns zero.
     */
    class QuerySpecificationSearchUnit implements FindAndReplaceable {
        public QuerySpecificationSearchUnit(final QuerySpecification spec) {
            this.spec = spec;
        }

        public void clearFoundResult() {
        }

        public void findEnd() {
        }

        /**
         * Tries each text in order, skipping those that StringUtil.isEmpty rejects. Returns true
         * at the first text that holds a match, and false when none match or texts is empty.
         */
        public boolean findNext(final Matcher matcher) {
            if (!isSearchable())
                return false;

            for (final String text : texts) {
                if (StringUtil.isEmpty(text))
                    continue;

                matcher.reset(text);
                final boolean found = matcher.find();

                if (found) {
                    return true;
                }
            }
            return false;
        }

        public void findStart() {
        }

        /**
         * Fills texts from the specification and keeps the matcher. findNext can only find
         * something after texts has been filled this way.
         */
        public void initSearchUnit(final Matcher matcher) {
            if (spec != null) {
                spec.addSearchUnit(texts);
            }
            this.matcher = matcher;
        }

        public boolean isSearchable() {
            return true;
        }

        /**
         * Removes this unit from the head of the task's search list so it is not searched again.
         * It then defers task.findNext to the event thread, so the search moves on to the next
         * unit after the current event finishes.
         */
        public void markFoundResult() {
            if (task.getSearchList().size() > 0 &&
                    task.getSearchList().getFirst() == this) {
                task.getSearchList().removeFirst();
            }

            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    task.findNext();
                }
            });
        }

        public void replace(final String replaceString) {
        }

        public int replaceAll(final Matcher matcher,
                              final String replaceString) {
            return 0;
        }

        /**
         * Texts to match, collected by spec.addSearchUnit in initSearchUnit.
         */
        ArrayList<String> texts = new ArrayList<String>();
        QuerySpecification spec;
        Matcher matcher;
    }

    private static final long serialVersionUID = -2871744690488271695L;
}
