/*
 * A JScrollPane whose four constructors pass their arguments to Swing unchanged and then set the
 * vertical unit increment to 15. One arrow-step therefore moves 15 pixels and replaces any
 * increment a Scrollable view would supply.
 */
package com.ixrevex.terascribe.view.action.component;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

/**
 * Small change from Swing super class: a larger vertical scroll unit increment
 */
		
public class TeraScribeScrollPane extends JScrollPane {

	public TeraScribeScrollPane() {
		super();
		// Set after super() because the vertical scroll bar only exists once the superclass
		// constructor has run.
		getVerticalScrollBar().setUnitIncrement(15);
	}

	public TeraScribeScrollPane(final int vpolicy, final int hpolicy) {
		super(vpolicy, hpolicy);
		getVerticalScrollBar().setUnitIncrement(15);
	}

	public TeraScribeScrollPane(final JComponent view) {
		super(view);
		getVerticalScrollBar().setUnitIncrement(15);
		}

	public TeraScribeScrollPane(final JComponent view, final int vpolicy, final int hpolicy) {
		super(view, vpolicy, hpolicy);
		getVerticalScrollBar().setUnitIncrement(15);
		}
}
