/*
 * Builds the right-click menu for text areas by taking the base text-component menu and appending
 * a format submenu, shift right and shift left items, and a word-wrap check item. Each added item
 * gets its Action from the text area's getTextAreaActions(), so what it does and whether it is
 * enabled follow those shared actions. The added items are created once per menu instance, and
 * getters expose the format menu, shift items and wrap item to callers.
 */
package com.ixrevex.terascribe.view.text;

import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

import java.util.List;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;

/**
 * The intersection bound is what lets the constructor call getTextAreaActions() on a value that is
 * also a JTextArea.
 */
public final class TeraScribeTextAreaPopupMenu<TextAreaT extends JTextArea & TeraScribeTextArea>
    extends TeraScribeTextComponentPopupMenu<TextAreaT> {


    private static final long serialVersionUID = 9003924819709008942L;


    /**
     * Exposed through getFormatMenu so callers can add entries or adjust the submenu after
     * construction.
     */
    private JMenu formatMenu;

    // Shift right and shift left functions.
    private final JMenuItem shiftLeftMenu;

    private final JMenuItem shiftRightMenu;


    private final JCheckBoxMenuItem wordWrapMenu;

    /**
     * The super call adds the base entries first (undo/redo, clipboard actions, select all,
     * optional tag and print items), so the entries below always appear after them.
     */
    public TeraScribeTextAreaPopupMenu(final List<DSColumnAggregate> selectedColumns, final TextAreaT textArea) {
        super(selectedColumns, textArea);

        // Separates the base entries from the format submenu that follows.
        addSeparator();
        formatMenu = new JMenu(TeraScribeResourceBundle.getInstance().getString("FormatSelection"));

        // setAction reconfigures the item from the Action, so the label shown comes from the
        // action's name rather than the resource string passed to the constructor.
        JMenuItem addLineBreaksItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("AddLineBreaks"));
        addLineBreaksItem.setAction(textArea.getTextAreaActions().getAddLineBreakAction());
        formatMenu.add(addLineBreaksItem);

        JMenuItem commentItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("CommentOutCode"));
        commentItem.setAction(textArea.getTextAreaActions().getCommentAction());
        formatMenu.add(commentItem);

        JMenuItem excludeItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("ExcludeFromOutput"));
        excludeItem.setAction(textArea.getTextAreaActions().getExcludeAction());
        formatMenu.add(excludeItem);

        formatMenu.addSeparator();

        JMenuItem removeTagsItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("RemoveTags"));
        removeTagsItem.setAction(textArea.getTextAreaActions().getRemoveTagsAction());
        formatMenu.add(removeTagsItem);

        JMenuItem removeOutmostTagItem =
            new JMenuItem(TeraScribeResourceBundle.getInstance().getString("RemoveOutmostTag"));
        removeOutmostTagItem.setAction(textArea.getTextAreaActions().getRemoveOutmostTagAction());
        formatMenu.add(removeOutmostTagItem);

        formatMenu.addSeparator();

        JMenuItem uppercaseItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("ToUPPERCASE"));
        uppercaseItem.setAction(textArea.getTextAreaActions().getToUppercaseAction());
        formatMenu.add(uppercaseItem);

        JMenuItem lowercaseItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("Tolowercase"));
        lowercaseItem.setAction(textArea.getTextAreaActions().getToLowercaseAction());
        formatMenu.add(lowercaseItem);

        JMenuItem capitaliseItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("Capitalise"));
        capitaliseItem.setAction(textArea.getTextAreaActions().getCapitaliseAction());
        formatMenu.add(capitaliseItem);

        formatMenu.addSeparator();

        JMenuItem toggleQuotesItem = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("ToggleQuotes"));
        toggleQuotesItem.setAction(textArea.getTextAreaActions().getToggleQuotesAction());
        formatMenu.add(toggleQuotesItem);

        // The submenu is added only after all its items and separators are in place, so it is
        // complete whenever the popup is shown.
        add(formatMenu);
        addSeparator();

        // Add two more menu items - shift left and shift right.
        shiftRightMenu = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("ShiftRight"));
        // The item shares the action, so enabling or disabling the shift-right action also enables
        // or disables this menu entry.
        shiftRightMenu.setAction(textArea.getTextAreaActions().getShiftRightAction());

        // Set after setAction, because setAction also configures the accelerator from the action;
        // calling it first would let that overwrite this key stroke.
        shiftRightMenu.setAccelerator(textArea.getTextAreaActions().getShiftRightAction().getKeyStroke());

        add(shiftRightMenu);
        addSeparator();

        shiftLeftMenu = new JMenuItem(TeraScribeResourceBundle.getInstance().getString("ShiftLeft"));
        shiftLeftMenu.setAction(textArea.getTextAreaActions().getShiftLeftAction());
        shiftLeftMenu.setAccelerator(textArea.getTextAreaActions().getShiftLeftAction().getKeyStroke());

        add(shiftLeftMenu);
        addSeparator();

        // Add the wrap word menu item.
        wordWrapMenu = new JCheckBoxMenuItem(TeraScribeResourceBundle.getInstance().getString("WordWrap"));
        // Binding to the action means toggling the item runs the text area's word-wrap action.
        wordWrapMenu.setAction(textArea.getTextAreaActions().getWordWrapAction());
        // Applied after setAction so the initial tick reflects the stored preference, not the
        // state setAction last configured.
        wordWrapMenu.setSelected(UserPreference.getInstance().getTextPaneWordWrap());

        add(wordWrapMenu);


    }

    /**
     * Getter method for the member field that holds the {@link JMenu} instance containing the format options.
     * 
     * @return The {@link JMenu} instance containing the format options.
     */
    public final JMenu getFormatMenu() {

        return formatMenu;

    }

    /**
     * Returns the instance built in the constructor, so any change to it affects the menu that is
     * shown.
     */
    public final JMenuItem getShiftLeftMenu() {
        return shiftLeftMenu;
    }

    public final JMenuItem getShiftRightMenu() {
        return shiftRightMenu;
    }

    /**
     * Returns the check item itself; its selected state is the tick the user sees in the popup.
     */
    public final JCheckBoxMenuItem getWrapWordMenu() {
        return wordWrapMenu;
    }

}
