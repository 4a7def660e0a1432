/*
 * Edits the text of another text area, the echo pane, in a separate internal window. showEditor
 * copies text and caret into the editor pane and disables the echo pane. Each key release then
 * copies the text back, and closeEditor writes text and caret back, re-enables the echo pane and
 * detaches the window. Searches add the editor pane to the inherited search task, and a replace
 * changes the unit last passed to firstFoundFor.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.util.FindAndReplaceable;
import com.ixrevex.terascribe.util.SearchCondition;
import com.ixrevex.terascribe.view.file.TeraScribeInternalWindow;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.regex.Matcher;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SeparateEditWindow extends TeraScribeInternalWindow implements ChangeListener {
	/**
	 * Any exception while building the components is printed and swallowed, so construction still
	 * completes.
	 */
	public SeparateEditWindow(final TmlTextArea pane, final String title) throws HeadlessException {
		super("", true, true, true, true);
		this.echoPane = pane;
		this.title = title;
		try {
	      jbInit();
			}
	    catch(Exception ex) {
			ex.printStackTrace();
			}
		}

    /**
     * The echo pane is enabled and given the editor text before the caret is copied, so the caret
     * position fits the new text length. Removing the mouse listener stops later clicks from
     * reopening the editor.
     */
    public void closeEditor() {
		this.setVisible(false);
		echoPane.setEditable(true); 
		echoPane.setEnabled(true);
		echoPane.setText(editorPane.getText());
		echoPane.setCaretPosition(editorPane.getCaretPosition());
		echoPane.requestFocus();
		echoPane.removeMouseListener(echoMouseListener);
		this.parentFrame.removeWindow(this);
		this.parentFrame.getDesktopParent().remove(this);
		}

	@Override
	public void firstFoundFor(final FindAndReplaceable unit) {
		lastFoundUnit = unit;
		}

    public TmlTextArea getEditorPane() {
		return editorPane;
		}

    public boolean isOpen(){
		return isVisible();
		}

	@Override
	public boolean performFindNext(final Matcher matcher, final SearchCondition condition) {
		boolean fromTop = condition.isFromTop();
		boolean resultOnly = condition.isResultOnly();
		
		// Puts the editor pane on the search task's list before each search, so the search covers
		// this window.
		if (!initSearchPosition(fromTop, resultOnly)) 
			return false;
		
		boolean found = false;
		
		found = task.findNext();
		
		// Clearing the unit means a Replace after a failed search changes nothing and only
		// searches again.
		if (!found)
			lastFoundUnit = null;
		
		return found;
		}

	@Override
	public boolean performReplace(final Matcher matcher, final SearchCondition condition, final String replaceString) {
		if (lastFoundUnit != null)
			lastFoundUnit.replace(replaceString);
		// Replacing the last hit and then searching again lets repeated Replace calls step through
		// the matches one at a time.
		return performFindNext(matcher, condition);
		}

	@Override
	public int performReplaceAll(final Matcher matcher, final SearchCondition condition, final String replaceString) {
		this.addToSearchTask();
		return task.replaceAll(replaceString);
		}

	@Override
	public void saveWindowContent() {
		// Saving is closing: closeEditor copies the editor text back into the echo pane.
		this.closeEditor();
		}

	@Override
	public void setTitle() {
		super.setTitle(title);
		}

	public void showEditor() {
	  // Packed before showing so the window sizes itself around the 600 by 500 preferred size of
	  // the editor pane.
	  this.pack();
	  this.setVisible(true);
	  editorPane.setText(echoPane.getText());
	  editorPane.setCaretPosition(echoPane.getCaretPosition());
	  editorPane.requestFocus();
	  echoPane.setEditable(false);
	  echoPane.setEnabled(false);
	  // The previous mouse listener is replaced on every call; clicking the disabled echo pane reopens this
	  // editor.
	  echoPane.removeMouseListener(echoMouseListener);
	  echoPane.addMouseListener(echoMouseListener = new MouseListener() {
			@Override
			public void mouseClicked(final MouseEvent e) {
				if (!echoPane.isEnabled())
					showEditor();
				}

			@Override
			public void mouseEntered(final MouseEvent e) {}
			@Override
			public void mouseExited(final MouseEvent e) {}
			@Override
			public void mousePressed(final MouseEvent e) {}
			@Override
			public void mouseReleased(final MouseEvent e) {}
			});

      this.showWindow();
		}

	@Override
	public void stateChanged(final ChangeEvent arg0) { }

	@Override
	public void updateTextView() {
		editorPane.updateTextView();
		}

	protected void addToSearchTask() {
		task.addToSearchList(editorPane);
		}

	private boolean initSearchPosition(final boolean fromTop, final boolean resultOnly) {
		this.addToSearchTask();
		return true;
		}

	private void jbInit() throws Exception {
		jPanel1.setLayout(flowLayout1);
		flowLayout1.setAlignment(FlowLayout.RIGHT);
    jPanel1.add(closeButton);
		this.add(jScrollPane1, BorderLayout.CENTER);
		editorPane.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(final KeyEvent e) {
				}
			@Override
			public void keyReleased(final KeyEvent e) {
				// Each key release copies the full editor text to the echo pane, keeping it
				// current while this window is open.
				echoPane.setText(editorPane.getText());
				}
			@Override
			public void keyTyped(final KeyEvent e) {
				}
			});
		jScrollPane1.getViewport().add(editorPane);
		this.add(jPanel1, BorderLayout.SOUTH);
		editorPane.setPreferredSize(new Dimension(600, 500));
		closeButton.setText("Close");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent e) {
				closeEditor();
				}
			});
		}

    TmlTextArea editorPane = new TmlTextArea();
    JButton closeButton = new JButton();
    
    JPanel jPanel1 = new JPanel();
    FlowLayout flowLayout1 = new FlowLayout();
    TeraScribeScrollPane jScrollPane1 = new TeraScribeScrollPane();
    
    String title;
    
    /**
     * Set by firstFoundFor and cleared when a search finds nothing; performReplace changes only
     * this unit.
     */
    protected FindAndReplaceable lastFoundUnit = null;
    /**
     * The text area whose content this window edits; it stays disabled and read-only while the
     * window is open.
     */
    private final TmlTextArea echoPane;
    private MouseListener echoMouseListener = null;

	private static final long serialVersionUID = 8747798129406929035L;
}
