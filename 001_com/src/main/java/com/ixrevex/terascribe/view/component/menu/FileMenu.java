/*
 * Builds the File menu for the MDI desktop pane. Most items wrap actions from the desktop's action
 * map, so those actions run their own handlers; only the Print Actions and Exit items send their
 * commands through performAction. Each time the menu opens, menuIsSelected asks the desktop which
 * file operations apply, sets each item's enabled state from the answer, and rebuilds the
 * recent-files submenu from the user preferences. initChildMenus creates every item field, so it
 * has to run in the constructor before the menu can be opened.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.apache.commons.lang3.SystemUtils;

public class FileMenu extends TeraScribeMenu {

	private JMenuItem saveAsV7Menu;

	MdiDesktopPane desktop;
	
	JMenu newMenu, recentFileMenu;
	JMenuItem openMenu, closeMenu, saveMenu, saveAsMenu, saveAsV55Menu, savaAsRunOnlyMenu,
			saveAllMenu, printActionsMenu, exitMenu;

	private static final long serialVersionUID = 5455449186425385430L;
	
	public FileMenu(MdiDesktopPane desktop) {
		super(TeraScribeResourceBundle.getInstance().getString("File"));
		// The desktop supplies both the actions and the capability checks, so it must be assigned
		// before initChildMenus reads its action map.
		this.desktop = desktop;
		initChildMenus();
	}

	@Override
	protected void menuIsSelected() {
		// Enabled state is refreshed only here, when the menu opens, so it reflects the desktop's
		// selection at that moment.
		closeMenu.setEnabled(desktop.canCloseFile());
		saveMenu.setEnabled(desktop.canSaveFile());
		saveAsMenu.setEnabled(desktop.canSaveAsFile());
		// The V7 and V5.5 save-as items reuse the plain save-as check rather than having their
		// own.
		saveAsV7Menu.setEnabled(desktop.canSaveAsFile());
		saveAsV55Menu.setEnabled(desktop.canSaveAsFile());
		savaAsRunOnlyMenu.setEnabled(desktop.canSaveAsRunOnlyFile());
		saveAllMenu.setEnabled(desktop.canSaveAllFiles());
		
		// The submenu is emptied and refilled on every opening, so it matches the current
		// preference list and keeps no entries from earlier openings.
		recentFileMenu.removeAll();
		
		String [] recentFiles = UserPreference.getInstance().getRecentFiles();
		
		if (recentFiles != null && recentFiles.length > 0) {
			if (!recentFileMenu.isEnabled()) {
				recentFileMenu.setEnabled(true);
			}
			
			// Entries are numbered from 1 in list order; for a list {"A", "B"} the labels become
			// "1. A" and "2. B".
			for (int i=0; i<recentFiles.length; i++) {
				recentFileMenu.add(createMenuItem(new OpenRecentFileAction(i+1, recentFiles[i])));
			}
		} else if (recentFileMenu.isEnabled()) {
			recentFileMenu.setEnabled(false);
		}
		
		printActionsMenu.setEnabled(desktop.canPrintActions());
	}

	@Override
	protected void performAction(Object src, String command) {
		// Only items built with createMenuItem(text, command, key) report here; items built from
		// desktop actions are handled by those actions.
		if (command.equals("Exit")) {
			Application.getInstance().systemExit();
		} else if (command.equals("PrintActions")) {
			desktop.printActions();
		}
	}
	
	/**
	 * Reopens one recent file; the label carries the position number, but the stored name is
	 * passed to the desktop unchanged.
	 */
	private class OpenRecentFileAction extends AbstractAction {
		String fileName;
		
		private static final long serialVersionUID = -466368823009465645L;

		OpenRecentFileAction(int index, String fileName) {
			super(index + ". " + fileName);
			this.fileName = fileName;
		}
		
		public void actionPerformed(ActionEvent e) {
			desktop.loadFile(fileName);
		}
	}
	
	private void initChildMenus() {
		newMenu = new JMenu(TeraScribeResourceBundle.getInstance().getString("New"));
		JMenuItem menu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.NewTAFActionKey));
		// The icon is cleared on the menu item only, not on the shared action, so File menu
		// entries show text alone.
		menu.setIcon(null);
		newMenu.add(menu);
		menu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.NewTCFActionKey));
		menu.setIcon(null);
		newMenu.add(menu);
		menu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.NewTextFileActionKey));
		menu.setIcon(null);
		newMenu.add(menu);
		add(newMenu);
		
		openMenu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.OpenFileActionKey));
		openMenu.setIcon(null);
		add(openMenu);
		
		closeMenu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.CloseFileActionKey));
		closeMenu.setIcon(null);
		add(closeMenu);
		
		saveMenu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.SaveFileActionKey));
		saveMenu.setIcon(null);
		addSeparator();
		add(saveMenu);
		saveAsMenu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.SaveAsFileActionKey));
		saveAsMenu.setIcon(null);
		add(saveAsMenu);
		saveAsV7Menu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.SaveAsV7FileActionKey));
		saveAsV7Menu.setIcon(null);
		add(saveAsV7Menu);
		saveAsV55Menu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.SaveAsV55FileActionKey));
		saveAsV55Menu.setIcon(null);
		add(saveAsV55Menu);
		savaAsRunOnlyMenu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.SaveAsRunOnlyActionKey));
		savaAsRunOnlyMenu.setIcon(null);
		add(savaAsRunOnlyMenu);
		
		saveAllMenu = new JMenuItem(desktop.getActionMap().get(ApplicationFrame.SaveAllFileActionKey));
		saveAllMenu.setIcon(null);
		add(saveAllMenu);
		
		recentFileMenu = new JMenu(TeraScribeResourceBundle.getInstance().getString("RecentFiles"));
		add(recentFileMenu);
		
		addSeparator();
		printActionsMenu = createMenuItem("PrintActions", "PrintActions", null);
		add(printActionsMenu);
		
		// put Exit menu at the end
		// If Mac use its own Quit menu
		if (!SystemUtils.IS_OS_MAC_OSX) {
			exitMenu = createMenuItem("Exit", "Exit", null);
			addSeparator();
			add(exitMenu);
		}
	}
}
