/*
 * Builds the Edit menu and keeps its items in step with whichever component holds permanent
 * keyboard focus. The constructor registers with the KeyboardFocusManager, so propertyChange
 * records that component and refreshes the items through menuIsSelected. menuIsSelected enables
 * items by looking up actions in the focused component's ActionMap and by asking the desktop about
 * the selected file. performAction sends word wrap and font changes to UserPreference and the
 * desktop, and debug toggles to the desktop. Find and replace open a shared dialog, and any other
 * command runs the focused component's action of the same name.
 */
package com.ixrevex.terascribe.view.component.menu;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.util.UndoActions;
import com.ixrevex.terascribe.util.Undoable;
import com.ixrevex.terascribe.view.component.FontSelectionDialog;
import com.ixrevex.terascribe.view.component.ReplaceDialog;
import com.ixrevex.terascribe.view.file.MdiDesktopPane;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;

import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.swing.undo.UndoManager;

public class EditMenu extends TeraScribeMenu implements PropertyChangeListener {
    /**
     * Last permanent focus owner that is a JComponent, or null; every ActionMap lookup and the
     * undo/redo state read from it.
     */
    private JComponent   focusOwner;
    private JMenuItem    undoMenu;
    private JMenuItem    redoMenu;
    private JMenuItem    cutMenu;
    private JMenuItem    copyMenu;
    private JMenuItem    pasteMenu;
    private JMenuItem    deleteMenu;
    private JMenuItem    renameMenu;
    private JMenuItem    fontMenu;
    private JMenuItem    wordWrapMenu;
    private JMenuItem    debugFileMenu;
    private JMenuItem    findMenu;
    private JMenuItem    replaceMenu;
    private JMenuItem    goToLineMenu;

    private final MdiDesktopPane  desktop;
    private static final long     serialVersionUID = -7681191076699096683L;

    /**
     * Construct the menu.
     *
     * @param   desktop The desktop that this menu will use to perform actions.
     */

    public EditMenu(final MdiDesktopPane desktop) {
        super(TeraScribeResourceBundle.getInstance().getString("Edit"));

        final KeyboardFocusManager  manager =
            KeyboardFocusManager.getCurrentKeyboardFocusManager();

        // The permanent focus owner does not change on temporary focus transfers, so the menu
        // keeps pointing at the component the user was editing.
        manager.addPropertyChangeListener("permanentFocusOwner", this); //$NON-NLS-1$
        this.desktop = desktop;
        // Items are created first because menuIsSelected dereferences every item field.
        initChildMenus();
        fireMenuSelected();
    }

    /**
     * Fires when menu is selected.
     *
     * @see TeraScribeMenu#menuIsSelected().
     */

    @Override
    public void menuIsSelected() {
        // Each clipboard, rename and go-to-line item is enabled only when the focused component
        // maps that key to an enabled action; with no focus owner all of them are disabled.
        setUndoRedoMenuStates();
        cutMenu.setEnabled(canPerformAction(ApplicationFrame.CutActionKey));
        copyMenu.setEnabled(canPerformAction(ApplicationFrame.CopyActionKey));
        pasteMenu.setEnabled(canPerformAction(ApplicationFrame.PasteActionKey));
        deleteMenu.setEnabled(canPerformAction(ApplicationFrame.DeleteActionKey));
        renameMenu.setEnabled(canPerformAction(ApplicationFrame.RenameActionKey));
        goToLineMenu.setEnabled(canPerformAction(ApplicationFrame.GoToLineActionKey));
        wordWrapMenu.setSelected(
                UserPreference.getInstance().getTextPaneWordWrap());
        debugFileMenu.setEnabled(desktop.canDebugFile());
        // The check mark is synced only while the item is enabled, so a disabled item keeps
        // whatever state it last showed.
        if (debugFileMenu.isEnabled()) {
            debugFileMenu.setSelected(desktop.isDebugSelectedFile());
        }
        findMenu.setEnabled(desktop.haseFileSelected());
        // Replace shares Find's condition because both open the same dialog.
        replaceMenu.setEnabled(findMenu.isEnabled());
    }

    /**
     * Fires when focus owner changed.
     *
     * @param e the property change event.
     */

