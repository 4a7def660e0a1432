package com.ixrevex.terascribe.view.tml.editor;

import com.google.common.base.Preconditions;
import com.ixrevex.terascribe.model.tml.TmlDocument;

import java.awt.BorderLayout;

import javax.annotation.Nullable;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.fife.ui.rtextarea.RTextScrollPane;

/**
 * The panel containing {@link TmlTextArea} along with its error strip afterwards.
 * 
 */
public final class TmlEditorPane extends JPanel {
	@Nullable
	private TmlTextArea textArea;
	
	@Nullable
	private RTextScrollPane scrollPane;
	
	public TmlEditorPane() {
		this(new TmlDocument());
	}
	
	public TmlEditorPane(final TmlDocument document) {
		super(new BorderLayout());
		
		setDocument(document);
	}
	
	
	public TmlTextArea getTextArea() {
		// The cast holds because setDocument always wraps a TmlTextArea; before setDocument has
		// run, scrollPane is null and this throws.
		return (TmlTextArea) scrollPane.getTextArea();
	}
	
	/**
	 * Sets the document to be presented in this panel.
	 * 
	 * @param document The document to be presented
	 */
	public void setDocument(final TmlDocument document) {
		Preconditions.checkNotNull(document);
		// Discards the previous text area, scroll pane and error strip so each call leaves exactly
		// one editor in the panel.
		removeAll();
		
		textArea = new TmlTextArea(document);
		// The strip is built on the new text area, so it must be recreated together with it on
		// every document change.
		TmlErrorStrip errorStrip = new TmlErrorStrip(textArea);
		scrollPane = new RTextScrollPane(textArea, true);
		scrollPane.setIconRowHeaderEnabled(true);
		scrollPane.getGutter().setBookmarkingEnabled(true);
		scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
		scrollPane.getVerticalScrollBar().setUnitIncrement(15);
		
		add(scrollPane);
		// The error strip is added after the scroll pane and placed at the line end, beside the
		// scroll bar.
		add(errorStrip, BorderLayout.LINE_END);
	}
	
	/**
	 * Updates the view of text-component.
	 */
	public void updateTextView() {
		// Fails with a NullPointerException if no document has been set yet; the constructors
		// always set one.
		textArea.updateTextView();
		
		this.revalidate();
	}
	
	
	
}
