/*
 * Holds a table identifier paired with one column; both are set by the constructor and can be
 * replaced through setters.
 */
package com.ixrevex.terascribe.model.query_specification;

class TablePrimaryId 
{
	private String tableId;
	/**
	 * Package-private, so code in the same package can read or replace the column without going
	 * through the accessors.
	 */
	DSColumn col;
	public TablePrimaryId(final String tableId,final DSColumn col) 
		{
		this.tableId = tableId;
		this.col = col;
		}
	public DSColumn getPrimaryColumn()
		{
		return col;
		}
	public String getTableId()
		{
		return tableId;
		}
	public void setPrimaryColumn(final DSColumn col) 
		{
		this.col = col;
		}
	public void setTableId(final String tableId) 
		{
		this.tableId = tableId;
		}
	
}
