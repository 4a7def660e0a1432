/*
 * Builds the Data Sources menu, which drives the DataSourceTree of the workspace's database view.
 * When the database view tab is selected, menuIsSelected enables items from the tree's
 * can-queries; on any other tab it disables them. performAction maps each command string to a tree
 * operation, and selecting tables and reloading go through the tree's async methods. The items are
 * built once in the constructor.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;
import com.ixrevex.terascribe.view.workspace.WorkspaceTabbedPane;

import java.awt.event.KeyEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

public class DataSourceMenu extends TeraScribeMenu {
    WorkspaceTabbedPane  workspace;
    JMenu                newItem;
    JMenuItem            jdbcItem;
    JMenuItem            modifyItem;
    JMenuItem            deleteItem;
    JMenuItem            setDSItem;
    JMenuItem            deploymentSettingsItem;
    JMenuItem            selectTableItem;
    JMenuItem            reloadItem;
    JMenuItem            primaryKeyItem;

    private static final long serialVersionUID = 4403159877835361748L;

    public DataSourceMenu(final WorkspaceTabbedPane workspace) {
        super("Data Sources");
        // Set before initChildMenus, and both handlers reach the tree through it on every call.
        this.workspace = workspace;
        initChildMenus();
    }

    @Override
    protected void menuIsSelected() {
        DataSourceTree  tree;

        tree = workspace.getDatabaseView().getTree();
        // Item states follow the tree only while its tab is showing. Otherwise every item except
        // the New submenu is turned off.
        if (workspace.isDatabaseViewSelected()) {
            tree = workspace.getDatabaseView().getTree();
            modifyItem.setEnabled(tree.canModifySelectedNodes());
            deleteItem.setEnabled(tree.canDeleteSelectedNodes());
            selectTableItem.setEnabled(tree.canSelectTables());
            // The reload label changes with the selection: the tree returns a resource key, and
            // its bundle text becomes the item's text.
            reloadItem.setText(TeraScribeResourceBundle.getInstance().getString(
                    tree.getReloadPopupContextDesc()));
            reloadItem.setEnabled(tree.canReloadSelectedNodes());
            deploymentSettingsItem.setEnabled(tree.canModifyDeploymentSettings());
            // Set Data Source and Primary Key are disabled in both branches.
            setDSItem.setEnabled(false);
            primaryKeyItem.setEnabled(false);
        }
        else {
            deleteItem.setEnabled(false);
            modifyItem.setEnabled(false);
            deleteItem.setEnabled(false);
            selectTableItem.setEnabled(false);
            reloadItem.setEnabled(false);
            setDSItem.setEnabled(false);
            deploymentSettingsItem.setEnabled(false);
            primaryKeyItem.setEnabled(false);
        }
    }

    @Override
    protected void performAction(final Object src, final String cmd) {
        DataSourceTree  tree;

        // The tree is fetched whichever tab is selected, and the New submenu is never disabled, so
        // the JDBC create command can run from any tab.
        tree = workspace.getDatabaseView().getTree();
        // The JDBC item's command is the enum constant's name, as set in initChildMenus, so
        // renaming the constant changes both ends together.
        if (cmd.equals(DataSourceType.JDBC.name())) {
            tree.createDataSource();
        }
        else if ("ModifyDS".equals(cmd)) {
            tree.modifySelectedDataSource();
        }
        else if ("DeleteDS".equals(cmd)) {
            tree.deleteSelectedDataSources();
        }
        else if ("SetDS".equals(cmd)) {
            ;
        }
        else if ("SelectTables".equals(cmd)) {
            // Selecting tables and reloading go through the tree's async variants.
            tree.selectTablesAsync();
        }
        else if ("DeploySettings".equals(cmd)) {
            tree.modifySelectedDataSourceDeploymentSettings();
        }
        else if ("ReloadDS".equals(cmd)) {
            tree.reloadSelectedNodesAsync();
        }
        else if ("PrimaryKey".equals(cmd)) {
            ;
        }
    }

    private void initChildMenus() {
        newItem = new JMenu(
                TeraScribeResourceBundle.getInstance().getString("NewDS"));
        // The JDBC item is the only entry in the New submenu and is added to it rather than to the
        // menu itself.
        jdbcItem = createMenuItem(DataSourceType.JDBC.name(),
                                  DataSourceType.JDBC.name(), null);
        newItem.add(jdbcItem);
        modifyItem = createMenuItem("Modify", "ModifyDS", null);
        deleteItem = createMenuItem("Delete", "DeleteDS", null);
        setDSItem = createMenuItem("SetDataSource", "SetDS", null);
        selectTableItem = createMenuItem("SelectTables", "SelectTables", null);
        // F5 with no modifier is the only accelerator in this menu.
        reloadItem = createMenuItem("ReloadDS", "ReloadDS",
                                    KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        primaryKeyItem = createMenuItem("PrimaryKey", "PrimaryKey", null);
        deploymentSettingsItem = createMenuItem("DeploymentSettings",
                                                "DeploySettings", null);
        // The order of the add calls sets the display order: creation and editing first, then
        // table and deployment work, then Primary Key after a separator.
        add(newItem);
        add(modifyItem);
        add(deleteItem);
        add(setDSItem);
        addSeparator();
        add(selectTableItem);
        add(deploymentSettingsItem);
        add(reloadItem);
        addSeparator();
        add(primaryKeyItem);
    }

}
