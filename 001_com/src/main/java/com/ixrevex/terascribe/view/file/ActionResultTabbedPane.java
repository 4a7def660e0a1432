/*
 * Tabbed pane of three editors that show a query specification's result, no-result and error
 * documents at the fixed indices 0, 1 and 2. setSpecification swaps in the specification's
 * documents and moves this pane's document listeners from the old documents to the new ones. It
 * enables each tab only if the specification can have that kind of result. The listeners watch for
 * a document turning empty or non-empty; the specification then recomputes its results and the
 * parent frame is told. cleanUp detaches everything and nulls the editors, after which the pane
 * must not be used.
 */
package com.ixrevex.terascribe.view.file;

import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.QuerySpecificationResult;
import com.ixrevex.terascribe.model.tml.TmlDocument;
import com.ixrevex.terascribe.view.tml.editor.TmlEditorPane;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;

public class ActionResultTabbedPane extends JTabbedPane implements
        DocumentListener {
    public ActionResultTabbedPane() {
        // 3 is SwingConstants.BOTTOM, so the tabs sit below the editors. The tabs are added in the
        // order the index constants expect.
        super(3);

        addTab("Results",
                resultsIcon,
                resultTextPane);
        addTab("No Result",
                noResultIcon,
                noResultTextPane);
        addTab("Error",
                errorResultIcon,
                errorResultTextPane);

        // Registers the pane as the listener that setSpecification attaches to each document. The
        // list must be filled before any document is set.
        _addDocumentListener(this);
    }

    public ActionResultTabbedPane(final QuerySpecification spec) {
        this();
        setSpecification(spec);
    }

    /**
     * Detaches the frame and removes this pane's listeners from the documents before cleaning up
     * the editors. The editor fields are null afterwards, so any later call into them fails.
     */
    public void cleanUp() {
        removeParentFrame();

        _releasePaneDocuments();

        resultTextPane.getTextArea().cleanUp();
        noResultTextPane.getTextArea().cleanUp();
        errorResultTextPane.getTextArea().cleanUp();

        if (getTabComponentAt(RESULT_PANE_INDEX) != null) {
            removeTabAt(RESULT_PANE_INDEX);
        }
        if (getTabComponentAt(NORESULT_PANE_INDEX) != null) {
            removeTabAt(NORESULT_PANE_INDEX);
        }
        if (getTabComponentAt(ERRORRESULT_PANE_INDEX) != null) {
            removeTabAt(ERRORRESULT_PANE_INDEX);
        }
        resultTextPane = null;
        noResultTextPane = null;
        errorResultTextPane = null;
    }

    public void changedUpdate(final DocumentEvent e) {
    }

    /**
     * Needs both a frame and a specification. Example: a frame titled X and a specification titled
     * Y give "X : Y".
     */
    public String getDisplayTitle() {
        return frame.getTitle() + " : " + specification.getDisplayTitle();
    }

    /**
     * Maps a tab index to its editor. Any index outside 0 to 2, including -1 when no tab is
     * selected, gives null.
     */
    public TmlTextArea getEditPaneAt(final int index) {
        if (index == RESULT_PANE_INDEX) {
            return resultTextPane.getTextArea();
        } else if (index == NORESULT_PANE_INDEX) {
            return noResultTextPane.getTextArea();
        } else if (index == ERRORRESULT_PANE_INDEX) {
            return errorResultTextPane.getTextArea();
        }
        return null;
    }

    public TafOrTcfFileFrame getParentFrame() {
        return frame;
    }

    /**
     * @return the querySpecification
     */
    public QuerySpecification getQuerySpecification() {
        return specification;
    }

    public TmlTextArea getSelectedEditPane() {
        return getEditPaneAt(getSelectedIndex());
    }

    public QuerySpecification getSpecification() {
        return specification;
    }

    /**
     * The inserted length equals the document length only when the document was empty before. This
     * therefore reacts to the empty to non-empty change. Example: typing one character into an
     * empty tab gives 1 and 1.
     */
    public void insertUpdate(final DocumentEvent e) {
        final Document doc = e.getDocument();
        if (e.getLength() == doc.getLength()) {
            __statusHasChanged();
        }
    }

    public void removeParentFrame() {
        frame = null;
    }

    /**
     * Reacts only when a removal leaves the document empty, the reverse of insertUpdate.
     */
    public void removeUpdate(final DocumentEvent e) {
        final Document doc = e.getDocument();
        if (doc.getLength() == 0) {
            __statusHasChanged();
        }
    }

    public void setParentFrame(final TafOrTcfFileFrame frame) {
        this.frame = frame;
    }

    /**
     * Listeners come off the old documents first, so they never stay on documents this pane no
     * longer shows.
     */
    public void setSpecification(final QuerySpecification spec) {
        _releasePaneDocuments();

        specification = spec;

        // A null spec disables all three tabs and shows the shared default document in each.
        if (specification == null) {
            _setPaneEnabled(false, false, false);
            _setPaneDocuments(
                    QuerySpecificationResult.defaultDocument,
                    QuerySpecificationResult.defaultDocument,
                    QuerySpecificationResult.defaultDocument);

        } else {
            _setPaneEnabled(
                    specification.canHavingResult(),
                    specification.canHavingNoResult(),
                    specification.canHavingErrorResult());
            _setPaneDocuments(
                    specification.getResultDocument(),
                    specification.getNoResultDocument(),
                    specification.getErrorResultDocument());
        }
    }

    /**
     * update tab from querySpecification
     */
    public void updateResultPanesStatus() {
        // Re-reads which kinds of result the specification allows, so a specification must be set.
        _setPaneEnabled(
                specification.canHavingResult(),
                specification.canHavingNoResult(),
                specification.canHavingErrorResult());
    }

    public void updateSpecificationResults() {
        if (specification != null) {
            specification.updateResults();
        }
    }

    public void updateTextView() {
        resultTextPane.updateTextView();
        noResultTextPane.updateTextView();
        errorResultTextPane.updateTextView();
    }

    protected final void _addDocumentListener(final DocumentListener l) {
        docListeners.add(l);
    }

    protected final TmlEditorPane _getErrorResultTextPane() {
        return errorResultTextPane;
    }

    protected final TmlEditorPane _getNoResultTextPane() {
        return noResultTextPane;
    }

    protected final TmlEditorPane _getResultTextPane() {
        return resultTextPane;
    }

    /**
     * Removes this pane's listeners from whatever documents the editors show now. An editor
     * without a document is skipped.
     */
    protected final void _releasePaneDocuments() {
        __releaseDocument(resultTextPane.getTextArea());
        __releaseDocument(noResultTextPane.getTextArea());
        __releaseDocument(errorResultTextPane.getTextArea());
    }

    protected final void _setPaneDocuments(
            final TmlDocument rst,
            final TmlDocument noRst,
            final TmlDocument errRst) {

        __setDocument(resultTextPane, rst);
        __setDocument(noResultTextPane, noRst);
        __setDocument(errorResultTextPane, errRst);
    }

    protected final void _setPaneEnabled(
            final boolean rst,
            final boolean noRst,
            final boolean errRst) {
        __setResultPaneEnabled(rst);
        __setNoResultPaneEnabled(noRst);
        __setErrorResultPaneEnabled(errRst);
    }

    /**
     * add doc listeners to document
     * @param doc TmlDocument
     */
    private void __addDocumentListeners(final TmlDocument doc) {
        for (final DocumentListener documentListener : docListeners) {
            doc.addDocumentListener(documentListener);
        }
    }

    private void __releaseDocument(final TmlTextArea editPane) {
        final Document doc = editPane.getDocument();
        if (doc != null) {
            __removeDocumentListeners(doc);
        }
    }

    private void __removeDocumentListeners(final Document doc) {
        for (final DocumentListener documentListener : docListeners) {
            doc.removeDocumentListener(documentListener);
        }
    }

    /**
     * The document is shown as given, but a null document gets no listeners.
     */
    private void __setDocument(final TmlEditorPane editPane,
                               final TmlDocument document) {
        editPane.setDocument(document);
        if (document != null) {
            __addDocumentListeners(document);
        }
    }

    /**
     * Disabling a tab also makes its editor read-only, and enabling it makes the editor editable
     * again.
     */
    private void __setErrorResultPaneEnabled(final boolean enable) {
        setEnabledAt(ERRORRESULT_PANE_INDEX, enable);
        errorResultTextPane.getTextArea().setEditable(enable);
    }

    private void __setNoResultPaneEnabled(final boolean enable) {
        setEnabledAt(NORESULT_PANE_INDEX, enable);
        noResultTextPane.getTextArea().setEditable(enable);
    }

    private void __setResultPaneEnabled(final boolean enable) {
        setEnabledAt(RESULT_PANE_INDEX, enable);
        resultTextPane.getTextArea().setEditable(enable);
    }

    /**
     * Acts only when a specification is set, and it then relies on the frame being set as well.
     */
    private void __statusHasChanged() {
        if (specification != null) {
            specification.updateResults();
            frame.updateSpecification(specification);
        }
    }

    private TmlEditorPane resultTextPane = new TmlEditorPane();
    private TmlEditorPane noResultTextPane = new TmlEditorPane();
    private TmlEditorPane errorResultTextPane = new TmlEditorPane();
    private TafOrTcfFileFrame frame = null;

    private QuerySpecification specification;

    /**
     * Listeners that follow the documents through every swap; the constructor adds this pane.
     */
    private final ArrayList<DocumentListener> docListeners = new ArrayList<DocumentListener>();

    private static final long serialVersionUID = 4435774451156810160L;
    private static final ImageIcon resultsIcon = Icons.getFileViewImageIcon("results.png");
    private static final ImageIcon noResultIcon = Icons.getFileViewImageIcon("noresult.png");
    private static final ImageIcon errorResultIcon = Icons.getFileViewImageIcon("errorresult.png");

    public static final int RESULT_PANE_INDEX = 0;
    public static final int NORESULT_PANE_INDEX = 1;
    public static final int ERRORRESULT_PANE_INDEX = 2;
}
