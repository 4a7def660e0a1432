/*
 * Builds the View menu, which shows or hides toolbars and places the workspace on the left or
 * right. The Toolbars submenu holds one check box per toolbar, built from the file toolbar, each
 * action signature in ActionUtils, and the HTML toolbar; the toolbar manager identifies each
 * toolbar by its check box's displayed text. Opening the menu enables Show All and Hide All from
 * the manager's state and checks the workspace side stored in user preferences. performAction
 * handles the workspace commands first, then the show-all and hide-all items, then treats any
 * other check box as a single toolbar toggle.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.ActionUtils;
import com.ixrevex.terascribe.view.component.tool_bar.ActionToolBar;
import com.ixrevex.terascribe.view.component.tool_bar.FileToolBar;
import com.ixrevex.terascribe.view.component.tool_bar.HtmlToolBar;
import com.ixrevex.terascribe.view.component.tool_bar.ToolbarManager;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ViewMenu extends TeraScribeMenu {

	private final ToolbarManager toolbarManager;
	private JMenu tbsMenu;
	private JMenuItem showAllMenuItem;
	private JMenuItem hideAllMenuItem;
	private JMenu workspaceMenu;
	private JMenuItem workspaceLeftMenuItem;
	private JMenuItem workspaceRightMenuItem;
	private JMenuItem workspaceResetMenuItem;

	private static final long serialVersionUID = 5685728108082872872L;
	
	public ViewMenu(ToolbarManager toolbarManager) {
		super("View");
		this.toolbarManager = toolbarManager;
		initChildMenus();
	}
	
	@Override
	protected void menuIsSelected() {
		showAllMenuItem.setEnabled(toolbarManager.hasActionToolbarAtStatus(false));
		hideAllMenuItem.setEnabled(toolbarManager.hasActionToolbarAtStatus(true));
		
		// Any position other than Right, null included, checks the Left item.
		if (UserPreference.getInstance().getWorkspacePosition() == UserPreference.WorkspacePosition.Right) {
			workspaceRightMenuItem.setSelected(true);
		} else {
			workspaceLeftMenuItem.setSelected(true);
		}
	}
	
	@Override
	protected void performAction(Object src, String command) {
		// Workspace commands are tested before the generic check box branch, because the OnLeft
		// and OnRight items are check boxes too and would otherwise be sent to the toolbar manager
		// as toolbar names.
		if (command.equals("OnLeft")) {
			UserPreference.getInstance().setWorkspacePosition(UserPreference.WorkspacePosition.Left);
			Application.getInstance().getFrame().reverseSplitPosition();
		} else if (command.equals("OnRight")) {
			UserPreference.getInstance().setWorkspacePosition(UserPreference.WorkspacePosition.Right);
			Application.getInstance().getFrame().reverseSplitPosition();				
		} else if (command.equals("ResetWorkspace")) {
			UserPreference.getInstance().setWorkspacePosition(UserPreference.WorkspacePosition.Left);
			Application.getInstance().getFrame().resetToDefaultPosition();
		} else if (src == showAllMenuItem) {
			setAllToolbarMenuItemsSelectStatusTo(true);
		} else if (src == hideAllMenuItem) {
			setAllToolbarMenuItemsSelectStatusTo(false);
		} else if (src instanceof JCheckBoxMenuItem) {
			JCheckBoxMenuItem item = (JCheckBoxMenuItem)src;
			// The label text resolved from the resource bundle names the toolbar here, the same
			// text initChildMenus used to read its initial state.
			toolbarManager.changeToolbarStatus(item.getText(), item.isSelected());
		}
	}
	
	private void initChildMenus() {
		tbsMenu = new JMenu("Toolbars");
		add(tbsMenu);
		
		JMenuItem menuItem = createCheckBoxMenuItem(FileToolBar.TOOLBAR_TITLE);
		menuItem.setSelected(toolbarManager.isToolbarTurnOn(menuItem.getText()));
		tbsMenu.add(menuItem);
		
		tbsMenu.addSeparator();

		for (String [] element : ActionUtils.ACTION_SIGS) {
			// Element 0 of each signature gives the toolbar title, so each signature adds one
			// check box.
			menuItem = createCheckBoxMenuItem(ActionToolBar.getToolBarTitle(element [0]));
			menuItem.setSelected(toolbarManager.isToolbarTurnOn(menuItem.getText()));
			tbsMenu.add(menuItem);
		}

		tbsMenu.addSeparator();

		menuItem = createCheckBoxMenuItem(HtmlToolBar.TOOLBAR_TITLE);
		tbsMenu.add(menuItem);
		menuItem.setSelected(toolbarManager.isToolbarTurnOn(menuItem.getText()));

		tbsMenu.addSeparator();

		showAllMenuItem = createMenuItem("ShowAll", "ShowAll", null);
		tbsMenu.add(showAllMenuItem);
		
		hideAllMenuItem = createMenuItem("HideAll", "HideAll", null);
		tbsMenu.add(hideAllMenuItem);

		workspaceMenu = new JMenu("Workspace");
		add(workspaceMenu);		

		workspaceLeftMenuItem = createCheckBoxMenuItem("OnLeft");
		workspaceRightMenuItem = createCheckBoxMenuItem("OnRight");

		// The button group keeps at most one of the two side items checked, and menuIsSelected
		// checks one of them on each opening.
		ButtonGroup buttonGroup = new ButtonGroup();
		buttonGroup.add(workspaceLeftMenuItem);
		buttonGroup.add(workspaceRightMenuItem);
		
		workspaceMenu.add(workspaceLeftMenuItem);
		workspaceMenu.add(workspaceRightMenuItem);
		
		workspaceResetMenuItem = createMenuItem("ResetWorkspace", "ResetWorkspace", null);
		workspaceMenu.addSeparator();
		workspaceMenu.add(workspaceResetMenuItem);
	}
	
	private void setAllToolbarMenuItemsSelectStatusTo(boolean selectedStatus) {
		for (int i=0; i<tbsMenu.getItemCount(); i++) {
			JMenuItem item = tbsMenu.getItem(i);
			// getItem returns null for separators, and the show-all and hide-all entries are plain
			// menu items, so only the toolbar check boxes pass this test.
			if (item instanceof JCheckBoxMenuItem) {
				JCheckBoxMenuItem checkItem = (JCheckBoxMenuItem)item;
				if (checkItem.isSelected() != selectedStatus) {
					// setSelected fires no action event, so the manager is not called for each
					// item; the single call after the loop applies the change to all toolbars.
					checkItem.setSelected(selectedStatus);
				}
			}
		}
		toolbarManager.changeAllToolbarsToStatus(selectedStatus);
	}
}
