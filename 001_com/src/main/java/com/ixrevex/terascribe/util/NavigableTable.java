package com.ixrevex.terascribe.util;

import java.awt.Component;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.EventObject;
import java.util.Objects;
import java.util.Vector;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang3.SystemUtils;

/**
 * JTable whose Tab and Shift+Tab skip to the next editable cell, and which acts as a
 * find-and-replace unit by scanning cells row by row, left to right.
 */
public class NavigableTable extends JTable implements FindAndReplaceable {

  /**
   * Wraps the table's default Tab action, then keeps moving right and wrapping rows until it lands
   * on an editable cell.
   */
  private class TableTabAction extends AbstractAction
  {
	final Action oldTabAction;
	private static final long serialVersionUID = 3238539728260098213L;

	 TableTabAction(Action oldAction)
	{
	  oldTabAction = oldAction;
	}
	
	/**
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
      // Pending edits are committed first; if the editor refuses to stop, the move is cancelled so
      // invalid input is not lost.
      JTable table = (JTable)e.getSource();

      // Make sure the current cell is in a valid state
      if ( table.isEditing()
      &&   !table.getCellEditor().stopCellEditing() )
      	return;

      // First perform the original TAB action as defined by the Table

      if (oldTabAction != null)
      {
      	// The wrapped action moves the selection first, so the search below starts from the cell
      	// it chose.
      	oldTabAction.actionPerformed(e);
      }

      int rowCount = table.getRowCount();
      int columnCount = table.getColumnCount();
      int row = table.getSelectedRow();
      int column = table.getSelectedColumn();

      // From the last column the scan wraps to column 0 of the next row, and past the last row
      // back to row 0; e.g. with 3 columns, (0,2) moves to (1,0).
      while ( !table.isCellEditable(row, column) )
      {
      	if (++column == columnCount)
      	{
      		column = 0;
      		row++;
      	}

      	if (row == rowCount)
      		row = 0;

      	// No cell is ediatble

      	if (row == table.getSelectedRow()
      	&&  column == table.getSelectedColumn())
      		break;
      }

      // If no cell is editable the loop stops back on the starting cell, and the selection stays
      // there.
      table.changeSelection(row, column, false, false);

      if ( table.editCellAt(row, column) )
      	table.getEditorComponent().requestFocusInWindow();
	}

  }

	/**
	 * Construct a default NavigableTable and set default parameters.
	 */
	public NavigableTable()
	{
		super();

		init();
	}

	/**
	 * Construct an NavigableTable with rows rows and cols columns.
     * The cells in the table are initialized to null values.
	 * @param rows the number of rows
	 * @param cols the number of columns
	 */
    public NavigableTable(int rows, int cols)
    {
       super(rows, cols);

		init();
     }

  /**
* Construct a NavigableTable to display the values in rowData, with column names specified in columnNames.
* @param rowData - the data for the new table
* @param columnNames - names for each column
*/
  public NavigableTable(Object[][] rowData, Object[] columnNames) {
		super(rowData, columnNames);
		init();
  }

  /**
* Construct a new NavigableTable backed by the given table model.
* @param dm - the data model for the table
*/
  public NavigableTable(TableModel dm)
  {
		super(dm);
		init();
  }

  /**
* Construct a new NavigableTable backed by the given table and column models.
* @param dm - the data model for the table
* @param cm - the column model for the table
*/
  public NavigableTable(TableModel dm, TableColumnModel cm)
  {
	  super(dm, cm);
	  
	  init();
	}


  /**
* Construct a new NavigableTable backed by the given table, column and selection models.
* @param dm - the data model for the table
* @param cm - the column model for the table
* @param sm - the row selection model for the table
*/
  public NavigableTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
  {
	  super(dm, cm, sm);

	  init();
	}


  /**
* Construct a NavigableTable to display the values in rowData, with column names specified in columnNames.
* The data values and column names are stored in vectors.
* @param rowData - the data for the new table
* @param columnNames - names for each column
*/
  public NavigableTable(Vector rowData, Vector columnNames)
  {
	  super(rowData, columnNames);

	  init();
  }

		

	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.util.FindAndReplaceable#clearFoundResult()
	 */
	@Override
	public void clearFoundResult() {
		clearSelection();
	}

