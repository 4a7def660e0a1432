/*
 * Builds the Actions menu, whose items act on the actions table of the TAF/TCF file frame
 * currently selected in the MDI desktop. Each time the menu is selected, menuIsSelected copies
 * each item's enabled state from the matching action in that table's ActionMap. performAction
 * sends the command string to the matching table method. The Insert submenu is built from the rows
 * of ActionUtils.ACTION_SIGS, and its items pass their action id to
 * desktop.performChooseActionAction. The selected frame is looked up afresh on every call, so the
 * menu always follows whichever frame is active.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.util.ActionUtils;
import com.ixrevex.terascribe.view.file.ActionsTable;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class ActionsMenu extends TeraScribeMenu {
    /**
     * Never reassigned after the constructor. Both handlers ask it for the selected frame at call
     * time instead of caching a table.
     */
    private final MdiDesktopPane desktop;

    private JMenu insertMenu;
    private JMenuItem deleteMenu;
    private JMenuItem renameMenu;
    private JMenuItem setDataSourceMenu;
    private JCheckBoxMenuItem pushMenu;
    private JMenuItem groupMenu;
    private JMenuItem ungroupMenu;
    private JMenuItem propertyMenu;

    private static final long serialVersionUID = -4683792931286256963L;

    /**
     * Puts the action id into ACTION_COMMAND_KEY. Swing copies that key into the menu item's
     * action command, so the event forwarded to the desktop carries the id, while the label comes
     * from the id's tooltip text.
     */
    private class ChooseActionAction extends AbstractAction {
        private static final long serialVersionUID = -6198875786157302403L;
        ChooseActionAction(final String id, final String name, final ImageIcon icon) {
            super(name);
            putValue(SMALL_ICON, icon);
            putValue(ACTION_COMMAND_KEY, id);
        }

        @Override
        public void actionPerformed(final ActionEvent e) {
            desktop.performChooseActionAction(e);
        }
    }

    /**
     * Construct the menu.
     *
     * @param   desktop The desktop that this menu will use to perform actions.
     */

    public ActionsMenu(final MdiDesktopPane desktop) {
        super("Actions");
        this.desktop = desktop;
        // After this call every item field is non-null, which both handlers depend on because they
        // dereference the fields without checks.
        initChildMenus();
    }

    /**
     * Fires when menu is selected.
     *
     * @see TeraScribeMenu#menuIsSelected().
     */

    @Override
    protected void menuIsSelected() {
        FileFrame  frame;

        frame = desktop.getSelectedAbstractFrame();
        // Only a TAF/TCF frame offers an actions table. Any other frame, no frame, or a null table
        // falls through to the block that disables every item.
        if (frame != null && frame instanceof TafOrTcfFileFrame) {
            ActionsTable table;

            table = ((TafOrTcfFileFrame) frame).getActionsTable();
            if (table != null) {
                // A tree with no row 0 has no rows at all, so Insert is disabled. Any visible row
                // enables it.
                if (table.getTree().getPathForRow(0) == null) {
                    insertMenu.setEnabled(false);
                }
                else {
                    insertMenu.setEnabled(true);
                }
                // Each item mirrors the table's own action under the same ApplicationFrame key, so
                // the menu and the table's key bindings agree. The table's ActionMap must hold
                // every one of these keys, or get returns null and the isEnabled call throws.
                deleteMenu.setEnabled(table.getActionMap().get(
                        ApplicationFrame.DeleteActionKey).isEnabled());
                renameMenu.setEnabled(table.getActionMap().get(
                        ApplicationFrame.RenameActionKey).isEnabled());
                setDataSourceMenu.setEnabled(table.getActionMap().get(
                        ApplicationFrame.SetDatasourceActionKey).isEnabled());
                pushMenu.setEnabled(table.getActionMap().get(
                        ApplicationFrame.PushActionKey).isEnabled());
                // The push state is refreshed only while the item is enabled. A disabled check box
                // keeps whatever selection it last had.
                if (pushMenu.isEnabled()) {
                    pushMenu.setSelected(table.getPushState());
                }
                groupMenu.setEnabled(table.getActionMap().get(
                        ApplicationFrame.GroupActionKey).isEnabled());
                ungroupMenu.setEnabled(table.getActionMap().get(
                        ApplicationFrame.UngroupActionKey).isEnabled());
                propertyMenu.setEnabled(table.getActionMap().get(
                        ApplicationFrame.OpenWindowActionKey).isEnabled());
                // Skips the fallback below, which would otherwise disable everything that was just
                // enabled.
                return;
            }
        }
        // Reached when there is no usable table, so nothing in the menu can act.
        insertMenu.setEnabled(false);
        deleteMenu.setEnabled(false);
        renameMenu.setEnabled(false);
        setDataSourceMenu.setEnabled(false);
        pushMenu.setEnabled(false);
        groupMenu.setEnabled(false);
        ungroupMenu.setEnabled(false);
        propertyMenu.setEnabled(false);
    }

    /**
     * Fires when menu action performed.
     *
     * @see TeraScribeMenu#performAction(Object, String).
     */

    @Override
    protected void performAction(final Object src, final String command) {
        FileFrame  frame;

        frame = desktop.getSelectedAbstractFrame();
        if (frame != null && frame instanceof TafOrTcfFileFrame) {
            ActionsTable table;

            table = ((TafOrTcfFileFrame) frame).getActionsTable();
            if (table != null) {
                // These strings match the second argument given to createMenuItem in
                // initChildMenus. Any other command reaching this method is ignored.
                if (command.equals("Delete")) {
                    table.performDeleteAction();
                }
                else if (command.equals("Rename")) {
                    table.performeRenameAction();
                }
                else if (command.equals("SetDataSource")) {
                    table.performSetDataSource();
                }
                else if (command.equals("Push")) {
                    // Passes the check box's current selection, so the table receives the state
                    // the user just chose.
                    table.performPushAction(pushMenu.isSelected());
                }
                else if (command.equals("Group")) {
                    table.performGroupAction();
                }
                else if (command.equals("Ungroup")) {
                    table.performUngroupAction();
                }
                else if (command.equals("Properties")) {
                    table.performOpenWindowAction();
                }
            }
        }
    }

    /**
     * Init all child menus.
     */

    private void initChildMenus() {
        initInsertActionMenu();
        // The second argument is the string performAction compares against, for example "Delete"
        // for this item even though its first argument is "DeleteAction".
        deleteMenu = createMenuItem("DeleteAction", "Delete", null);
        renameMenu = createMenuItem("RenameAction", "Rename", null);
        setDataSourceMenu = createMenuItem("SetDataSource", "SetDataSource", null);
        pushMenu = createCheckBoxMenuItem("Push");
        groupMenu = createMenuItem("Group", "Group", null);
        ungroupMenu = createMenuItem("Ungroup", "Ungroup", null);
        propertyMenu = createMenuItem("Properties", "Properties", null);
        // The order of the add calls sets the on-screen order, and the separators split the items
        // into five groups.
        add(insertMenu);
        add(deleteMenu);
        add(renameMenu);
        addSeparator();
        add(setDataSourceMenu);
        addSeparator();
        add(pushMenu);
        addSeparator();
        add(groupMenu);
        add(ungroupMenu);
        addSeparator();
        add(propertyMenu);
    }

    private void initInsertActionMenu() {
        // The null guard builds the submenu only once, even if this method is called again.
        if (insertMenu == null) {
            insertMenu = new JMenu(TeraScribeResourceBundle.getInstance().getString(
                            "InsertAction"));
            insertMenu.setEnabled(true);
            // In each row, index 0 gives the group submenu's title and icon, and indexes 1 onward
            // are action ids that become items. A row of three strings yields a submenu with two
            // items, and a one-string row yields an empty submenu.
            for (final String[] action_sigs : ActionUtils.ACTION_SIGS) {
                JMenu  m;

                m = new JMenu(action_sigs[0]);
                m.setIcon(ActionUtils.getActionImage16(action_sigs[0]));
                insertMenu.add(m);
                for (int j = 1; j < action_sigs.length; j++) {
                    m.add(new JMenuItem(new ChooseActionAction(action_sigs[j],
                                                               ActionUtils.getActionToolTip(action_sigs[j]),
                                                               ActionUtils.getActionImage16(action_sigs[j]))));
                }
            }
        }
    }

}
