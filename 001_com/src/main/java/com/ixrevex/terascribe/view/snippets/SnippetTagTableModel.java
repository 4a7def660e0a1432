/*
 * Exposes one shared SnippetTag as a two-column table of attribute names and values. Column 0 is
 * read-only; column 1 shows the user value and writes edits back into the tag. The tag is
 * exchanged with a tree node through the node's setTableViewData, and setDisplayValue fires a
 * change event only when that call returns true.
 */
package com.ixrevex.terascribe.view.snippets;

import javax.swing.table.AbstractTableModel;

/**
 * Attributes table model for a Snippet.
 */
public class SnippetTagTableModel extends AbstractTableModel {

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public String getColumnName(final int col) {
        return columnNames[col];
    }

    /**
     * Returns the tag's text only when the tag has a name, and null otherwise, including when tag
     * is null.
     */
    public String getDisplayValue(final SnippetTreeNode node) {
        if (this.tag != null) {
            node.setTableViewData(this.tag);
            if (tag.isValidTag()) {
                return tag.toString();
            }
        }
        return null;
    }

    @Override
    public int getRowCount() {
        return tag.getTagAttributesCount();
    }

    @Override
    public Object getValueAt(final int rowIndex, final int columnIndex) {
        if (columnIndex == 0) {
            return tag.getTagAttributeName(rowIndex);
        } else
            if (columnIndex == 1) {
                // The display shows the entered value, while getValueForEditing returns the
                // suggestion list, so editors start from the choices rather than from the entered
                // text.
                return tag.getTagAttributeValue(rowIndex, true);
            }
        return "";
    }

    public Object getValueForEditing(final int rowIndex, final int columnIndex) {
        if (columnIndex == 0) {
            return tag.getTagAttributeName(rowIndex);
        } else {
            return tag.getTagAttributeValue(rowIndex, false);
        }
    }

    @Override
    public boolean isCellEditable(final int row, final int col) {
        if (col < 1) {
            return false;
        }
        return true;
    }

    public void setDisplayValue(final SnippetTreeNode node) {
        final boolean newData = node.setTableViewData(this.tag);
        if (newData) {
            fireTableDataChanged();
        }
    }

    @Override
    public void setValueAt(final Object value, final int row, final int col) {
        if (col != 1) {
            return;
        }
        // Edits to other columns are dropped. A column 1 value is stored as the attribute's user
        // value, which marks it as set.
        tag.setTagAttributeValue((String) value, row);
    }

    SnippetTag tag = new SnippetTag();
    final String[] columnNames = { "Attributes", "Values" };
    private static final long serialVersionUID = -7674941088956059L;
}
