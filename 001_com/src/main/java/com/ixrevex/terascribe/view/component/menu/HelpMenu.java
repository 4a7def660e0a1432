/*
 * Help menu with two items whose commands open the system information dialog and the about dialog;
 * it has nothing to refresh when opened.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.view.frame.AboutDialog;
import com.ixrevex.terascribe.view.frame.SystemInfoDialog;

public class HelpMenu extends TeraScribeMenu {

	private static final long serialVersionUID = 4406637385382946732L;
	
	public HelpMenu() {
		super("Help");
		initChildMenus();
	}

	@Override
	protected void menuIsSelected() {
	}

	@Override
	protected void performAction(Object src, String command) {
		if (command.equals("System Info")) {
			SystemInfoDialog.showIt();
		} else if (command.equals("About")) {
			AboutDialog.showIt();
		}
	}
	
	private void initChildMenus() {
		// The label key differs from the command, and performAction matches "System Info" with its
		// space.
		add(createMenuItem("SystemInfo", "System Info", null));
		add(createMenuItem("About", "About", null));
	}
}
