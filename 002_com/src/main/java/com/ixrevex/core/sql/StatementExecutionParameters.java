/*
 * Carries the settings for one statement execution: optional column keys, the interpreter, and
 * optional row limits for maximum rows, start row and total rows. All fields are fixed at
 * construction and read through getters, and only the start row is adjusted on the way in.
 */
package com.ixrevex.core.sql;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.util.logging.CoreLogMarkers;

import gnu.trove.TIntObjectHashMap;

public final class StatementExecutionParameters
{
	private final Optional<TIntObjectHashMap<TsResultSetArrayColumnKey>> columnKeys;
	private final TsInterpreter interpreter;
	private final Optional<TsNumber> maxRows;
	private final Optional<TsNumber> startRow;
	private final Optional<TsNumber> totalRows;

	public StatementExecutionParameters(
        	final Optional<TIntObjectHashMap<TsResultSetArrayColumnKey>> columnKeys,
	        final TsInterpreter interpreter,
	        final Optional<TsNumber> maxRows,
	        Optional<TsNumber> startRow,
	        final Optional<TsNumber> totalRows)
	{
		this.columnKeys = Preconditions.checkNotNull(columnKeys);
		// Checked before startRow is examined, because the warning below logs through this
		// interpreter.
		this.interpreter = Preconditions.checkNotNull(interpreter);
		this.maxRows = Preconditions.checkNotNull(maxRows);
		
		Preconditions.checkNotNull(startRow);
		// A start row of zero or below is replaced with one and a warning is logged; for example 0
		// or -3 becomes 1, while 5 is kept. An absent start row stays absent.
		if (startRow.isPresent() && startRow.get().intValue() <= 0)
		{
			interpreter.getCurrentLogger().warn(CoreLogMarkers.DATA_SOURCE, "start row is <= 0, setting to 1: {}", startRow.get());
			startRow = Optional.of(TsNumber.ONE);
		}
		
		this.startRow = startRow;
		this.totalRows = Preconditions.checkNotNull(totalRows);
	}

	/**
	 * Takes only the interpreter and leaves the column keys and all three row settings absent.
	 */
	public StatementExecutionParameters(final TsInterpreter interpreter)
	{
		this(Optional.<TIntObjectHashMap<TsResultSetArrayColumnKey>> absent(), interpreter, Optional.<TsNumber> absent(),
		        Optional.<TsNumber> absent(), Optional.<TsNumber> absent());
	}

	public Optional<TIntObjectHashMap<TsResultSetArrayColumnKey>> getColumnKeys()
	{
		return columnKeys;
	}

	public TsInterpreter getInterpreter()
	{
		return interpreter;
	}

	public Optional<TsNumber> getMaxRows()
	{
		return maxRows;
	}

	public Optional<TsNumber> getStartRow()
	{
		return startRow;
	}

	public Optional<TsNumber> getTotalRows()
	{
		return totalRows;
	}
}
