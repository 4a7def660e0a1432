/*
 * Table model for data-source columns, built on the drag-and-drop model. After each insert or
 * removal it sends registered ActionListeners a DSTableDataChangeActionEvent tagged "Insert" or
 * "Delete", carrying the affected items and the owning table. The table must be linked through
 * setTable, because events take their source from it. Lookups by table and column name scan the
 * stored items and consider only DSColumn entries.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.DSColumn;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.ListIterator;

public abstract class DataSourceTableModel extends
		DragAndDropTableModel
{
	public DataSourceTableModel(String[] cNames)
	{
		super(cNames);
	}
	
	/**
	 * The list is created on first registration. A null listener is ignored and one already
	 * present is not added again, so each is called once per event.
	 */
	public void addActionListener(ActionListener parActionListener)
	{
		if (listenerList == null)
			listenerList = new ArrayList<ActionListener>();
		if (parActionListener == null)
			return;
		if (!listenerList.contains(parActionListener))
		{
			listenerList.add(parActionListener);
		}
	}
	
	@Override
	public void addNewTableItemsAt(int fromRow, Object[] items)
	{
		super.addNewTableItemsAt(fromRow, items);
		fireActionPerformed(new DSTableDataChangeActionEvent(getTable(), items,
				"Insert"));
	}
	
	/**
	 * Does nothing if no listener was ever registered; otherwise listeners run in registration
	 * order on the calling thread.
	 */
	public void fireActionPerformed(ActionEvent parActionEvent)
	{
		if (listenerList == null)
			return;
		ListIterator<ActionListener> iterator = listenerList.listIterator();
		while (iterator.hasNext())
		{
			ActionListener listener = iterator.next();
			listener.actionPerformed(parActionEvent);
		}
	}
	
	public DatasourceTable getTable()
	{
		return table;
	}
	
	public boolean isCustomColumnAt(int row)
	{
		Object obj = getTableItemAt(row);
		if (obj instanceof DSColumn)
		{
			DSColumn col = (DSColumn) obj;
			return col.isCustomColumn();
		}
		return false;
	}
	
	@Override
	public void removeTableItemAt(int[] rows)
	{
		// Items are captured before the base removal, while the row indices still point at them,
		// so items[i] holds the item that was at rows[i].
		Object[] items = new Object[rows.length];
		for (int i = rows.length - 1; i >= 0; i--)
		{
			items[i] = getTableItemAt(rows[i]);
		}
		super.removeTableItemAt(rows);
		fireActionPerformed(new DSTableDataChangeActionEvent(getTable(), items,
				"Delete"));
	}
	
	public void setTable(DatasourceTable setter)
	{
		table = setter;
	}
	
	abstract protected Object createNewTableItem(String owner, String tableName,
			ColumnMetaDataTransfer datasourceColumnTransferInfo);
	
	/**
	 * Returns the first DSColumn matching the table and column name, or null; items of other types
	 * are skipped.
	 */
	protected Object getExistingTableItem(String tableName, String columnName)
	{
		ListIterator iter = tableItems.listIterator();
		while (iter.hasNext())
		{
			Object obj = iter.next();
			if (obj instanceof DSColumn)
			{
				DSColumn col = (DSColumn) obj;
				if (col.sameDSColumn(tableName, columnName))
				{
					return col;
				}
			}
		}
		return null;
	}
	
	/**
	 * Same scan as getExistingTableItem, but collects every match; an empty array means there was
	 * none.
	 */
	protected Object[] getExistingTableItems(String tableName, String columnName)
	{
		ArrayList<DSColumn> rst = new ArrayList<DSColumn>();
		ListIterator iter = tableItems.listIterator();
		while (iter.hasNext())
		{
			Object obj = iter.next();
			if (obj instanceof DSColumn)
			{
				DSColumn col = (DSColumn) obj;
				if (col.sameDSColumn(tableName, columnName))
				{
					rst.add(col);
				}
			}
		}
		return rst.toArray();
	}
	
	private ArrayList<ActionListener> listenerList;
	private DatasourceTable table;
	
	private static final long serialVersionUID = 8603550240512149849L;
}
