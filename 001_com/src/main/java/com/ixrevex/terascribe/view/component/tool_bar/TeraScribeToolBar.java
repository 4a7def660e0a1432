/*
 * Base toolbar that holds a position index and an on/off flag, which ToolbarManager reads and
 * sets. Every toolbar gets rollover buttons and a one-pixel raised bevel around its default
 * border. The static table lists the toolbar ids.
 */
package com.ixrevex.terascribe.view.component.tool_bar;

import com.ixrevex.terascribe.util.ActionUtils;

import javax.swing.BorderFactory;
import javax.swing.JToolBar;

public class TeraScribeToolBar extends JToolBar {
	public TeraScribeToolBar(final int index) {
		this.setIndex(index);
		this.setVisible(true);
		CustomBevelBorder cbBorder = new CustomBevelBorder(CustomBevelBorder.RAISED, 1);
		// Compounding puts the bevel outside the look-and-feel border, so both are drawn.
		this.setBorder(BorderFactory.createCompoundBorder(cbBorder,
				this.getBorder()));
		this.setRollover(true);
	}

	public TeraScribeToolBar(final int index, final String name) {
		this(index);
	    this.setName(name);
	}

	public int getIndex() {
		return index;
	}

	public boolean isTurnOn() {
		return this.isTurnOn;
	}

	public void setIndex(final int index) {
		this.index = index;
	}

	public void setTurnOn(final boolean value) {
		this.isTurnOn = value;
	}
	
	private int index;

	/**
	 * Starts false, so a toolbar stays off until setTurnOn is called.
	 */
	private boolean isTurnOn;

	private static final long serialVersionUID = 2745471116141704298L;
	
	/**
	 * Has one slot more than ACTION_SIGS has rows: index 0 is "File", and index i+1 holds the
	 * first element of row i.
	 */
	public static String[] toolbarIds = new String[ActionUtils.ACTION_SIGS.length+1];
	
	static {
		toolbarIds[0] = "File";
		for (int i = 0; i < ActionUtils.ACTION_SIGS.length ; i++) {
			toolbarIds[i+1] = ActionUtils.ACTION_SIGS[i][0];
	    }
	}
}
