/*
 * Holds DSColumnJoin rows for the join table and builds them from data source metadata. The
 * five-argument createNewTableItem resolves the first table, first column, second table and second
 * column in that order. It uses the named item when a name is given and a candidate from the
 * metadata when the name is null, and returns null as soon as any step finds nothing. The
 * inherited no-argument, metadata and copy hooks all return null. Changing a table cell calls the
 * join's change hook and fires a full data-changed event.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.TableMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.DSColumnJoin;

public class DSColumnJoinTableModel extends DataSourceTableModel {
	
	private static final long serialVersionUID = -7322155190430130770L;
	
	public DSColumnJoinTableModel(final String[] columnNames) {
		
		super(columnNames);
	}

	public Object createNewTableItem(
			final DataSourcePairTransfer dsInfo,
			final String firstTableName,
			final String firstColumnName,
			final String secondTableName,
			final String secondColumnName) {
		
		// Without a first table name, no join can be built.
		if (firstTableName == null) {
			return null;
		}
		
		TableMetaDataTransfer tblInfo = dsInfo.getTableInfo(firstTableName);
		if (tblInfo == null) {
			return null;
		}

		ColumnMetaDataTransfer colInfo = null;
		// A null column name means the table's candidate join column is used; a given name must
		// match a column in the metadata or the result is null.
		if (firstColumnName == null) {
			colInfo = tblInfo.getCandidateJoinColumn();
		} else {
			colInfo = tblInfo.getColumnInfo(firstColumnName);
		}
		if (colInfo == null) {
			return null;
		}
		
		DSColumnJoin newItem = new DSColumnJoin();
		newItem.setFirstTableName(firstTableName);
		// Table owners are always set to an empty string.
		newItem.setFirstTableOwner("");
		newItem.getFirstColumn().setColumnName(colInfo.getColumnMetaData().getColumn());
		newItem.getFirstColumn().setDataType(colInfo.getColumnMetaData().getDataType());
		
		// A null second table name lets the data source propose a join partner for the first
		// table; this is the case for drops and for addJoin when no second table is named.
		if (secondTableName == null) {
			tblInfo = dsInfo.getCandidateJoinTableFor(firstTableName);
		} else {
			tblInfo = dsInfo.getTableInfo(secondTableName);
		}
		if (tblInfo == null) {
			return null;
		}
		
		if (secondColumnName == null) {
			colInfo = tblInfo.getCandidateJoinColumn();
		} else {
			colInfo = tblInfo.getColumnInfo(secondColumnName);
		}
		if (colInfo == null) {
			return null;
		}
		
		// The second table name is taken from the resolved metadata, not from the argument, so the
		// candidate case still records the actual table that was chosen.
		newItem.setSecondTableName(tblInfo.getTableMetaData().getTable());
		newItem.setSecondTableOwner("");
		newItem.getSecondColumn().setColumnName(colInfo.getColumnMetaData().getColumn());
		newItem.getSecondColumn().setDataType(colInfo.getColumnMetaData().getDataType());
		newItem.setDSRef(dsInfo);
		
		// Every new join starts with DSColumnJoin.DEFAULT_OPERATOR.
		newItem.setJoinOperator(DSColumnJoin.DEFAULT_OPERATOR);

		return newItem;
	}

	@Override
	protected Object createNewTableItem() {
		
		return null;
	}

	@Override
	protected Object createNewTableItem(final String tableOwner,
										final String tableName,
										final ColumnMetaDataTransfer column) {
		
		return null;
	}

	@Override
	protected Object[] createTableItemCopies(final Object[] objs) {
		
		return null;
	}

	@Override
	protected Object getValueAtColumn(Object tableItem, int rowIndex, int columnIndex) {
		DSColumnJoin item = (DSColumnJoin)tableItem;
		
		switch (columnIndex) {
		case 0:
			return item.getFirstTableName();
		case 1:
			return item.getFirstColumn().getColumnName();
		case 2:
			return item.getJoinOperator();
		case 3:
			return item.getSecondTableName();
		case 4:
			return item.getSecondColumn().getColumnName();
		}
		
		return null;
	}

	@Override
	protected boolean isColumnEditable(final Object tableItem,
									   final int rowIndex,
									   final int columnIndex) {
		// Every cell of every join row is editable.
		return true;
	}

	@Override
	protected void setValueAtColumn(Object tableItem, int rowIndex, int columnIndex, Object value) {
		DSColumnJoin item = (DSColumnJoin)tableItem;
		String newValue = (String)value;
		
		switch (columnIndex) {
		case 0:
			// A table change is applied only when the name actually differs, so choosing the same
			// table again leaves the row untouched. A real change runs the join's change hook and
			// then refreshes the whole table.
			if (!item.getFirstTableName().equals(newValue)) {
				item.setFirstTableName(newValue);
				item.firstTableNameChanged();
				fireTableDataChanged();
			}
			break;
		case 1:
			// Column changes run the join's column hook but fire no table event.
			item.getFirstColumn().setColumnName(newValue);
			item.firstColumnNameChanged();
			break;
		case 2:
			item.setJoinOperator(newValue);
			break;
		case 3:
			if (!item.getSecondTableName().equals(newValue)) {
				item.setSecondTableName(newValue);
				item.secondTableNameChanged();
				fireTableDataChanged();
			}
			break;
		case 4:
			item.getSecondColumn().setColumnName(newValue);
			item.secondColumnNameChanged();
			break;
		}
	}

}
