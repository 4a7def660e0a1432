package com.ixrevex.terascribe.view.action.component;

import com.ixrevex.terascribe.util.LocalObjectTransfer;
import com.ixrevex.terascribe.util.TeraScribeDataFlavors;

import java.awt.datatransfer.DataFlavor;

/**
 * Transfer offering two flavors: one built from the source table class that carries the row
 * indices, and the shared column flavor that carries the row items.
 */
public class DatabaseTableTransfer extends LocalObjectTransfer
{
	/**
	 * Transfer carrying both row indices and the column items of a table.
	 * 
	 * @param objClass - class of the source table, used for the index flavor.
	 * @param index    - row indices to be transferred.
	 * @param columns  - column items to be transferred.
	 */
	public DatabaseTableTransfer(Class<?> objClass, Object[] index,
			Object[] columns)
	{
		super();
		supportedDataFlavors = new DataFlavor[2];
		// The index flavor is keyed on the concrete source class, so only tables that list that
		// class as supported accept the indices.
		supportedDataFlavors[0] = new DataFlavor(objClass,
				objClass.getSimpleName());
		listData = index;
		supportedDataFlavors[1] = TeraScribeDataFlavors.DSTABLE_COLUMN_TRANSFERABLE;
		columnData = columns;
	}
	
	/**
	 * Get Transfer data.
	 * 
	 * @param parFlavor - Flavor of the data.
	 * @return Object - associated with a given flavor, or null if unsupported
	 */
	@Override
	public synchronized Object getTransferData(DataFlavor parFlavor)
	{
		try
		{
			// Any flavor other than the column flavor returns the indices; an unsupported flavor
			// or an exception gives null, not an exception.
			if (isDataFlavorSupported(parFlavor))
				if (parFlavor
						.equals(TeraScribeDataFlavors.DSTABLE_COLUMN_TRANSFERABLE))
				{
					return columnData;
				}
				else
				{
					return listData;
				}
		}
		catch (Exception e)
		{
		}
		return null;
	}
	
	private final Object[] columnData;
}
