/*
 * Lays out a left-side tabbed workspace with four fixed views (actions, database, objects,
 * snippets) and an optional project view that is created on demand. On macOS each tab is a normal
 * text-and-icon tab. Elsewhere, each tab gets a VerticalCompositeIcon that draws its own rotated
 * text and image. The factory method changes UIManager tab defaults only for the duration of
 * construction. A change listener notifies two frame menus whenever the database or objects tab
 * becomes selected.
 */
package com.ixrevex.terascribe.view.workspace;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Icons;
import com.ixrevex.terascribe.view.action.ActionsView;
import com.ixrevex.terascribe.view.data_source.DataSourceView;
import com.ixrevex.terascribe.view.objects.ObjectsView;
import com.ixrevex.terascribe.view.project.ProjectView;
import com.ixrevex.terascribe.view.snippets.SnippetsView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang3.SystemUtils;

/**
 * The program Workspace.
 *
 * <p>
 * Contains 4 tabs:
 *
 * <ul>
 *
 * <li>{@link DataSourceView}</li>
 *
 * <li>{@link SnippetsView}</li>
 *
 * <li>{@link ObjectsView}</li>
 *
 * <li>{@link ActionsView}</li>
 *
 * </ul>
 *
 *
 */
public class WorkspaceTabbedPane extends JTabbedPane {

