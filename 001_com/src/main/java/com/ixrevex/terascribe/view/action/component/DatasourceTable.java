/*
 * Swing table that lists data-source columns and accepts drops from the database tree, from its
 * own rows and, where a subclass lists them, from other tables. A database-tree drop first
 * registers the data source with the enclosing DatasourceActionWindow, then adds the columns of
 * each permitted table through the model at the drop row. A popup item opens a modal dialog for a
 * custom column, which is inserted after the selection. The model and table reference each other,
 * so model events carry this table. Table approval and the duplicate-item message go through the
 * action window.
 */
package com.ixrevex.terascribe.view.action.component;

import com.google.common.base.Preconditions;
import com.google.common.collect.UnmodifiableListIterator;
import com.ixrevex.terascribe.Application;
import com.ixrevex.terascribe.TeraScribeResourceBundle;
import com.ixrevex.terascribe.model.configuration.UserPreference;
import com.ixrevex.terascribe.model.data_source.transfer.ColumnMetaDataTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.DataSourcePairTransfer;
import com.ixrevex.terascribe.model.data_source.transfer.TableMetaDataTransfer;
import com.ixrevex.terascribe.model.query_specification.DSColumn;
import com.ixrevex.terascribe.model.query_specification.DataSource;
import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.StringUtil;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;
import com.ixrevex.terascribe.view.action.ActionWindow;
import com.ixrevex.terascribe.view.action.DatasourceActionWindow;
import com.ixrevex.terascribe.view.text.PlainTextArea;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class DatasourceTable extends
		DragAndDropTable
{
	public DatasourceTable(DataSourceTableModel tableModel,
			boolean isItemUnique)
	{
		super(tableModel);
		model = tableModel;
		// Links the model back to this table so that the Insert and Delete events it fires name
		// this table.
		model.setTable(this);
		itemUnique = isItemUnique;
	}
	
	public void addActionListener(ActionListener parActionListener)
	{
		model.addActionListener(parActionListener);
	}
	
	/**
	 * Only a DatasourceActionWindow can approve a table; with any other window, or none, every
	 * table is refused.
	 */
	public boolean canAddTable(String dvDsName, String dsType, String tableOwner,
			String tableName)
	{
		if (actionWindow != null && (actionWindow instanceof DatasourceActionWindow))
		{
			return ((DatasourceActionWindow) actionWindow).canAddTable(this,
					dvDsName, dsType, tableOwner, tableName);
		}
		return false;
	}
	
	/**
	 * With uniqueness off, any item is accepted. Otherwise an item whose table and column name are
	 * already in the model is refused, and the window shows its message.
	 */
	public boolean canAddTableItem(String tableName, String columnName)
	{
		if (!isItemUnique())
			return true;
		if (model.getExistingTableItem(tableName, columnName) == null)
			return true;
		((DatasourceActionWindow) actionWindow).showTableItemUiqueMessage();
		return false;
	}
	
	@Override
	public void changeSelection(int rowIndex, int columnIndex,
			boolean toggle, boolean extend)
	{
		super.changeSelection(rowIndex, columnIndex, toggle, extend);
	}
	
	@Override
	public void clearSelection()
	{
		super.clearSelection();
	}
	
	public boolean isItemUnique()
	{
		return itemUnique;
	}
	
	public void setAddCustomColumnAllowed(boolean setter)
	{
		canAddCustomColumn = setter;
	}
	
	public void setItemUnique(boolean setter)
	{
		itemUnique = setter;
	}
	
	/**
	 * Modal dialog: setVisible(true) in the constructor blocks until the dialog is hidden, so the
	 * caller can read getContent right after construction.
	 */
	private class CustomDBColumnDialog extends JDialog implements
			ActionListener, DocumentListener
	{
		
		public CustomDBColumnDialog(ActionWindow parFrame)
		{
			super(Application.getInstance().getFrame(), "Custom Column Entry",
					true);
			makeDialog();
			Point p = parFrame.getLocationOnScreen();
			// Places the dialog a quarter of the owner's width and height in from the owner's
			// top-left corner; an owner at (100,100) sized 800x600 puts it at (300,250).
			setLocation(p.x + parFrame.getWidth() / 4, p.y + parFrame.getHeight() / 4);
			setVisible(true);
			this.addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowClosing(WindowEvent event)
				{
					CustomDBColumnDialog.this.setVisible(false);
					CustomDBColumnDialog.this.dispose();
				}
			});
		}
		
		@Override
		public void actionPerformed(ActionEvent e)
		{
			// Cancel clears the text so getContent yields nothing and no column is added; OK keeps
			// the text. Either button closes the dialog.
			Object src = e.getSource();
			if (src == cancelButton)
			{
				textArea.setText(null);
			}
			setVisible(false);
			this.dispose();
		}
		
		@Override
		public void changedUpdate(DocumentEvent event)
		{
			checkText();
		}
		
		public String getContent()
		{
			return textArea.getText();
		}
		
		@Override
		public void insertUpdate(DocumentEvent event)
		{
			checkText();
		}
		
		@Override
		public void removeUpdate(DocumentEvent event)
		{
			checkText();
		}
		
		/**
		 * Sets OK enabled exactly when StringUtil.isEmpty reports the text as non-empty.
		 */
		private void checkText()
		{
			okButton.setEnabled(!StringUtil.isEmpty(textArea.getText()));
		}
		
		/**
		 * Grid layout: the label spans both columns in row 0. The scroll pane fills row 1, takes
		 * all spare space and has 160x80 of extra padding. OK and Cancel sit side by side in row
		 * 2.
		 */
		private void makeDialog()
		{
			this.setSize(250, 200);
			textArea = new PlainTextArea();
			UserPreference.getInstance().setTextComponentTabSize(textArea);
			JPanel panel = new JPanel();
			panel.setLayout(new GridBagLayout());
			JLabel label = new JLabel();
			TeraScribeScrollPane nameScrollPane = new TeraScribeScrollPane(textArea);
			cancelButton.setPreferredSize(new Dimension(80, 25));
			cancelButton.setText("Cancel");
			cancelButton.addActionListener(this);
			okButton.setPreferredSize(new Dimension(80, 25));
			okButton.setText("Ok");
			okButton.addActionListener(this);
			label.setText("Custom Column Text:");
			getContentPane().add(panel);
			panel.add(label, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
					GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
					new Insets(10, 20, 5, 20), 0, 0));
			panel.add(nameScrollPane, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
					GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 20,
							5, 20), 160, 80));
			panel.add(okButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 20,
							5, 5), 10, 0));
			panel.add(cancelButton, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
					GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(5, 5,
							5, 20), 0, 0));
		}
		
		protected JButton cancelButton = new JButton();
		protected JButton okButton = new JButton();
		private JTextArea textArea;
		private static final long serialVersionUID = -6245039384214008360L;
	}
	
	/**
	 * Handles the "CustomColumn" command from the popup; every other command goes to the base
	 * table.
	 */
	@Override
	protected void actionPerformedForCommand(String command)
	{
		if (command.equals("CustomColumn"))
		{
			CustomDBColumnDialog dialog = new CustomDBColumnDialog(actionWindow);
			String text = dialog.getContent();
			if (!StringUtil.isEmpty(text))
			{
				// Only a DSColumn item gets the entered text as its column name, is flagged custom
				// and is inserted after the last selected row. An empty entry adds nothing.
				Object newItem = model.createNewTableItem();
				if (newItem instanceof DSColumn)
				{
					DSColumn col = (DSColumn) newItem;
					col.setColumnName(text);
					col.setIsCustomColumn();
					model.addNewTableItemAt(getInsertionIndex(), col);
				}
			}
		}
		else
		{
			super.actionPerformedForCommand(command);
		}
	}
	
	/**
	 * Adds a separator, then the item. The item is enabled from canAddCustomColumn, so when that
	 * is off it shows but cannot be chosen.
	 */
	protected void addInsertCustomColumnMenuItem(JPopupMenu popup)
	{
		if (popup != null)
		{
			popup.addSeparator();
			JMenuItem menuItem = new JMenuItem("Insert Custom Column...");
			menuItem.addActionListener(this);
			menuItem.setActionCommand("CustomColumn");
			menuItem.setEnabled(isAddCustomColumnAllowed());
			popup.add(menuItem);
		}
	}
	
	/**
	 * Walks every table in the transfer and checks it against the action window, using the develop
	 * data source's name and type and an empty owner; a refused table is skipped with all its
	 * columns. Columns of accepted tables pass the uniqueness check and become items through the
	 * model's factory, and null items are dropped. All items are inserted in one call at
	 * dropIndex, so listeners get a single Insert event. The method returns true even when nothing
	 * was added.
	 */
	protected boolean addTableAndColumns(int dropIndex,
			DataSourcePairTransfer dsTransferInfo)
	{
		ArrayList newItems = new ArrayList();
		UnmodifiableListIterator iterator = dsTransferInfo
				.getTableMetaDataTransfers().listIterator();
		while (iterator.hasNext())
		{
			TableMetaDataTransfer table = (TableMetaDataTransfer) iterator.next();
			String tableName = table.getTableMetaData().getTable();
			String tableOwner = "";
			if (!canAddTable(dsTransferInfo.getDataSourcePair().getDevelopDataSource()
					.getName(), dsTransferInfo.getDataSourcePair()
					.getDevelopDataSource().getType().name(),
					tableOwner, tableName))
				continue;
			UnmodifiableListIterator iterator1 = table.getColumnMetaDataTransfers()
					.listIterator();
			while (iterator1.hasNext())
			{
				ColumnMetaDataTransfer column = (ColumnMetaDataTransfer) iterator1
						.next();
				String columnName = column.getColumnMetaData().getColumn();
				if (canAddTableItem(tableName, columnName))
				{
					Object newItem = model.createNewTableItem(tableOwner,
							tableName, column);
					if (newItem != null)
						newItems.add(newItem);
				}
			}
		}
		model.addNewTableItemsAt(dropIndex, newItems.toArray());
		return true;
	}
	
	/**
	 * Returning false makes drags carry only row indices; a subclass returning true also adds the
	 * column items, which another table can then take.
	 */
	protected boolean canExportToOtherTable()
	{
		return false;
	}
	
	/**
	 * Create drag objects.
	 * 
	 * @return Transferable.
	 */
	@Override
	protected Transferable createDragObjects()
	{
		// With no selection, nothing is dragged.
		int[] rows = getSelectedRows();
		if (rows == null || rows.length == 0)
		{
			return null;
		}
		Integer[] indices = new Integer[rows.length];
		Object[] columns = new Object[rows.length];
		for (int i = 0; i < rows.length; i++)
		{
			indices[i] = new Integer(rows[i]);
			columns[i] = model.getTableItemAt(rows[i]);
		}
		// DatabaseTableTransfer builds its first flavor from this runtime class and its simple
		// name. isTransferFromOtherTableSupported builds flavors in the same form when testing a
		// drop.
		LocalObjectTransfer transferable = null;
		try
		{
			if (canExportToOtherTable())
			{
				transferable = new DatabaseTableTransfer(getClass(), indices,
						columns);
			}
			else
			{
				transferable = new LocalObjectTransfer(getClass(), indices);
			}
		}
		catch (Exception ex)
		{
		}
		return transferable;
	}
	
	@Override
	protected JPopupMenu createPopupMenu()
	{
		JPopupMenu menu = super.createPopupMenu();
		addInsertCustomColumnMenuItem(menu);
		return menu;
	}
	
	/**
	 * Hook for subclasses; here, columns from another table are never accepted.
	 */
	protected boolean dropSupportedTransferFromOtherTable(int dropRow,
			Object[] sourceTableColumns, boolean dnd) throws Exception
	{
		return false;
	}
	
	protected boolean dropSupportedTransferFromOtherTable(int dropRow,
			Transferable transferable, boolean dnd) throws Exception
	{
		// Goes on only when a listed table class matches and the transfer also carries column
		// items; a transfer with indices only is refused.
		if (!isTransferFromOtherTableSupported(transferable))
			return false;
		Object[] tableColumns = null;
		if (transferable
				.isDataFlavorSupported(TeraScribeDataFlavors.DSTABLE_COLUMN_TRANSFERABLE))
		{
			tableColumns = (Object[]) transferable
					.getTransferData(TeraScribeDataFlavors.DSTABLE_COLUMN_TRANSFERABLE);
		}
		if (tableColumns == null)
		{
			return false;
		}
		return dropSupportedTransferFromOtherTable(dropRow, tableColumns, dnd);
	}
	
	/**
	 * Drop Objects at the target.
	 * 
	 * @param dropRow    - drop index.
	 * @param transferable  - Transferable containing dropped objects.
	 * @param dnd        - whether the dropped objects are copied.
	 * @return boolean - true if objects dropped; false otherwise.
	 * @throws Exception
	 */
	@Override
	protected boolean executeDrop(int dropRow, Transferable transferable,
			boolean dnd) throws Exception
	{
		// The base table handles its own flavors first, then a database-tree drop is tried, then a
		// drop from another table.
		boolean rst = super.executeDrop(dropRow, transferable, dnd);
		if (rst)
			return true;
		// A database-tree drop reports success even when the payload is empty or its first element
		// is not a DataSourcePairTransfer; only that first element is used.
		if (transferable
				.isDataFlavorSupported(TeraScribeDataFlavors.DATABASETRANSFERABLE))
		{
			Object[] obj = (Object[]) transferable
					.getTransferData(TeraScribeDataFlavors.DATABASETRANSFERABLE);
			if (obj != null && obj.length != 0)
			{
				if (obj[0] instanceof DataSourcePairTransfer)
				{
					DataSourcePairTransfer ds = (DataSourcePairTransfer) obj[0];
					insertFromDatabaseTree(dropRow, ds);
				}
			}
			return true;
		}
		if (isTransferFromOtherTableSupported(transferable))
		{
			// The outcome of a drop from another table is not passed back; this path returns
			// false.
			dropSupportedTransferFromOtherTable(dropRow, transferable, dnd);
		}
		return false;
	}
	
	/**
	 * Inserts after the last selected row, or appends when nothing is selected. Selected rows 2
	 * and 5 give 6; no selection in a 4-row table gives 4.
	 */
	protected int getInsertionIndex()
	{
		int[] rows = getSelectedRows();
		if (rows == null || rows.length == 0)
			return getRowCount();
		return rows[rows.length - 1] + 1;
	}
	
	/**
	 * Null here, so isTransferFromOtherTableSupported refuses every transfer unless a subclass
	 * lists table classes.
	 */
	protected Class<?>[] getSupportedTransferClass()
	{
		return null;
	}
	
	protected boolean isAddCustomColumnAllowed()
	{
		return canAddCustomColumn;
	}
	
	/**
	 * Check if the data flavor of the transferable is supported by this table.
	 * 
	 * @param transferable - Transferable to be dropped
	 * @return boolean - true if the data is supported; false otherwise
	 */
	@Override
	protected boolean isDataFlavorSupported(Transferable transferable)
	{
		// A drop is accepted if the base table, the database-tree flavor or a listed other-table
		// class supports it.
		boolean rst = super.isDataFlavorSupported(transferable);
		if (!rst)
			rst = transferable
					.isDataFlavorSupported(TeraScribeDataFlavors.DATABASETRANSFERABLE);
		if (!rst)
		{
			rst = isTransferFromOtherTableSupported(transferable);
		}
		return rst;
	}
	
	@Override
	protected boolean isEditAllowed()
	{
		return false;
	}
	
	@Override
	protected boolean isInsertAllowed()
	{
		return false;
	}
	
	protected boolean isTransferFromOtherTableSupported(Transferable transferable)
	{
		Class<?>[] supportedTableClass = getSupportedTransferClass();
		if (supportedTableClass == null || supportedTableClass.length == 0)
			return false;
		for (Class<?> cls : supportedTableClass)
		{
			// Each listed class becomes a flavor named by its simple name; one match is enough.
			DataFlavor df = new DataFlavor(cls, cls.getSimpleName());
			if (transferable.isDataFlavorSupported(df))
				return true;
		}
		return false;
	}
	
	protected DataSourceTableModel model;
	private boolean canAddCustomColumn = true;
	private boolean itemUnique;
	
	/**
	 * Needs a DatasourceActionWindow. checkNotNull throws NullPointerException if the develop
	 * source converts to null, and a missing deploy source is passed as null. When the window
	 * refuses, a warning from the OnlyOneDataSource resource is shown and false is returned.
	 */
	private boolean addDataSource(DataSourcePairTransfer info)
	{
		if (actionWindow == null
				|| !(actionWindow instanceof DatasourceActionWindow))
			return false;
		DataSource dvDs = Preconditions.checkNotNull(info.getDataSourcePair().getDevelopDataSource().toQuerySpecificationDataSource());
		if (((DatasourceActionWindow) actionWindow).addDataSource(dvDs,
				info.getDataSourcePair().getDeployDataSource().isPresent() ? info.getDataSourcePair()
						.getDeployDataSource().get().toQuerySpecificationDataSource() : null))
		{
			return true;
		}
		JOptionPane.showMessageDialog(this, TeraScribeResourceBundle.getInstance().getString("OnlyOneDataSource"),
				TeraScribeResourceBundle.getInstance().getString("TeraScribe"),
				JOptionPane.WARNING_MESSAGE);
		return false;
	}
	
	/**
	 * Columns are added only after the data source is registered; if registration fails, the drop
	 * adds nothing.
	 */
	private void insertFromDatabaseTree(int dropRow,
			DataSourcePairTransfer info)
	{
		if (!addDataSource(info))
			return;
		addTableAndColumns(dropRow, info);
	}
	
	private static final long serialVersionUID = 6369615459841415726L;
}
