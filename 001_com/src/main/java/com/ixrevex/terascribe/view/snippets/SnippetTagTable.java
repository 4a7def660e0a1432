/*
 * Table that edits a snippet tag's attributes, choosing an editor for each cell from the value its
 * model offers for editing. A list of suggestions gets a combo box, and a string gets a text
 * field. The model is created in the constructor and each method casts it to SnippetTagTableModel,
 * so these methods rely on that model type staying in place.
 */
package com.ixrevex.terascribe.view.snippets;

import com.ixrevex.terascribe.view.text.PlainTextField;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

/**
 * Attributes table for a Snippet.
 */
public class SnippetTagTable extends JTable {

    public SnippetTagTable() {
        super();
        final TableModel tableModel = new SnippetTagTableModel();
        setModel(tableModel);
    }

    @Override
    public TableCellEditor getCellEditor(final int row, final int column) {
        final SnippetTagTableModel tableModel = (SnippetTagTableModel) getModel();
        final Object value = tableModel.getValueForEditing(row, column);
        if (value instanceof Vector) {
            @SuppressWarnings("unchecked")
            final Vector<String> v = (Vector<String>) value;
            return new DefaultCellEditor(new TeraScribeComboBox(v));
        }
        if (value instanceof String) {
            return new DefaultCellEditor(new PlainTextField((String) value));
        }
        return super.getCellEditor(row, column);
    }

    public String getDisplayContent(final SnippetTreeNode node) {
        final SnippetTagTableModel tableModel = (SnippetTagTableModel) getModel();
        return tableModel.getDisplayValue(node);
    }

    public void setDisplayContent(final SnippetTreeNode node) {
        final SnippetTagTableModel tableModel = (SnippetTagTableModel) getModel();
        tableModel.setDisplayValue(node);
    }

    private static final long serialVersionUID = 6351112917147819448L;
}
