/*
 * Applies the text find-and-replace of TextFindAndReplacer to a Swing component held as owner,
 * which is either a JTextComponent or a JComboBox. Marking selects the last match range in that
 * component, and clearing collapses the selection. Replacing pushes the updated text back into the
 * component. The index is only stored for callers.
 */
package com.ixrevex.terascribe.util;

import com.ixrevex.terascribe.model.text.TextFindAndReplacer;

import java.util.regex.Matcher;

import javax.swing.JComboBox;
import javax.swing.text.JTextComponent;

public class StringFindAndReplacer extends TextFindAndReplacer {
	int index;
	FindAndReplaceable owner;
	public StringFindAndReplacer(int index, FindAndReplaceable owner, String text) {
		super(text);
		this.index = index;
		this.owner = owner;
	}
	/**
	 * Leaves the fields unset; with owner null, every component update below does nothing.
	 */
	protected StringFindAndReplacer() {
		
	}
	
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.model.text.TextFindAndReplacer#clearFoundResult()
	 */
	@Override
	public void clearFoundResult() {
		//TODO not NPE safe
		if (  owner != null) {
			if (  owner instanceof JTextComponent ) {
				((JTextComponent)owner).select(0,0);
			} else if ( owner instanceof JComboBox ) {
				((JTextComponent)((JComboBox)owner).getEditor().getEditorComponent()).select(0,0);
			}
		}
	}
	public int getIndex() {
		return index;
	}
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.model.text.TextFindAndReplacer#markFoundResult()
	 */
	@Override
	public void markFoundResult() {
		//TODO not NPE safe
		if (  owner != null) {
			// A combo box is reached through its editor component, which is cast to
			// JTextComponent, so any other editor type fails the cast.
			if (  owner instanceof JTextComponent ) {
				JTextComponent comp = (JTextComponent) owner;
				comp.grabFocus();
				comp.select(this.lastFoundStart, this.lastFoundEnd);
			} else if ( owner instanceof JComboBox ) {
				JComboBox comp = (JComboBox) owner;
				comp.grabFocus();
				((JTextComponent)comp.getEditor().getEditorComponent()).requestFocusInWindow();
				((JTextComponent)comp.getEditor().getEditorComponent()).select(this.lastFoundStart, this.lastFoundEnd);
			}
		}
	}
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.model.text.TextFindAndReplacer#replace(java.lang.String)
	 */
	@Override
	public void replace(String replaceString) {
		// The superclass updates the text first, and the component is then overwritten with that
		// result so that the two stay in step.
		super.replace(replaceString);
		//TODO not NPE safe
		if (  owner != null) {
			if (  owner instanceof JTextComponent ) {
				((JTextComponent)owner).setText(text);
			} else if ( owner instanceof JComboBox ) {
				((JTextComponent)((JComboBox)owner).getEditor().getEditorComponent()).setText(text);
			}
		}
	}

	
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.model.text.TextFindAndReplacer#replaceAll(java.util.regex.Matcher, java.lang.String)
	 */
	@Override
	public int replaceAll(Matcher matcher, String replaceString) {
		// Always reports zero replacements and leaves the text unchanged.
		return 0;
	}


}