	/**
	 * When editing starts on a text editor, its whole text is selected so typing replaces the old
	 * value.
	 */
	@Override
	public boolean editCellAt(int row, int column, EventObject e) {
		boolean result = super.editCellAt(row, column, e);
		final Component editor = getEditorComponent();
		if (editor != null && editor instanceof JTextComponent) {
			if (e == null) {
				((JTextComponent) editor).selectAll();
			} else {
				//If we are responding to an event, wait 
				//  for the event to finish processing 
				//  (wherein the JTable grabs the focus) 
				//  before selecting the text. 
				SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						((JTextComponent) editor).selectAll();
					}
				});
			}
		}
		return result;
	}
	
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.util.FindAndReplaceable#findEnd()
	 */
	@Override
	public void findEnd() {
		//do nothing
	}
	
	
	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.util.FindAndReplaceable#findNext(java.util.regex.Matcher)
	 */
	@Override
	public boolean findNext(Matcher matcher) {
		// Searching resumes after the end of the previous match in the same cell; only when a cell
		// has no further match does it move on.
		boolean found = false;

		while ( !found
		&&      havingSearchableCell() )
		{
			int start = searchPositionEndInCell;

			String data = Objects.toString(getValueAt(currentSearchRow, currentSearchColumn), "");

			// Matching runs on the rest of the cell text, so match offsets are shifted back by
			// start; e.g. start 4 and a match at 2..5 gives 6..9 in the cell.
			matcher.reset(data.substring(start));
			found = matcher.find();

			if ( !found )
			{
				moveToNextCell();

				advanceToNextSearchableCell();
			}
			else
			{
				searchPositionStartInCell = start + matcher.start();
				searchPositionEndInCell = start + matcher.end();
			}
		}

		return found;
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.util.FindAndReplaceable#findStart()
	 */
	@Override
	public void findStart()
	{
		// Nothing to do
	}

	/**
	 * Set table paramters.
	 * LINE HEIGHT, etc.
	 */
	public void init() {

		// On macOS the font is fixed before the row height is derived from it.
		if(SystemUtils.IS_OS_MAC_OSX) {
			this.setFont(new Font("Arial", Font.PLAIN, 12));
		}

		int fontSize = this.getFont().getSize();

		// Row height is font size plus 11 pixels, e.g. 23 for a 12-point font.
		this.setRowHeight(fontSize+11);

		SwingUtilities.updateComponentTreeUI(this);

		KeyStroke tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0, false);
		// Tab and Shift+Tab share TableTabAction; the direction comes only from the wrapped
		// action, while the editable-cell scan always runs forward.
		Object actionKey = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(tab);
		getActionMap().put(actionKey, new TableTabAction(getActionMap().get(actionKey)));

		tab = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_MASK, false);
		actionKey = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).get(tab);
		getActionMap().put(actionKey, new TableTabAction(getActionMap().get(actionKey)));

		final JTable table = this;

		getColumnModel().addColumnModelListener(new TableColumnModelListener() {

			@Override
			public void columnAdded(TableColumnModelEvent e) {
				
			}

			@Override
			public void columnMarginChanged(ChangeEvent e) {
				// Resizing a column stops any active edit and commits its value.
				if ( table.isEditing() )
					table.getCellEditor(table.getEditingRow(), table.getEditingColumn()).stopCellEditing();
				
			}

			@Override
			public void columnMoved(TableColumnModelEvent e) {
				
			}

			@Override
			public void columnRemoved(TableColumnModelEvent e) {
				
			}

			@Override
			public void columnSelectionChanged(ListSelectionEvent e) {
				
			}
			
		});
	}

	/**
	 * Every search starts at cell (0,0) after committing any active edit, so stale editor text is
	 * not searched.
	 */
	@Override
	public void initSearchUnit(Matcher matcher) {
		if ( isEditing() )
			getCellEditor(getEditingRow(), getEditingColumn()).stopCellEditing();

		currentSearchRow = 0;
		currentSearchColumn = 0;

		advanceToNextSearchableCell();
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.util.FindAndReplaceable#isSearchable()
	 */
	@Override
	public boolean isSearchable() {
		return isEnabled() && getRowCount() > 0;
	}


	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.util.FindAndReplaceable#markFoundResult()
	 */
	@Override
	public void markFoundResult() {
		// Selects only the cell holding the current match.
		setRowSelectionInterval(currentSearchRow, currentSearchRow);
		setColumnSelectionInterval(currentSearchColumn, currentSearchColumn);
	}

    /** 
     *Copies the value of the selected cell to the system clipboard. 
     *
     */ 
  	public void performCopyAction() {
		int activeRow = getSelectedRow();
		int activeCol = getSelectedColumn();
		// The cell value must be a String; any other type throws ClassCastException.
		Transferable transfer = new java.awt.datatransfer.StringSelection((String)getValueAt(activeRow,activeCol));
		if(transfer != null){
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer,null);
		}
     }
      
    /** 
     *Cuts the value of the selected cell to the system clipboard. 
     *
     */ 
    public void performCutAction() {
      int activeRow = getSelectedRow();
	  int activeCol = getSelectedColumn();
	  Transferable transfer = new java.awt.datatransfer.StringSelection((String)getValueAt(activeRow,activeCol));
	  if(transfer != null){
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(transfer,null);
	    setValueAt("",activeRow,activeCol);
	  }
    }

	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.util.FindAndReplaceable#replace(java.lang.String)
	 */
	@Override
	public void replace(String replaceString) {
		// Offsets from the last findNext are used, so this must follow a successful find on the
		// same cell.
		if ( !havingSearchableCell() ) return;

		String oldValue = Objects.toString((String) getValueAt(currentSearchRow, currentSearchColumn), "");

		String newValue = oldValue.substring(0, searchPositionStartInCell)
				+ replaceString
				+ oldValue.substring(searchPositionEndInCell);

		setValueAt(newValue, currentSearchRow, currentSearchColumn);

		// Both offsets move by the change in length, so the next search resumes after the inserted
		// text; e.g. replacing 3 chars with 5 adds 2.
		searchPositionStartInCell += newValue.length() - oldValue.length();
		searchPositionEndInCell += newValue.length() - oldValue.length();

		((AbstractTableModel)getModel()).fireTableCellUpdated(currentSearchRow, currentSearchColumn);
	}

	/* (non-Javadoc)
	 * @see com.ixrevex.terascribe.util.FindAndReplaceable#replaceAll(java.util.regex.Matcher, java.lang.String)
	 */
	@Override
	public int replaceAll(Matcher matcher, String replaceString) {
		int count = 0;

		while ( havingSearchableCell() )
		{
			// Each searchable cell is rewritten in one pass; count adds one for every match
			// replaced.
			String data = Objects.toString((String) getValueAt(currentSearchRow, currentSearchColumn), "");

			matcher.reset(data);

			boolean result = matcher.find();
			if (result)
			{
				StringBuffer sb = new StringBuffer();
				do {
					count++;
					matcher.appendReplacement(sb, replaceString);
					result = matcher.find();
				} while (result);
				matcher.appendTail(sb);

				setValueAt(sb.toString(), currentSearchRow, currentSearchColumn);
				
				((AbstractTableModel)getModel()).fireTableCellUpdated(currentSearchRow, currentSearchColumn);
			}

			moveToNextCell();

			advanceToNextSearchableCell();
		}

		return count;
	}
	
    public void stopTableEditing() {
		if (isEditing()) {
			(getCellEditor()).stopCellEditing();
			}
	 }

	// search related methods from here

	protected void advanceToNextSearchableCell() {
		if ( !havingSearchableCell() ) return;

		while ( !isCellSearchable(currentSearchRow, currentSearchColumn) )
		{
			moveToNextCell();

			if ( !havingSearchableCell() )
				return;
		}

		searchPositionStartInCell = 0;
		searchPositionEndInCell = 0;
	}

	/**
	 * To specify which cell is available for search, default is to search cell which is editable.
	 * To be overriden if necessary.
	 * @param row
	 * @param col
	 * @return whether is this cell cearchable
	 */
	protected boolean isCellSearchable(int row, int col) {
		return isCellEditable(row, col);
	}

	/**
	 * A row or column of -1 means the scan has passed the last cell.
	 */
	private boolean havingSearchableCell() {
		if ( currentSearchRow == -1 || currentSearchColumn == -1 )
			return false;
		else
			return true;
	}
	
	/**
	 * Moves row by row, left to right; after the last cell both indexes become -1 instead of
	 * wrapping.
	 */
	private void moveToNextCell() {
		if ( currentSearchColumn + 1 == getColumnCount() )
		{
			if ( currentSearchRow + 1 == getRowCount() )
			{
				currentSearchRow = -1;
				currentSearchColumn = -1;
			}
			else
			{
				currentSearchRow++;
				currentSearchColumn = 0;
			}
		}
		else
		{
			currentSearchColumn++;
		}
	}

	private final static long serialVersionUID = -6408847025796144708L;

	/**
	 * -1 means no search is in progress or the end was reached.
	 */
	private int currentSearchRow = -1;	// from 0
	private int currentSearchColumn = -1;		// from 0
	private int searchPositionStartInCell = -1;
	private int searchPositionEndInCell = -1;
}