    @Override
    public void propertyChange(final PropertyChangeEvent e) {
        final Object  newValue = e.getNewValue();

        // A null or non-Swing focus owner clears the field without refreshing, so items keep their
        // states until the next selection.
        if (newValue instanceof JComponent) {
            focusOwner = (JComponent) newValue;
            this.menuIsSelected();
        }
        else {
            focusOwner = null;
        }
    }

    /**
     * Fires when menu action performed.
     *
     * @see TeraScribeMenu#performAction(Object, String).
     */

    @Override
    protected void performAction(final Object src, final String command) {
        if (command.equals(ApplicationFrame.UndoActionKey)
                || command.equals(ApplicationFrame.RedoActionKey)) {
            // Undo and redo need no handling here; setUndoRedoMenuStates installs the focused
            // Undoable's own actions on those items.
            ;
        }
        else if (command.equals("DebugFile")) {
            // The check box has already toggled by the time the command arrives, so isSelected
            // gives the new state.
            desktop.setDebugSelectedFile(debugFileMenu.isSelected());
        }
        else if (command.equals("WordWrap")) {
            final UserPreference  config;

            config = UserPreference.getInstance();
            config.setTextPaneWordWrap(wordWrapMenu.isSelected());
            // The text view is refreshed after the preference is saved, so it reads the new
            // word-wrap value.
            desktop.updateTextView();
        }
        else if (command.equals("font")) {
            FontSelectionDialog  dialog;
            Font                 font;

            dialog = new FontSelectionDialog(
                    Application.getInstance().getFrame());
            Application.getInstance().setDialogLocation(dialog);
            font =
                dialog.showDialog(UserPreference.getInstance()
                    .getTextPaneFont());
            // A null result leaves both the saved font and the text view unchanged.
            if (font != null) {
                UserPreference.getInstance().setTextPaneFont(font);
                desktop.updateTextView();
            }
        }
        else if (command.equals(ApplicationFrame.FindActionKey)
                 || command.equals(ApplicationFrame.ReplaceActionKey)) {
            // An existing find window is shown again rather than a second one created; Find and
            // Replace both reach this same dialog.
            if (Application.getInstance().getFindWindow() == null) {
                final ReplaceDialog  findDlg;

                findDlg = new ReplaceDialog();
                findDlg.showWindow();
            }
            else {
                Application.getInstance().getFindWindow().showWindow();
            }
        }
        else {
            final Action  action;

            if (focusOwner == null) {
                // Without a focus owner there is no ActionMap to search, so the command is
                // silently dropped.
                return;
            }
            // The menu command doubles as the ActionMap key, for example
            // ApplicationFrame.CutActionKey; the event carries the action's own command value,
            // which may be null.
            action = focusOwner.getActionMap().get(command);
            if (action != null) {
                action.actionPerformed(new ActionEvent(focusOwner,
                        ActionEvent.ACTION_PERFORMED, (String) action.getValue(
                            Action.ACTION_COMMAND_KEY)));
            }
        }
    }

    /**
     * Returns true only for a non-null focus owner whose ActionMap holds an enabled action under
     * actionName.
     */
    private boolean canPerformAction(final String actionName) {
        Action  action;

        if (focusOwner == null) {
            return false;
        }
        action = focusOwner.getActionMap().get(actionName);
        return (action != null && action.isEnabled());
    }

    /**
     * Init all child menus.
     */

