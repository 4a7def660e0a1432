/*
 * Holds the immutable outcome of executing one SQL statement: the SQL text, bound values,
 * generated keys, affected-row count, out-parameter indices, the result sets read, the variable
 * meant to receive them, and the row limits in effect. Instances are made only through the nested
 * Builder, which starts from defaults or from a copy of an earlier result, lets callers override
 * fields with chained setters, and passes them to the private constructor in build(). The
 * constructor rejects nulls, re-checks the SQL and derives the last result set from the list, so
 * that field always matches the result sets.
 */
package com.ixrevex.core.sql;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.lang.TsInterpretedVariable;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsArray;

public final class StatementExecutionResult
{
	/**
	 * Mutable collector of result fields; each setter returns this same builder so calls can be
	 * chained.
	 */
	public static final class Builder
	{
		private Optional<ImmutableList<TsObject>> boundVals;
		private Optional<TsArray> generatedKeys;
		private Optional<TsNumber> maxRows;
		private Optional<TsNumber> numAffected;
		private Optional<ImmutableList<TsNumber>> outParameterIndices;
		private ImmutableList<TsArray> resultSets;
		private Optional<TsInterpretedVariable> resultSetVariable;
		private TsString sql;
		private Optional<TsNumber> startRow;
		private Optional<TsNumber> totalRows;

		/**
		 * Every optional field starts absent and the result-set list empty; sql starts as
		 * TsString.EMPTY, which build() passes to the same checkNotBlank check that setSql uses.
		 */
		public Builder()
		{
			this.boundVals = Optional.absent();
			this.generatedKeys = Optional.absent();
			this.numAffected = Optional.absent();
			this.maxRows = Optional.absent();
			this.outParameterIndices = Optional.absent();
			this.resultSets = ImmutableList.of();
			this.resultSetVariable = Optional.absent();
			this.sql = TsString.EMPTY;
			this.startRow = Optional.absent();
			this.totalRows = Optional.absent();
		}

		/**
		 * Copies each field from an existing result, sharing its immutable lists and optionals;
		 * lastResultSet is not copied because the constructor derives it again from resultSets.
		 */
		public Builder(final StatementExecutionResult other)
		{
			this.boundVals = other.boundVals;
			this.generatedKeys = other.generatedKeys;
			this.maxRows = other.maxRows;
			this.numAffected = other.numAffected;
			this.outParameterIndices = other.outParameterIndices;
			this.resultSets = other.resultSets;
			this.resultSetVariable = other.resultSetVariable;
			this.sql = other.sql;
			this.startRow = other.startRow;
			this.totalRows = other.totalRows;
		}

		/**
		 * Leaves the builder's state unchanged, so the same builder can produce further results
		 * after more setters are called.
		 */
		public StatementExecutionResult build()
		{
			return new StatementExecutionResult(this.boundVals, this.generatedKeys, this.maxRows, this.numAffected,
			        this.outParameterIndices, this.resultSets, this.resultSetVariable, this.sql, this.startRow,
			        this.totalRows);
		}

		/**
		 * Wraps the value with Optional.of, which rejects null, so this field cannot be reset to
		 * absent through the builder; setGeneratedKeys, setNumAffected, setOutParameterIndices and
		 * setResultSetVariable work the same way.
		 */
		public Builder setBoundVals(final ImmutableList<TsObject> boundVals)
		{
			this.boundVals = Optional.of(boundVals);
			return this;
		}

		public Builder setGeneratedKeys(final TsArray generatedKeys)
		{
			this.generatedKeys = Optional.of(generatedKeys);
			return this;
		}

		/**
		 * Takes an Optional, unlike the wrapping setters, so a caller can clear a value copied
		 * from a template by passing absent; setStartRow and setTotalRows behave alike.
		 */
		public Builder setMaxRows(final Optional<TsNumber> maxRows)
		{
			this.maxRows = maxRows;
			return this;
		}

		public Builder setNumAffected(final TsNumber numAffected)
		{
			this.numAffected = Optional.of(numAffected);
			return this;
		}

		public Builder setOutParameterIndices(final ImmutableList<TsNumber> outParameterIndices)
		{
			this.outParameterIndices = Optional.of(outParameterIndices);
			return this;
		}

		/**
		 * Replaces the whole list; its last element later becomes the result's lastResultSet.
		 */
		public Builder setResultSets(final ImmutableList<TsArray> resultSets)
		{
			this.resultSets = Preconditions.checkNotNull(resultSets);
			return this;
		}

		public Builder setResultSetVariable(final TsInterpretedVariable resultSetVariable)
		{
			this.resultSetVariable = Optional.of(resultSetVariable);
			return this;
		}

		public Builder setSql(final TsString sql)
		{
			this.sql = com.ixrevex.core.util.Preconditions.checkNotBlank(sql);
			return this;
		}