    public WorkspaceTabbedPane () {
        // Tabs stack down the left edge, which is why non-macOS tabs are drawn as rotated
        // composite icons.
        super(JTabbedPane.LEFT);

        // This call order gives the fixed views indices 0 to 3; a project tab is appended after
        // them when one is created.
        addTabToWorkSpace("Actions", actionsIcon, actionsView);
        addTabToWorkSpace("Database", databaseIcon, databaseView);
        addTabToWorkSpace("Objects", objectsIcon, objectsView);
        addTabToWorkSpace("Snippets", snippetsIcon, snippetsView);

        // The listener is registered after the tabs are added, so selecting the first tab during
        // construction does not fire it.
        addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged (ChangeEvent e) {
                if (isDatabaseViewSelected() || isObjectsViewSelected()) {
                    // Both menus are fired together, whichever of the two tabs was chosen.
                    Application.getInstance().getFrame().getDataSourceMenu().fireMenuSelected();
                    Application.getInstance().getFrame().getObjectsMenu().fireMenuSelected();
                }
            }
        });
    }

    /**
     * Use this instead of the constructor to get the adjusted non-macOS tab look.
     */
    public static WorkspaceTabbedPane createNewWorkspaceTabbedPane () {
        // These stay null on macOS, where neither the patch block nor the restore block runs.
        Color selected = null;
        Insets tabInsets = null;
        Object textIconGap = null;
        if (!SystemUtils.IS_OS_MAC_OSX) {
            // use a gray selected-tab color, no icon gap and no side insets for the vertical tabs
            selected = UIManager.getColor("TabbedPane.selected");
            tabInsets = UIManager.getInsets("TabbedPane.tabInsets");
            textIconGap = UIManager.get("TabbedPane.textIconGap");
            UIManager.put("TabbedPane.selected", new Color(180, 175, 170));
            UIManager.put("TabbedPane.textIconGap", new Integer(0));
            UIManager.put("TabbedPane.tabInsets", new Insets(tabInsets.top, 0, tabInsets.bottom, 0));
        }

        // The constructor builds the tabs while the patched defaults are in place, so it picks
        // them up.
        WorkspaceTabbedPane tabPane = new WorkspaceTabbedPane();

        // replace back some setting in UIManager to keep the look&feel
        if (!SystemUtils.IS_OS_MAC_OSX) {
            UIManager.put("TabbedPane.selected", selected);
            UIManager.put("TabbedPane.textIconGap", textIconGap);
            UIManager.put("TabbedPane.tabInsets", tabInsets);
        }

        return tabPane;
    }

    /**
     * Adds a tab with the specified text, icon, and component.
     *
     * @param text The text to be displayed in the tab.
     * @param imageIcon The icon to be displayed in the tab.
     * @param component The component to be displayed when this tab is clicked.
     */
    public void addVerticalTab (String text, ImageIcon imageIcon, Component component) {
        // The icon is given this pane because it sizes itself from the pane's font, height and tab
        // count.
        Icon icon = new VerticalCompositeIcon(text, imageIcon, this);
        // The title is null because the composite icon already paints the text.
        addTab(null, icon, component);
    }

    public ActionsView getActionsView () {
        return actionsView;
    }

    public DataSourceView getDatabaseView () {
        return databaseView;
    }

    public ObjectsView getObjectsView () {
        return objectsView;
    }

    /**
     * The project view is created and added only once; later calls just select the existing view.
     */
    public ProjectView getOrCreateProjectView () {
        if (projectView == null) {
            projectView = new ProjectView();
            addTabToWorkSpace("Projects", projectIcon, projectView);
        }
        // Selection happens on every call, not only when the tab is first created.
        setProjectViewSelected();
        return projectView;
    }

    public ProjectView getProjectView () {
        return projectView;
    }

    public SnippetsView getSnippetsView () {
        return snippetsView;
    }

    public boolean isActionsViewSelected () {
        return getSelectedComponent() == actionsView;
    }

    public boolean isDatabaseViewSelected () {
        return getSelectedComponent() == databaseView;
    }

    public boolean isObjectsViewSelected () {
        return getSelectedComponent() == objectsView;
    }

    public boolean isProjectViewSelected () {
        // Without this guard, an empty pane would make null == null true.
        if (projectView == null) {
            return false;
        }

        return getSelectedComponent() == projectView;
    }

    public boolean isSnippetsViewSelected () {
        return getSelectedComponent() == snippetsView;
    }

    public void removeProjectView () {
        if (projectView != null) {
            // The tree is saved before the tab is removed and the reference is dropped.
            projectView.getTree().saveBeforeExit();
            remove(projectView);
            projectView = null;
            // Selection then falls back to the database view.
            setDatabaseViewSelected();
        }
    }

    /**
     * Only the project tree is saved here; the four fixed views have no save step.
     */
    public void saveBeforeExit () {
        if (projectView != null) {
            projectView.getTree().saveBeforeExit();
        }

    }

    public void setActionsViewSelected () {
        setSelectedComponent(actionsView);
    }

    public void setDatabaseViewSelected () {
        setSelectedComponent(databaseView);
    }

    public void setObjectsViewSelected () {
        setSelectedComponent(objectsView);
    }

    public void setProjectViewSelected () {
        // Does nothing when no project view exists.
        if (projectView != null) {
            setSelectedComponent(projectView);
        }
    }

    public void setSnippetsViewSelected () {
        setSelectedComponent(snippetsView);
    }

    private void addTabToWorkSpace (String text, ImageIcon imageIcon, Component component) {
        // On macOS the standard tab rendering is used, so no rotation is needed.
        if (SystemUtils.IS_OS_MAC_OSX) {
            addTab(text, imageIcon, component);
        } else {
            addVerticalTab(text, imageIcon, component);
        }
    }

    private static final long serialVersionUID = -5516124647075885074L;

    /**
     * Icons are static, so they are loaded once and shared by all instances.
     */
    private static ImageIcon databaseIcon = Icons.getWorkspaceImageIcon("SQLDatabase.png");

    private static ImageIcon objectsIcon = Icons.getWorkspaceImageIcon("objects.png");

    private static ImageIcon snippetsIcon = Icons.getWorkspaceImageIcon("snippets.png");

    private static ImageIcon actionsIcon = Icons.getWorkspaceImageIcon("actions.png");

    private static ImageIcon projectIcon = Icons.getWorkspaceImageIcon("project.png");

    /**
     * Field initializers run before the constructor body, so these views exist by the time the
     * tabs are added.
     */
    DataSourceView databaseView = new DataSourceView();

    SnippetsView snippetsView = new SnippetsView();

    ObjectsView objectsView = new ObjectsView();

    ActionsView actionsView = new ActionsView();

    /**
     * Null means there is currently no project tab.
     */
    ProjectView projectView = null;

}
