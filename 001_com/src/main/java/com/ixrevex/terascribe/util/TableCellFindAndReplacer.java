/*
 * Adapts the inherited string find-and-replace to a single JTable cell. Callers set the cell with
 * setRowIndex and setColIndex; then markFoundResult focuses the table and selects that cell,
 * clearFoundResult clears the table selection, and replace runs the string replacement before
 * writing the result into the cell. Row and column default to 0, so they must be set before
 * marking or replacing. Each table step is skipped when the owner is not a JTable.
 */
package com.ixrevex.terascribe.util;

import java.util.regex.Matcher;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class TableCellFindAndReplacer extends StringFindAndReplacer {

	int	row;
	int	col;

	public TableCellFindAndReplacer(final int pCurRow, final FindAndReplaceable pOwner, final String pOriginalString) {

		super(pCurRow, pOwner, pOriginalString);
	}

	/**
	 * remove selection
	 */
	@Override
	public void clearFoundResult() {

		if (owner != null && owner instanceof JTable) {
			final JTable comp = (JTable) owner;
			comp.clearSelection();
		}
	}

	/**
	 * select the found cell
	 */
	@Override
	public void markFoundResult() {

		if (owner != null && owner instanceof JTable) {
			final JTable comp = (JTable) owner;
			comp.grabFocus();
			comp.setRowSelectionInterval(row, row);
			comp.setColumnSelectionInterval(col, col);
		}
	}

	@Override
	public void replace(final String pReplaceString) {

		super.replace(pReplaceString);
		if (owner != null && owner instanceof JTable) {
			final JTable comp = (JTable) owner;
			// Writes the inherited text back into the cell at row and col; the notice that follows
			// requires the table's model to extend AbstractTableModel.
			comp.setValueAt(text, row, col);
			((AbstractTableModel) comp.getModel()).fireTableCellUpdated(row, col);
		}
	}

	@Override
	public int replaceAll(final Matcher pMatch, final String pReplaceString) {

		return 0;
	}

	public void setColIndex(final int pColIndex) {
		col = pColIndex;
	}

	public void setRowIndex(final int pRowIndex) {
		row = pRowIndex;
	}
}
