/*
 * Builds the Project menu for creating, opening, reopening and closing the project shown in the
 * workspace's project view. The new, open and recent-entry paths share one sequence: obtain a
 * Project, stop if it is null, record its path in the recent-projects preference, then hand it to
 * the project view, which is created if needed. Each opening of the menu rebuilds the recent list
 * and enables Close only while a project view exists.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.project.Project;
import com.ixrevex.terascribe.view.project.NewProjectDialog;
import com.ixrevex.terascribe.view.workspace.WorkspaceTabbedPane;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ProjectMenu extends TeraScribeMenu {

	private final WorkspaceTabbedPane workspace;
	private JMenuItem closeMenu;
	/**
	 * Declared as a JMenuItem but assigned a JMenu, which is what makes the recent entries appear
	 * as a submenu.
	 */
	private JMenuItem recentProjectMenu;

	private static final long serialVersionUID = 2130383317164955133L;
	
	private class OpenRecentProjectAction extends AbstractAction {
		String fileName;
		
		private static final long serialVersionUID = -1225537675302559751L;

		OpenRecentProjectAction(int index, String fileName) {
			super(index + ". " + fileName);
			this.fileName = fileName;
		}
		
		public void actionPerformed(ActionEvent e) {
			Project project = Project.getExistingProject(new File(fileName));
			// A null project leaves both the preferences and the workspace unchanged.
			if (project != null) {
				UserPreference.getInstance().addToRecentProjects(project.getFilePath());
				workspace.getOrCreateProjectView().setProject(project);
			}
		}
	}
	
	public ProjectMenu(final WorkspaceTabbedPane workspace) {
		super("Project");
		this.workspace = workspace;
		initChildMenus();
	}
	
	@Override
	protected void menuIsSelected() {
		closeMenu.setEnabled(workspace.getProjectView() != null);
		recentProjectMenu.removeAll();
		String [] recentFiles = UserPreference.getInstance().getRecentProjects();
		
		if (recentFiles != null && recentFiles.length > 0) {
			if (!recentProjectMenu.isEnabled()) {
				recentProjectMenu.setEnabled(true);
			}
			
			// Numbered the same way as the recent files: the first entry reads "1. " followed by
			// the stored path.
			for (int i=0; i<recentFiles.length; i++) {
				recentProjectMenu.add(createMenuItem(new OpenRecentProjectAction(i+1, recentFiles[i])));
			}
		} else if (recentProjectMenu.isEnabled()) {
			recentProjectMenu.setEnabled(false);
		}
	}
	
	@Override
	protected void performAction(Object src, String command) {
		if (command.equals("NewProject")) {
			Project project = __createNewProject();
			if (project != null) {
				UserPreference.getInstance().addToRecentProjects(project.getFilePath());
				workspace.getOrCreateProjectView().setProject(project);
			}
		} else if (command.equals("OpenProject")) {
			Project project = Project.getExistingProject();
			if (project != null) {
				UserPreference.getInstance().addToRecentProjects(project.getFilePath());
				workspace.getOrCreateProjectView().setProject(project);
			}
		} else if (command.equals("CloseProject")) {
			workspace.removeProjectView();
		}		
	}
	
	/**
	 * Returns null when the dialog result is not 0 or when any exception is thrown, including one
	 * from writeProject; the project is written before it is returned.
	 */
	private Project __createNewProject() {
		try {
			Project project = new Project();
			NewProjectDialog window = new NewProjectDialog(project);
			if (window.showWindow() != 0) {
				return null;
			}
			project.writeProject();
			return project;
		} catch (Exception e) {
			return null;
		}
	}

	private void initChildMenus() {
		add(createMenuItem("New", "NewProject", null));
		add(createMenuItem("Open", "OpenProject", null));
		
		recentProjectMenu = new JMenu("Recent Projects");
		add(recentProjectMenu);
		closeMenu = createMenuItem("Close", "CloseProject", null);
		add(closeMenu);
	}
}
