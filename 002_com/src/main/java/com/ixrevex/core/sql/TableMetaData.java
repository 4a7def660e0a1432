/*
 * Reads column metadata rows from a result set into an immutable list and looks columns up by
 * name.
 */
package com.ixrevex.core.sql;

import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsString;

import java.sql.ResultSet;
import java.sql.SQLException;

import javax.annotation.Nullable;

public final class TableMetaData
{
	private final ImmutableList<ColumnMetaData> columns;

	/**
	 * Advances the cursor past the last row, building one ColumnMetaData per row; the result set
	 * is not closed here.
	 */
	TableMetaData(final ResultSet resultSet) throws SQLException
	{
		final ImmutableList.Builder<ColumnMetaData> columnsBuilder = ImmutableList.builder();
		while (resultSet.next())
		{
			columnsBuilder.add(new ColumnMetaData(resultSet));
		}

		this.columns = columnsBuilder.build();
	}

	@Nullable
	public ColumnMetaData getColumnNullable(final TsString columnName)
	{
		// Linear, case-insensitive search in which the first matching column wins, and null means
		// no column matched.
		for (ColumnMetaData column : columns)
		{
			if (column.getColumnName().equalsIgnoreCase(columnName))
			{
				return column;
			}
		}
	
		return null;
	}

	public ImmutableList<ColumnMetaData> getColumns()
	{
		return columns;
	}
}
