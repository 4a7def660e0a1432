/*
 * A Swing table for editing column joins: each row pairs a table and column on one side with a
 * table and column on the other, linked by an operator. The operator column picks from a fixed
 * list of join operators. The other four columns use a combo editor that is refilled for each row
 * from that row's DSColumnJoin, after the join's data source reference is refreshed from the query
 * specification. Rows come from a drop onto the table or from insertEmptyRow, which builds a join
 * from the specification's first one or two tables. setQuerySpecification has to be called first:
 * while it is null, inserting is not allowed and no row is added.
 */
package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.Constants;
import com.ixrevex.terascribe.model.data_source.DataSourceType;
import com.ixrevex.terascribe.model.data_source.lazy_tree.DataSourcePairLazyTreeNode;
import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.TableMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.AbstractDataSourceSpecification;
import com.ixrevex.terascribe.model.query_specification.DSColumnJoin;
import com.ixrevex.terascribe.model.query_specification.DSTable;
import com.ixrevex.terascribe.model.query_specification.QuerySpecification;
import com.ixrevex.terascribe.model.query_specification.SearchAction;
import com.ixrevex.terascribe.model.query_specification.SearchBuilderAction;
import com.ixrevex.terascribe.view.data_source.tree.DataSourceTree;
import com.ixrevex.terascribe.view.text.TeraScribeComboBox;

