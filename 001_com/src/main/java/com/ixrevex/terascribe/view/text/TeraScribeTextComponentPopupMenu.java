/*
 * Builds the context menu shared by TeraScribe text components: undo and redo, cut, copy, paste,
 * delete, select all, and then optional insert-tag, column snippet and print entries taken from
 * the component's action map. Clipboard entries wrap the component's own actions, so
 * TeraScribeTextComponentHelper's updateActionsState and flavorsChanged decide when they are
 * enabled. Column snippets come from the list passed in, and clicking one inserts a column tag
 * into the frame's current edit pane. getSelectedColumns finds that list from the search action
 * selected in the active file frame's actions tree.
 */
package com.ixrevex.terascribe.view.text;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.SearchAction;
import com.ixrevex.terascribe.util.UndoActions;
import com.ixrevex.terascribe.util.Undoable;
import com.ixrevex.terascribe.view.file.FileFrame;
import com.ixrevex.terascribe.view.file.TafOrTcfFileFrame;
import com.ixrevex.terascribe.view.frame.ApplicationFrame;
import com.ixrevex.terascribe.view.tml.editor.TmlTextArea;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.text.JTextComponent;

public class TeraScribeTextComponentPopupMenu<TextComponentT extends JTextComponent & TeraScribeTextComponent>
    extends JPopupMenu {


    private static final long serialVersionUID = -3761437741721595182L;


    /**
     * Holds no state and, being static, keeps no reference to the menu; each snippet item gets its
     * own instance.
     */
    private static final class ColumnSnippetListener implements ActionListener {

        @Override
        public void actionPerformed(final ActionEvent e) {

            // The text goes to the frame's current edit pane, which is looked up at click time
            // rather than being the component the menu was opened on.
            ApplicationFrame frame = Application.getInstance().getFrame();
            TmlTextArea textPane = frame.getCurrentEditPane();
            // With no current edit pane the click does nothing.
            if (textPane != null) {
                // The item's label is reused as the inserted value, e.g. label SUM(T.C) inserts
                // <@COLUMN 'SUM(T.C)'>.
                textPane.insertOrReplaceText("<@COLUMN '" + ((JMenuItem) e.getSource()).getText() + "'>");
            }
        }
    }

    /**
     * selectedColumns may be null or empty, and in either case no snippet submenu is built.
     */
    public TeraScribeTextComponentPopupMenu(final List<DSColumnAggregate> selectedColumns,
        final TextComponentT textComponent) {
        // Starts disabled as a placeholder and stays disabled unless the component is Undoable
        // with non-null UndoActions.
        JMenuItem undoMenu = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("Undo"));
        undoMenu.setEnabled(false);
        add(undoMenu);

        JMenuItem redoMenu = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("Redo"));
        redoMenu.setEnabled(false);
        add(redoMenu);


        // Get the undo action from the text component - not all support undo.
        if (textComponent instanceof Undoable) {
            // Set the undo and redo actions as the appropriate items on the menu.
            final UndoActions undoActions = ((Undoable) textComponent).getUndoActions();
            if (undoActions != null) {
                // setAction replaces the placeholder's label and enabled state with those of the
                // component's undo action.
                undoMenu.setAction(undoActions.getUndoAction());
                redoMenu.setAction(undoActions.getRedoAction());
            }
        }

        addSeparator();

        // Copy standard JTextComponent operations to the context menu for consistency.
        JMenuItem menu = new JMenuItem(textComponent.getActionMap().get(ApplicationFrame.CutActionKey));
        // Called after construction so the localized label replaces the text the item took from
        // the action's name.
        menu.setText(TeraScribeResourceBundle.getInstance().getString("Cut"));
        add(menu);

        menu = new JMenuItem(textComponent.getActionMap().get(ApplicationFrame.CopyActionKey));
        menu.setText(TeraScribeResourceBundle.getInstance().getString("Copy"));
        add(menu);

        menu = new JMenuItem(textComponent.getActionMap().get(ApplicationFrame.PasteActionKey));
        menu.setText(TeraScribeResourceBundle.getInstance().getString("Paste"));
        add(menu);
        menu = new JMenuItem(textComponent.getActionMap().get(ApplicationFrame.DeleteActionKey));
        menu.setText(TeraScribeResourceBundle.getInstance().getString("Delete"));
        add(menu);

        addSeparator();

        menu = new JMenuItem(textComponent.getActionMap().get(ApplicationFrame.SelectAllActionKey));
        menu.setText(TeraScribeResourceBundle.getInstance().getString("SelectAll"));
        add(menu);

        // Add the optional actions to menu (they are null if the component's action map lacks them).

        // Insert meta tag.

        Action insertTagAction = textComponent.getActionMap().get(TmlTextArea.INSERT_METATAG_KEY);
        // The snippet submenu sits inside this check, so column snippets appear only for
        // components whose action map has the insert-metatag action.
        if (insertTagAction != null) {

            addSeparator();

            add(insertTagAction);
            // and add snippets of columns selected
            if (selectedColumns != null && selectedColumns.size() > 0) {
                // add the select column into text pane
                JMenu columnSnippetsMenu =
                    new JMenu(TeraScribeResourceBundle.getInstance().getString("InsertColumn"));
                // Loop through the selected columns to add the column snippets
                for (DSColumnAggregate col : selectedColumns) {


                    StringBuilder builder = new StringBuilder();
                    // Choosing the snippet: code 5 gives COUNT(DISTINCT T.C); any other code
                    // except 6 wraps T.C in the column function text; code 6 gives the column name
                    // without a function.
                    if (col.getColumnFunction() != 6) {
                      if (col.getColumnFunction() == 5) {
                        builder.append("COUNT(DISTINCT " + col.getTableName() + "." + col.getColumnName() + ")");
                      } else {
                        // E.g. function text SUM, table T, column C gives SUM(T.C).
                        builder.append(col.getColumnFunctionText() + "(" + col.getTableName() + "." + col.getColumnName()
                            + ")");
                      }
                    } else {
                        // get the column name as used in the query
                        String colName = SearchAction.getColNameInUse(col.getColumnName());
                        // A null or empty table name drops the prefix, so table T gives T.name and
                        // no table gives just name, where name is the value getColNameInUse
                        // returns.
                        String colSnippetVal =
                            ((col.getTableName() != null) && (col.getTableName().length() > 0)) ? col.getTableName()
                                + "." + colName : colName;
                      builder.append(colSnippetVal);
                    }


                    // The listener reads this label back as the value to insert, so label and
                    // inserted text must stay identical.
                    JMenuItem snippetItem = new JMenuItem(builder.toString());
                    snippetItem.addActionListener(new ColumnSnippetListener());
                    columnSnippetsMenu.add(snippetItem);

                }

                // Added only when at least one column produced an item.
                add(columnSnippetsMenu);
            }
        }

        // Print.
        Action printAction = textComponent.getActionMap().get(TmlTextArea.PRINT_KEY);
        // A component without a print action gets neither the separator nor the entry.
        if (printAction != null) {
            addSeparator();
            add(printAction);
        }
    }

    /**
     * Returns null when the selected frame is not a TafOrTcfFileFrame, when the tree selection is
     * not a SearchAction, or when its column list is null or empty.
     */
    public List<DSColumnAggregate> getSelectedColumns() {
        // check if there's a column selection happened in Select window
        final FileFrame spec = Application.getInstance().getFrame().getDesktop().getSelectedAbstractFrame();
        ArrayList<DSColumnAggregate> selectedColumns = null;
        if (spec instanceof TafOrTcfFileFrame) {
            TafOrTcfFileFrame defaultFileFrame = (TafOrTcfFileFrame) spec;
            // The cast expects the tree nodes to be QuerySpecification; a null selection passes
            // the cast, fails the instanceof test and leads to null.
            QuerySpecification querySpecification =
                (QuerySpecification) defaultFileFrame.getActionsTable().getTree().getLastSelectedPathComponent();

            if (querySpecification instanceof SearchAction) {
                SearchAction searchAction = (SearchAction) querySpecification;
                selectedColumns = searchAction.getSelectColumns();
                if (selectedColumns != null && selectedColumns.size() > 0) {
                    return selectedColumns;
                }
            }
        }

        return null;

    }

}
