/*
 * Extends the criteria model with a function column at index 1, which shifts column, operator,
 * value and the two flags one place to the right for seven columns in all. Items created from
 * metadata start with function code 0 instead of the parent's 6. Separator handling and
 * conjunction visibility reuse the inherited needShowConjunction.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.DSColumnCriteria;

public class DSColumnGroupCriteriaTableModel extends DSColumnCriteriaTableModel {
	
	private static final long serialVersionUID = 1082786280857999484L;
	
	public DSColumnGroupCriteriaTableModel(final String[] cNames) {
		
		super(cNames);
	}

	@Override
	protected Object createNewTableItem(
			final String tableOwner,
			final String tableName,
			final ColumnMetaDataTransfer column) {
		
		// The parent fills in owner, table, column metadata and the default flags; only the
		// function code is replaced afterwards.
		DSColumnCriteria newColumn = (DSColumnCriteria)super.createNewTableItem(
				tableOwner,tableName,column);
		newColumn.setColumnFunction(0);
		
		return newColumn;
	}

	@Override
	protected Object getValueAtColumn(Object tableItem, int rowIndex, int columnIndex) {
		
		DSColumnCriteria item = (DSColumnCriteria)tableItem;
		
		if (item.getIsSeparator()) {
			switch (columnIndex) {
			case 0:
				return item.getConjunction();
			default:
				return "";
			}
		}
		
		switch (columnIndex) {
		case 0:
			if (needShowConjunction(item, rowIndex)) {
				return item.getConjunction();
			} else {
				return "";
			}
		case 1:
			// The function is shown as text and is written back through setColumnFunctionText.
			return item.getColumnFunctionText();
		case 2:
			return item.getQualifiedColumnName();
		case 3:
			return item.getOperator();
		case 4:
			return item.getValue();
		case 5:
			return item.isIncludeIfEmpty() ? "true" : "false";
		case 6:
			return item.isQuoted() ? "true" : "false";
		}
		
		return null;
	}
	
	@Override
	protected boolean isColumnEditable(final Object tableItem,
									   final int rowIndex,
									   final int columnIndex) {
		DSColumnCriteria criteria = (DSColumnCriteria)tableItem;
		// Expects a non-null item; a separator row is editable only in its conjunction cell.
		if (criteria.getIsSeparator()) {
			return (columnIndex == 0);
		}
		
		if (columnIndex == 0) {
			return needShowConjunction(criteria, rowIndex);
		}
		if (columnIndex == 2) {
			// The column name is now at index 2 and, as in the parent, can be edited only on
			// custom-column rows.
			return criteria.isCustomColumn();
		}
		
		return true;
	}

	@Override
	protected void setValueAtColumn(Object tableItem, int rowIndex, int columnIndex, Object value) {
		
		DSColumnCriteria item = (DSColumnCriteria)tableItem;
		String v = (String)value;
		
		switch (columnIndex) {
		case 0:
			item.setConjunction(v);
			break;
		case 1:
			// Function text from the combo editor is handed to the item, which turns it back into
			// its function setting.
			item.setColumnFunctionText(v);
			break;
		case 2:
			item.setColumnName(v);
			break;
		case 3:
			item.setOperator(v);
			break;
		case 4:
			item.setValue(v);
			break;
		case 5:
			// Text other than a case-insensitive "true" clears the flag; indexes beyond 6 are
			// ignored.
			item.setIncludeIfEmpty(Boolean.parseBoolean(v));
			break;
		case 6:
			item.setQuoted(Boolean.parseBoolean(v));
			break;
		} //end of switch (columnIndex)
	}

}
