/*
 * Builds the Objects menu, whose items act either on the workspace objects tree or on the method
 * tree of the selected TCF file frame. Each item is created with this menu as its listener, so a
 * click reaches performAction as a command string that is matched against fixed names. Before the
 * menu opens, menuIsSelected enables or disables items from the current state of those two trees.
 * The constructor calls initChildMenus, so the item fields are set before any selection or action
 * event arrives.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.file.TcfFileFrame;
import com.ixrevex.terascribe.view.file.TcfMethodTree;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.objects.ObjectHandler;
import com.ixrevex.terascribe.view.objects.ObjectsTree;
import com.ixrevex.terascribe.view.workspace.WorkspaceTabbedPane;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class ObjectMenu extends TeraScribeMenu {
	
	private final WorkspaceTabbedPane workspace;
	private final MdiDesktopPane desktop;
	
	/**
	 * These items are kept as fields so menuIsSelected can toggle them; the two Add Object items
	 * are never disabled, so they are not stored.
	 */
	private JMenuItem removeMenu;
	private JMenuItem refreshMenu;
	private JMenuItem newClassMenu;
	private JMenuItem newMethodMenu;
	private JMenuItem deleteMenu;
	private JMenuItem renameMenu;

	private static final long serialVersionUID = 7394542800974078841L;
	
	public ObjectMenu(final WorkspaceTabbedPane workspace, final MdiDesktopPane desktop) {
		super("Objects");
		this.workspace = workspace;
		this.desktop = desktop;
		initChildMenus();
	}

	@Override
	protected void menuIsSelected() {
		// Remove and Refresh follow the objects tree's own flags only while that view is shown;
		// otherwise both are turned off.
		if (workspace.isObjectsViewSelected()) {
			removeMenu.setEnabled(workspace.getObjectsView().getTree().isRemoveEnable());
			refreshMenu.setEnabled(workspace.getObjectsView().getTree().isRefreshEnable());
		} else {
			removeMenu.setEnabled(false);
			refreshMenu.setEnabled(false);
		}
		
		// New Class and New Method are on whenever a TCF frame is selected, while Delete and
		// Rename copy the enabled state of the tree's matching actions, so the menu agrees with
		// the tree.
		TcfMethodTree tree = getTCFMethodTree();
		if (tree != null) {
			newClassMenu.setEnabled(true);
			newMethodMenu.setEnabled(true);
			deleteMenu.setEnabled(tree.getActionMap().get(ApplicationFrame.DeleteActionKey).isEnabled());
			renameMenu.setEnabled(tree.getActionMap().get(ApplicationFrame.RenameActionKey).isEnabled());
		} else {
			newClassMenu.setEnabled(false);
			newMethodMenu.setEnabled(false);
			deleteMenu.setEnabled(false);
			renameMenu.setEnabled(false);
		}	
	}

	@Override
	protected void performAction(Object src, String command) {	
		// Objects-tree commands first switch the workspace to the objects view and then act on its
		// tree; a command that matches no branch does nothing.
		if (command.equals("AddClassFile")) {
			workspace.setObjectsViewSelected();
			ObjectsTree objTree = workspace.getObjectsView().getTree();
			objTree.addNewObject(ObjectHandler.HANDLER_TCF);
		} else if (command.equals("AddJavaBean")) {
			workspace.setObjectsViewSelected();
			ObjectsTree objTree = workspace.getObjectsView().getTree();
			objTree.addNewObject(ObjectHandler.HANDLER_JAVABEAN);
		} else if (command.equals("RemoveObjects")) {
			workspace.setObjectsViewSelected();
			ObjectsTree objTree = workspace.getObjectsView().getTree();
			objTree.removeObjects();
		} else if (command.equals("RefreshObjects")) {
			workspace.setObjectsViewSelected();
			ObjectsTree objTree = workspace.getObjectsView().getTree();
			objTree.refreshObjects();
		} else if (command.equals("NewClass")) {
			// Null is checked again here because the selected frame can change after the menu was
			// opened.
			TcfMethodTree tree = getTCFMethodTree();
			if (tree != null) tree.doAddNewClass();
		} else if (command.equals("NewMethod")) {
			TcfMethodTree tree = getTCFMethodTree();
			if (tree != null) tree.doAddNewMethod();
		} else if (command.equals("Delete")) {
			TcfMethodTree tree = getTCFMethodTree();
			if (tree != null) tree.doDelete();
		} else if (command.equals("Rename")) {
			TcfMethodTree tree = getTCFMethodTree();
			if (tree != null) tree.doRename();
		}
	}
	
	/**
	 * Returns null when no frame is selected or the selected frame is not a TcfFileFrame; callers
	 * treat null as disable or skip.
	 */
	private TcfMethodTree getTCFMethodTree() {
		FileFrame selectedFrame = desktop.getSelectedAbstractFrame();
		if (selectedFrame != null && selectedFrame instanceof TcfFileFrame) {
			return ((TcfFileFrame) selectedFrame).getTCFMethodTree();
		}
		return null;
	}
	
	private void initChildMenus() {
		JMenu addMenu = new JMenu("Add Object");
		add(addMenu);
		// The second argument is the action command matched in performAction, so the
		// AddWitangoClassFile item arrives there as AddClassFile.
		addMenu.add(createMenuItem("AddWitangoClassFile", "AddClassFile", null));
		addMenu.add(createMenuItem("AddJavaBean", "AddJavaBean", null));
		
		removeMenu = createMenuItem("RemoveObjects", "RemoveObjects", null);
		add(removeMenu);
		
		// F5 with no modifier keys triggers the refresh.
		refreshMenu = createMenuItem("RefreshObjects", "RefreshObjects", KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
		add(refreshMenu);
		
		addSeparator();
		
		newClassMenu = createMenuItem("NewClass", "NewClass", null);
		add(newClassMenu);
		newMethodMenu = createMenuItem("NewMethod", "NewMethod", null);
		add(newMethodMenu);
		
		deleteMenu = createMenuItem("Delete", "Delete", null);
		add(deleteMenu);
		
		renameMenu = createMenuItem("Rename", "Rename", null);
		add(renameMenu);
	}
}
