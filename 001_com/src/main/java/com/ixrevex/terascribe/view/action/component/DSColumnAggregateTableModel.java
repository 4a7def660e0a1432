/*
 * Abstract base model for tables of DSColumnAggregate rows. It builds rows from column metadata,
 * copies rows by cloning, and wraps function and name edits so each fires an action event. Its
 * notification hooks let one table update its rows when another table changes an item. Subclasses
 * choose the starting function and how rows react.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.DSColumnAggregate;

public abstract class DSColumnAggregateTableModel extends DataSourceTableModel {

	private static final long serialVersionUID = 1032585442172310976L;

	public DSColumnAggregateTableModel(String cNames[]) {
        super(cNames);
    }

	/**
	 * Empty by default, so function changes leave rows untouched unless a subclass overrides this.
	 */
	public void checkItemForFunctionChanged(Object changedItem, int oldFuncitionValue) {
	}

	/**
	 * Renames every row with this table and old column name, not just the first one.
	 */
	public void checkItemForNameChanged(String tableName, String colName, String newName) {
		Object objs[] = getExistingTableItems(tableName, colName);
		for(int i = 0; i < objs.length; i++)
			if(objs[i] instanceof DSColumnAggregate)
				((DSColumnAggregate) objs[i]).setColumnName(newName);

	}

	/**
	 * Removes the row matching each deleted item's table and column, but only when the row has the
	 * same function. A row with a different function stays.
	 */
	public void checkItemForNewDeleted(Object items[]) {
		for(int i = 0; i < items.length; i++){
			if(items[i] instanceof DSColumnAggregate){
				DSColumnAggregate col = (DSColumnAggregate) items[i];
				Object obj = getExistingTableItem(col.getTableName(), col.getColumnName());
				if(obj != null && (obj instanceof DSColumnAggregate)){
					DSColumnAggregate existingCol = (DSColumnAggregate) obj;
					if(existingCol.getColumnFunction() == col.getColumnFunction())
						tableItems.remove(obj);
				}
			}
		}
	}

	/**
	 * Empty by default, so insertions elsewhere add nothing unless a subclass overrides this.
	 */
	public void checkItemForNewInserted(Object items[]) {
	}

	protected Object createNewTableItem() {
		return new DSColumnAggregate();
	}

	protected Object createNewTableItem(String tableOwner, String tableName, ColumnMetaDataTransfer column) {
		return doCreateTableItem(tableOwner, tableName, column);
	}

	/**
	 * Clones each row into a new array. If any element fails to cast or clone, the whole result is
	 * null rather than a partial array.
	 */
	protected Object[] createTableItemCopies(Object objs[]) {
		Object copies[] = new Object[objs.length];
		try{
			for(int i = 0; i < objs.length; i++)
				copies[i] = ((DSColumnAggregate) objs[i]).clone();

			return copies;
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * Builds the row through createNewTableItem so the subclass's starting function applies, then
	 * copies owner, table name and column metadata onto it.
	 */
	protected DSColumnAggregate doCreateTableItem(String tableOwner, String tableName, ColumnMetaDataTransfer column) {
		DSColumnAggregate newColumn = (DSColumnAggregate) createNewTableItem();
		newColumn.setTableOwner(tableOwner);
		newColumn.setTableName(tableName);
		newColumn.setColumnName(column.getColumnMetaData().getColumn());
		newColumn.setDataType(column.getColumnMetaData().getDataType());
		// A missing size is stored as 0.
		newColumn.setColumnSize(((Integer) column.getColumnMetaData().getSize().or(Integer.valueOf(0))).intValue());
		newColumn.setColumnPrimaryKey(column.getColumnMetaData().isPrimaryKey());
		newColumn.setColumnNullable(column.getColumnMetaData().isNullable());
		return newColumn;
	}

	/**
	 * The old function is captured before the text is applied so the event can carry both values.
	 */
	protected void modifyTableItemFunction(DSColumnAggregate item, String newValue) {
		int oldFunctionValue = item.getColumnFunction();
		item.setColumnFunctionText(newValue);
		fireActionPerformed(new DSTableItemFunctionChangeActionEvent(getTable(), item, oldFunctionValue, "Function"));
	}

	/**
	 * The old name is read before it is overwritten, so the event reports the name change from old
	 * to new.
	 */
	protected void modifyTableItemName(DSColumnAggregate item, String newName) {
		String oldName = item.getColumnName();
		item.setColumnName(newName);
		fireActionPerformed(new DSTableItemNameChangeActionEvent(getTable(), item.getTableName(), oldName, newName, "Name"));
	}

	protected boolean needDeleteAfterFunctionChanged(DSColumnAggregate item) {
		return false;
	}
}