		public Builder setStartRow(final Optional<TsNumber> startRow)
		{
			this.startRow = startRow;
			return this;
		}

		public Builder setTotalRows(final Optional<TsNumber> totalRows)
		{
			this.totalRows = totalRows;
			return this;
		}
	}

	public static Builder builder()
	{
		return new Builder();
	}

	/**
	 * An absent template gives a builder with default fields, and a present one gives a copy of
	 * that result.
	 */
	public static Builder builder(final Optional<StatementExecutionResult> template)
	{
		if (template.isPresent())
		{
			return builder(template.get());
		}
		else
		{
			return builder();
		}
	}

	public static Builder builder(final StatementExecutionResult template)
	{
		return new Builder(template);
	}

	private final Optional<ImmutableList<TsObject>> boundVals;
	private final Optional<TsArray> generatedKeys;
	private final Optional<TsNumber> maxRows;
	private final Optional<TsNumber> numAffected;
	private final Optional<ImmutableList<TsNumber>> outParameterIndices;
	/**
	 * Not passed in but derived from resultSets in the constructor.
	 */
	private final Optional<TsArray> lastResultSet;
	private final ImmutableList<TsArray> resultSets;
	private final Optional<TsInterpretedVariable> resultSetVariable;
	private final TsString sql;
	private final Optional<TsNumber> startRow;
	private final Optional<TsNumber> totalRows;

	private StatementExecutionResult(
        	final Optional<ImmutableList<TsObject>> boundVals,
	        final Optional<TsArray> generatedKeys,
	        final Optional<TsNumber> maxRows,
	        final Optional<TsNumber> numAffected,
	        final Optional<ImmutableList<TsNumber>> outParameterIndices,
	        final ImmutableList<TsArray> resultSets,
	        final Optional<TsInterpretedVariable> resultSetVariable,
	        final TsString sql,
	        final Optional<TsNumber> startRow,
	        final Optional<TsNumber> totalRows)
	{
		this.boundVals = Preconditions.checkNotNull(boundVals);
		this.generatedKeys = Preconditions.checkNotNull(generatedKeys);
		this.maxRows = Preconditions.checkNotNull(maxRows);
		this.numAffected = Preconditions.checkNotNull(numAffected);
		this.outParameterIndices = Preconditions.checkNotNull(outParameterIndices);
		this.resultSets = Preconditions.checkNotNull(resultSets);
		
		// For result sets [a, b, c] the last result set is c, and an empty list leaves it absent;
		// deriving it here keeps copies and fresh builds alike consistent with resultSets.
		if (!resultSets.isEmpty())
		{
			this.lastResultSet = Optional.of(resultSets.get(resultSets.size() - 1));
		}
		else
		{
			this.lastResultSet = Optional.absent();
		}
		
		this.resultSetVariable = Preconditions.checkNotNull(resultSetVariable);
		this.sql = com.ixrevex.core.util.Preconditions.checkNotBlank(sql);
		this.startRow = Preconditions.checkNotNull(startRow);
		this.totalRows = Preconditions.checkNotNull(totalRows);
	}

	public Optional<ImmutableList<TsObject>> getBoundVals()
	{
		return boundVals;
	}

	public final Optional<TsArray> getGeneratedKeys()
	{
		return generatedKeys;
	}

	public Optional<TsArray> getLastResultSet()
	{
		return lastResultSet;
	}

	public Optional<TsNumber> getMaxRows()
	{
		return maxRows;
	}

	public Optional<TsNumber> getNumAffected()
	{
		return numAffected;
	}

	public Optional<ImmutableList<TsNumber>> getOutParameterIndices()
	{
		return outParameterIndices;
	}

	public ImmutableList<TsArray> getResultSets()
	{
		return resultSets;
	}

	public Optional<TsInterpretedVariable> getResultSetVariable()
	{
		return resultSetVariable;
	}

	public TsString getSql()
	{
		return sql;
	}

	public Optional<TsNumber> getStartRow()
	{
		return startRow;
	}

	public Optional<TsNumber> getTotalRows()
	{
		return totalRows;
	}

	@Override
	public String toString()
	{
		// orNull turns absent fields into null and omitNullValues drops them, so only present
		// values are printed; sql and the full result-set list are left out, and only the last
		// result set appears.
		return MoreObjects.toStringHelper(this).omitNullValues().add("boundVals", boundVals.orNull())
		        .add("generatedKeys", generatedKeys.orNull()).add("numAffected", numAffected.orNull())
		        .add("maxRows", maxRows.orNull()).add("outParameterIndices", outParameterIndices.orNull())
		        .add("lastResultSet", lastResultSet.orNull()).add("resultSetVariable", resultSetVariable.orNull())
		        .add("startRow", startRow.orNull()).add("totalRows", totalRows.orNull()).toString();
	}
}
