/*
 * Toolbar named "File" whose buttons are the desktop's actions, looked up in its ActionMap under
 * ApplicationFrame's keys: three kinds of new file, then open, close and save, in that order.
 */
package com.ixrevex.terascribe.view.component.tool_bar;

import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;

public class FileToolBar extends TeraScribeToolBar {

	public FileToolBar(final int index, final MdiDesktopPane desktop) {
		super(index, TOOLBAR_TITLE);
		this.desktop = desktop;
		addButtons();
	}

	private void addButtons() {
		// With a null desktop the toolbar is built with no buttons.
		if(desktop != null) {
			add(desktop.getActionMap().get(ApplicationFrame.NewTAFActionKey));
			add(desktop.getActionMap().get(ApplicationFrame.NewTCFActionKey));
			add(desktop.getActionMap().get(ApplicationFrame.NewTextFileActionKey));
			add(desktop.getActionMap().get(ApplicationFrame.OpenFileActionKey));
			add(desktop.getActionMap().get(ApplicationFrame.CloseFileActionKey));
			add(desktop.getActionMap().get(ApplicationFrame.SaveFileActionKey));
		}
	}

	private static final long serialVersionUID = -4261802672443869982L;

	MdiDesktopPane desktop;

	/**
	 * ToolbarManager uses this name as the toolbar's lookup id and as its preference key.
	 */
	public static String TOOLBAR_TITLE = "File";
}