import java.awt.Component;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.JComboBox;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class DSColumnJoinTable extends DatasourceTable {

	/**
	 * Decides whether inserting is allowed and which data source setDSInfo and insertEmptyRow look
	 * up; null until setQuerySpecification is called.
	 */
	private QuerySpecification querySpecification;
	private static final long serialVersionUID = 5973365964414717856L;
	
	/**
	 * Combo editor whose choices depend on the row being edited, not on a fixed list.
	 */
	private class JoinTableSpecialComboEditor extends TableDefaultEditor {
		private static final long serialVersionUID = -8078714408256371350L;

		public JoinTableSpecialComboEditor() {
			super(new TeraScribeComboBox());
		}

		@Override
		public Component getTableCellEditorComponent(
				JTable table,
				Object value,
				boolean isSelected,
				int row,
				int column ) {
			
			if (editorComponent instanceof JComboBox) {
				JComboBox comboEditor = (JComboBox)editorComponent;
	
				Object obj = model.getTableItemAt(row);
				
				if (obj instanceof DSColumnJoin) {
					DSColumnJoin item = (DSColumnJoin)obj;
	
					// Refreshes the join's data source reference before its name lists are read,
					// so the choices match the specification's current data source.
					setDSInfo(item);
	
					ArrayList<String> items = null;
	
					// Columns 0 and 1 list tables and columns for the first side, 3 and 4 for the
					// second. For any other column, or a null list, the combo keeps what it last
					// held.
					if (column == 0) {
						items = item.getFirstColumnAllTableNames();
					} else if (column == 1) {
						items = item.getFirstTableAllColumnNames();
					} else if (column == 3) {
						items = item.getSecondColumnAllTableNames();
					} else if (column == 4) {
						items = item.getSecondTableAllColumnNames();
					}
	
					if (items != null) {
						addItemsToComboBox(items, comboEditor);
					}
				}
				
				// Applied to every combo this editor uses, so a cell can only take a listed name,
				// never free text.
				comboEditor.setEditable(false);
			}
			return super.getTableCellEditorComponent(table, value, isSelected, row, column);
		}

		private void addItemsToComboBox(final ArrayList<String> items, final JComboBox combo) {
			
			// Without clearing first, the names from the previously edited row would pile up in
			// the same combo.
			combo.removeAllItems();
			ListIterator<String> iter = items.listIterator();
			while (iter.hasNext()) {
				combo.addItem(iter.next());
			}
		}
	}
	
	public DSColumnJoinTable() {
		
		super(new DSColumnJoinTableModel(columnNames), false);
		
		// One editor per column, five in all to match columnNames. Only index 2, the operator,
		// gets the fixed-list editor.
		for (int i = 0; i < 5; ++i) {
			if (i == 2) {
				getColumnModel().getColumn(i).setCellEditor(
						createComboBoxCellEditor(Constants.JoinOperDescript, false));
			} else {
				JoinTableSpecialComboEditor joinEditor = new JoinTableSpecialComboEditor();
				registeredTableCellEditor( joinEditor );
				getColumnModel().getColumn(i).setCellEditor(joinEditor);
			}
		}
		
		setAddCustomColumnAllowed(false);
	}

	/**
	 * Adds a row joining two tables of the named data source, with both column names left null for
	 * the user to choose. It returns with no row if the tree or the data source is missing, or if
	 * the model creates no item. DataSourceType.valueOf throws IllegalArgumentException if dsType
	 * is not a constant name.
	 */
	public void addJoin(final String dsName,
						final String dsType,
						final String firstTableName,
						final String secondTableName) {
		
		DataSourceTree dsTree = Application.getInstance().getDatabaseTree();
		if (dsTree == null) {
			return;
		}
		
		DataSourcePairLazyTreeNode tempDs = dsTree.getModel().getDataSourceByNameAndType(dsName, DataSourceType.valueOf(dsType));
        if (tempDs == null) {
            return;
        }
        
        DataSourcePairTransfer dsInfo = tempDs.toTransfer();
        Object newItem = ((DSColumnJoinTableModel)model).createNewTableItem(dsInfo, firstTableName, null, secondTableName, null);
        if (newItem != null) {
        	model.addNewTableItem(newItem);
        }
	}

	@Override
	protected void addInsertCustomColumnMenuItem(JPopupMenu menu) {
		//don't insert custom column
	}
	
	@Override
	protected boolean addTableAndColumns(int dropIndex, DataSourcePairTransfer dsTransferInfo) {
		DataSourceTree dsTree = Application.getInstance().getDatabaseTree();
		if (dsTree == null) {
			return false;
		}

		TableMetaDataTransfer table = dsTransferInfo.getFirstTable();
		if (table == null) {
			return false;
		}

		ColumnMetaDataTransfer column = table.getFirstColumn();
		if (column == null) {
			return false;
		}
		
		//add the new join at the drop row
		Object newItem = ((DSColumnJoinTableModel) model).createNewTableItem(dsTransferInfo,
				table.getTableMetaData().getTable(),
				column.getColumnMetaData().getColumn(),
				null,
				null);
		if (newItem != null) {
			model.addNewTableItemAt(dropIndex, newItem);
		}
		
		return true;
	}
	
    @Override
    protected boolean isCellSearchable(int row, int col) {

        // No join cell takes part in searching.
        return false;
    }

	@Override
	protected boolean isInsertAllowed() {
		// Inserting is allowed only when a Search or Search Builder action already holds joins, or
		// holds select tables (Search) or record detail or list columns (Search Builder).
		if (querySpecification == null) {
			return false;
		}
			
		if (querySpecification instanceof SearchAction) {
			return   ((SearchAction)querySpecification).havingJoins() 
				  || ((SearchAction)querySpecification).havingSelectTables();
		} else if (querySpecification instanceof SearchBuilderAction) {
			return ((SearchBuilderAction)querySpecification).havingJoins()
				    || ((SearchBuilderAction)querySpecification).havingRecordDetailColumns()
					|| ((SearchBuilderAction)querySpecification).havingRecordListColumns();
		}
		return false;
	}

	public QuerySpecification getQuerySpecification() {
		return querySpecification;
	}
	
    @Override
    public void insertEmptyRow() {

    	// Closes any open editor before the row count changes.
    	stopEditing();

    	// Search and Search Builder actions both hold the data source and tables to join; other
    	// types add nothing.
    	if (!(querySpecification instanceof AbstractDataSourceSpecification)) {
    		return;
    	}
    	AbstractDataSourceSpecification searchAction = (AbstractDataSourceSpecification) querySpecification;
  
    	// With two or more tables, the first two are joined. With exactly one, the table is joined
    	// to itself. With none, no row is added.
    	if (searchAction.getTableList().size() > 1) {
    		addJoin(searchAction.getDataSourceName(),
    				searchAction.getDataSourceType(),
    				((DSTable)searchAction.getTableList().get(0)).getTableName(),
    				((DSTable)searchAction.getTableList().get(1)).getTableName());
    	} else if (searchAction.getTableList().size() == 1) {
    		addJoin(searchAction.getDataSourceName(),
    				searchAction.getDataSourceType(),
    				((DSTable)searchAction.getTableList().get(0)).getTableName(),
    				((DSTable)searchAction.getTableList().get(0)).getTableName());
    	}

    	// after adding the join to the table, start editing the last row
    	int newRow = model.getRowCount() - 1;
    	clearSelection();
    	if (editCellAt(newRow, getDefaultEditColumnIndex())) {
    		getEditorComponent().requestFocusInWindow();
    	}

    }
	
	/**
	 * Needs the database tree to be set before editing; only a Search or Search Builder action
	 * query specification refreshes the data source.
	 */
	private void setDSInfo(final DSColumnJoin join) {
		// Any other specification type leaves the join's data source reference unchanged.
		if (!(querySpecification instanceof AbstractDataSourceSpecification)) {
			return;
		}
		DataSourcePairLazyTreeNode tempDs = Application.getInstance()
        		.getDatabaseTree().getModel().getDataSourceByNameAndType(
						((AbstractDataSourceSpecification) querySpecification).getDataSourceName(),
					    DataSourceType.valueOf(((AbstractDataSourceSpecification) querySpecification).getDataSourceType()));
        if (tempDs != null) {
            join.setDSRef(tempDs.toTransfer());
        }
	}
	
	/**
	 * Sets the querySpecification to the specified value.
	 * 
	 * @param querySpecification
	 *            the querySpecification to set
	 */
	public void setQuerySpecification(QuerySpecification querySpecification) {
		this.querySpecification = querySpecification;
	}
	
	/**
	 * Index 2 is the operator; indexes 0–1 and 3–4 are the two sides of the join.
	 */
	private static final String[] columnNames = { "Table",
	    										  "Column",
	                                              "Oper.",
	                                              "Table",
	                                              "Column"
	};
}
