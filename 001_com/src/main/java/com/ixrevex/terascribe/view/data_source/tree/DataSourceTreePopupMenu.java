/*
 * Builds the right-click menu for the data source tree and turns each menu choice into a call on
 * that tree. The constructor creates the items, and all of them share one listener that dispatches
 * on the action command string. An item's command must therefore match a case in that listener, or
 * the listener throws. The menu keeps no selection state of its own: syncEnabled asks the tree
 * what the current selection allows. Run it before the menu is shown so the enabled flags, the
 * reload label and the sort check marks follow that selection.
 */
package com.ixrevex.terascribe.view.data_source.tree;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.lazy_tree.TableMetaDataLazyTreeNode.ColumnSortOrder;
import com.ixrevex.terascribe.util.MenuUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

final class DataSourceTreePopupMenu extends JPopupMenu {

    /**
     * Shared by every item, it sends an action command to the matching DataSourceTree operation. A
     * command it does not know raises UnsupportedOperationException, so a new item also needs a
     * new case here.
     */
    private final class TreeMenuItemListener implements ActionListener {

        TreeMenuItemListener() {
            super();
        }

        public void actionPerformed(final ActionEvent e) {
            final String cmd = e.getActionCommand();

            switch(cmd) {
                case "NewDS": {
                    tree.createDataSource();
                    break;
                }
                case "MigrateDS": {
                    tree.migrateSelectedDataSource();
                    break;
                }
                case "ModifyDS": {
                    tree.modifySelectedDataSource();
                    break;
                }
                case "DeleteDS": {
                    tree.deleteSelectedDataSources();
                    break;
                }
                case "SelectTables": {
                    tree.selectTablesAsync();
                    break;
                }
                case "ReloadDS": {
                    tree.reloadSelectedNodesAsync();
                    break;
                }
                case "DeploySettings": {
                    tree.modifySelectedDataSourceDeploymentSettings();
                    break;
                }
                case "SortOrdinalPosition": {
                    tree.sortSelectedNodes(ColumnSortOrder.ORDINAL_POSITION);
                    break;
                }
                case "SortLexicographic": {
                    tree.sortSelectedNodes(ColumnSortOrder.LEXICOGRAPHIC);
                    break;
                }
                default:
                    throw new UnsupportedOperationException(cmd);
            }
        }

    }

    DataSourceTreePopupMenu(final DataSourceTree tree) {
        this.tree = tree;

        // Keeps the popup from taking keyboard focus, so focus stays with the tree while the menu
        // is open.
        setFocusable(false);

        final TreeMenuItemListener itemListener = new TreeMenuItemListener();
        {
            newItem = MenuUtil.createMenuItem("NewDS",
                    "NewDS",
                    null,
                    itemListener);

            migrateItem = MenuUtil.createMenuItem("Migrate",
                    "MigrateDS",
                    null,
                    itemListener);

            modifyItem = MenuUtil.createMenuItem("Modify",
                    "ModifyDS",
                    null,
                    itemListener);

            deleteItem = MenuUtil.createMenuItem("Delete",
                    "DeleteDS",
                    null,
                    itemListener);

            selectTableItem = MenuUtil.createMenuItem("SelectTables",
                    "SelectTables",
                    null,
                    itemListener);

            // The reload label comes from the tree because it depends on the selection, and
            // syncEnabled replaces it with the bundle text for the current selection. F5 is passed
            // as this item's key stroke.
            reloadItem = MenuUtil.createMenuItem(tree.getReloadPopupContextDesc(),
                    "ReloadDS",
                    KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0),
                    itemListener);

            deploymentSettingsItem = MenuUtil.createMenuItem("DeploymentSettings",
                    "DeploySettings",
                    null,
                    itemListener);

            // Builds one check box per ColumnSortOrder value, labeled from the resource bundle.
            // Each box is stored in a map keyed by its order, so syncEnabled can tick the box for
            // the selected table's current order.
            sortMenu = new JMenu("Sort");
            final ImmutableMap.Builder<ColumnSortOrder, JCheckBoxMenuItem> sortMenuItemsBuilder = ImmutableMap.builder();
            for(final ColumnSortOrder columnSortOrder : ColumnSortOrder.values()) {
                final JCheckBoxMenuItem sortMenuItem;
                sortMenu.add(sortMenuItem = new JCheckBoxMenuItem(TeraScribeResourceBundle.getInstance().getString(columnSortOrder.getResourceKey())));
                // The box's action command is the order's resource key, and the shared listener
                // dispatches on that string.
                sortMenuItem.setActionCommand(columnSortOrder.getResourceKey());
                sortMenuItem.addActionListener(itemListener);
                sortMenuItemsBuilder.put(columnSortOrder, sortMenuItem);
            }
            sortMenuItems = sortMenuItemsBuilder.build();
        }

        add(newItem);
        add(migrateItem);
        add(modifyItem);
        add(deleteItem);
        addSeparator();
        add(selectTableItem);
        add(reloadItem);
        add(deploymentSettingsItem);
        add(sortMenu);
    }

    /**
     * Refreshes every item from the tree's current answers and should run before the menu is
     * shown. Sorting is enabled only when the tree returns a table node.
     */
    public void syncEnabled() {
        deploymentSettingsItem.setEnabled(tree.canModifyDeploymentSettings());
        deleteItem.setEnabled(tree.canDeleteSelectedNodes());
        newItem.setEnabled(tree.canCreateDataSource());
        modifyItem.setEnabled(tree.canModifySelectedNodes());
        deleteItem.setEnabled(tree.canDeleteSelectedNodes());
        selectTableItem.setEnabled(tree.canSelectTables());
        reloadItem.setText(TeraScribeResourceBundle.getInstance().getString(tree.getReloadPopupContextDesc()));
        reloadItem.setEnabled(tree.canReloadSelectedNodes());
        migrateItem.setEnabled(tree.canMigrateSelectedNodes());

        final Optional<TableMetaDataLazyTreeNode> selectedTableNode = tree.canSortSelectedNodes();
        // All boxes are cleared first and then at most the node's current order is ticked, so no
        // more than one box is ever checked. Example: a table sorted lexicographically shows only
        // that box ticked, and a table with no order shows none.
        if(selectedTableNode.isPresent()) {
            sortMenu.setEnabled(true);
            for(final JCheckBoxMenuItem sortMenuItem : sortMenuItems.values()) {
                sortMenuItem.setSelected(false);
            }
            if(selectedTableNode.get().getColumnSortOrder().isPresent()) {
                sortMenuItems.get(selectedTableNode.get().getColumnSortOrder().get()).setSelected(true);
            }
        } else {
            sortMenu.setEnabled(false);
        }
    }

    private final DataSourceTree tree;
    private final JMenuItem newItem;
    private final JMenuItem modifyItem;
    private final JMenuItem deploymentSettingsItem;
    private final JMenuItem deleteItem;
    private final JMenuItem selectTableItem;
    private final JMenuItem reloadItem;
    private final JMenuItem migrateItem;
    private final JMenu sortMenu;
    /**
     * Holds one entry per ColumnSortOrder value, since the constructor loops over values(), so the
     * lookup in syncEnabled finds a box for any order the node reports.
     */
    private final ImmutableMap<ColumnSortOrder, JCheckBoxMenuItem> sortMenuItems;

    private static final long serialVersionUID = 5547549360860321910L;
}