    private void initChildMenus() {
        // Shortcuts use the platform menu modifier, so Z with that modifier is Undo on every
        // platform.
        undoMenu = createMenuItem("Undo", ApplicationFrame.UndoActionKey,
                                  KeyStroke.getKeyStroke(KeyEvent.VK_Z, Toolkit
                                      .getDefaultToolkit()
                                      .getMenuShortcutKeyMask()));
        add(undoMenu);
        redoMenu = createMenuItem("Redo", ApplicationFrame.RedoActionKey,
                                  KeyStroke.getKeyStroke(KeyEvent.VK_Y, Toolkit
                                      .getDefaultToolkit()
                                      .getMenuShortcutKeyMask()));
        add(redoMenu);
        cutMenu = createMenuItem("Cut", ApplicationFrame.CutActionKey,
                                 KeyStroke.getKeyStroke(KeyEvent.VK_X, Toolkit
                                     .getDefaultToolkit()
                                     .getMenuShortcutKeyMask()));
        add(cutMenu);
        copyMenu = createMenuItem("Copy", ApplicationFrame.CopyActionKey,
                                  KeyStroke.getKeyStroke(KeyEvent.VK_C, Toolkit
                                      .getDefaultToolkit()
                                      .getMenuShortcutKeyMask()));
        add(copyMenu);
        pasteMenu = createMenuItem("Paste", ApplicationFrame.PasteActionKey,
                                   KeyStroke.getKeyStroke(KeyEvent.VK_V, Toolkit
                                       .getDefaultToolkit()
                                       .getMenuShortcutKeyMask()));
        add(pasteMenu);
        // Delete is bound to the bare Delete key with no modifier.
        deleteMenu = createMenuItem("Delete", ApplicationFrame.DeleteActionKey,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,
                                        0));
        add(deleteMenu);
        addSeparator();
        findMenu = createMenuItem("Find", ApplicationFrame.FindActionKey,
                                  KeyStroke.getKeyStroke(KeyEvent.VK_F, Toolkit
                                      .getDefaultToolkit()
                                      .getMenuShortcutKeyMask()));
        add(findMenu);
        replaceMenu =
            createMenuItem("Replace", ApplicationFrame.ReplaceActionKey,
                           KeyStroke.getKeyStroke(KeyEvent.VK_H, Toolkit
                               .getDefaultToolkit().getMenuShortcutKeyMask()));
        add(replaceMenu);
        addSeparator();
        goToLineMenu =
            createMenuItem("GoToLine", ApplicationFrame.GoToLineActionKey,
                           KeyStroke.getKeyStroke(KeyEvent.VK_L, Toolkit
                               .getDefaultToolkit().getMenuShortcutKeyMask()));
        add(goToLineMenu);
        addSeparator();
        renameMenu = createMenuItem("Rename", ApplicationFrame.RenameActionKey,
                                    KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit
                                        .getDefaultToolkit()
                                        .getMenuShortcutKeyMask()));
        add(renameMenu);
        addSeparator();
        // Passes no accelerator; the "font" command is matched by performAction to open the font
        // dialog.
        fontMenu = createMenuItem("TextProperties", "font",
                                  (KeyStroke) null);
        add(fontMenu);
        // The names "WordWrap" and "DebugFile" match the commands tested in performAction.
        wordWrapMenu = createCheckBoxMenuItem("WordWrap");
        add(wordWrapMenu);
        addSeparator();
        debugFileMenu =
            createCheckBoxMenuItem("DebugFile");
        // The debug check box gets its D shortcut separately, after it is created.
        debugFileMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D,
                Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        add(debugFileMenu);
    }

    /**
     * Shows undo and redo as usable only when focus is on an Undoable that has an undo manager.
     */
    private void setUndoRedoMenuStates() {

        final Undoable     undoable;
        final UndoManager  undoManager;

        if (focusOwner != null && focusOwner instanceof Undoable) {
            undoable = (Undoable) focusOwner;
            undoManager = undoable.getUndoManager();

            final UndoActions  undoActions;

            undoActions = undoable.getUndoActions();
            if (undoManager != null) {
                // setAction reconfigures each item from the action's properties, including its
                // accelerator, which can clear the Z/Y shortcut restored below.
                undoMenu.setAction(undoActions.getUndoAction());
                redoMenu.setAction(undoActions.getRedoAction());
                // Enabled state is set after setAction, so the undo manager's canUndo/canRedo
                // decides it rather than the action.
                undoMenu.setEnabled(undoManager.canUndo());
                redoMenu.setEnabled(undoManager.canRedo());

                // Restore the short cut keystroke.
                if (undoMenu.getAccelerator() == null) {
                    undoMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Z,
                            Toolkit.getDefaultToolkit()
                                .getMenuShortcutKeyMask()));
                }

                if (redoMenu.getAccelerator() == null) {
                    redoMenu.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Y,
                            Toolkit.getDefaultToolkit()
                                .getMenuShortcutKeyMask()));
                }
                // Returning here skips the fallback below, which would otherwise disable both
                // items.
                return;
            }
        }
        // Reached when focus is absent, not Undoable, or lacks an undo manager; any actions
        // installed earlier stay on the items but are disabled.
        undoMenu.setEnabled(false);
        redoMenu.setEnabled(false);
    }

}
