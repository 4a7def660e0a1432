package com.ixrevex.terascribe.model.query_specification;

import com.ixrevex.terascribe.model.tml.TmlDocument;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Keeps result HTML as a string and, while enabled, as an editable TmlDocument that is created on
 * first use and watched by this object. Insertions and removals copy the document text back into
 * html at once. Each of the three events marks the result dirty, and updateHtml resyncs and clears
 * that mark.
 */
public class QuerySpecificationResult implements DocumentListener, Cloneable {
	
	public void changedUpdate(final DocumentEvent e) {
		if (!isDirty) isDirty = true;
	}
	
	public Object clone() {
		try {
			QuerySpecificationResult clone = (QuerySpecificationResult) super.clone();
	        // The copy drops the document reference so that its next getDocument builds, and
	        // listens to, its own.
	        clone.setDocument(null);
	        
	        return clone;
		} catch (Exception e) {}
        
        return null;
	}

	public TmlDocument getDocument() { 
		// Disabled results all share one static default document.
		if (!enabled) return defaultDocument;
		if (document == null) {
			document = new TmlDocument(html);
			document.addDocumentListener(this);
		}
		return document;
	}
	
	public String getHtml() {
		return html;
	}
	
	public boolean havingHtml() {
		return html != null && html.length() != 0;
	}

	public void insertUpdate(final DocumentEvent e) {
		if (document != null) {
			html = document.getText();
		}
		if (!isDirty) isDirty = true;
	}
	
	/**
	 * @return Returns the enabled.
	 */
	public boolean isEnabled() {
		return enabled;
	}

	public void removeUpdate(final DocumentEvent e) {
		if (document != null) {
			html = document.getText();
		}
		if (!isDirty) isDirty = true;
	}

	public void setDocument(final TmlDocument doc) { 
		document = doc;
	}

	/**
	 * @param enabled The enabled to set.
	 */
	public void setEnabled(final boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setHtml(final String html) {
		this.html = html;
		if (document != null) {
			document.setText(html);
		}
	}
	
	/**
	 * Dirty stays set for as long as no document exists.
	 */
	public void updateHtml() {
		if (!isDirty) return;
		if (document != null) {
			html = document.getText();
			isDirty = false;
		}
	}

	private String html = null;
	private boolean enabled = false;
	private boolean isDirty = false;
	
	protected TmlDocument document;
	public static TmlDocument defaultDocument = new TmlDocument();
}
