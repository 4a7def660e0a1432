/*
 * Runs a block once per row of a table-like array, either one passed in or the last result set of
 * the most recent statement execution. RowsV0 and RowsV8 each find the array, turn START, STOP and
 * STEP into ints through the static valueOf helpers, and then call CommonRows._call. _call opens a
 * TsRowsLoopScope and gathers every iteration's results into one TsResults. Before each row it
 * sets the absolute row and the current row, then evaluates the block. RowsV0 also accepts a
 * variable name with a scope, and it warns and clamps on a bad START or STOP; RowsV8 adds LIMIT
 * and throws instead.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.interpreter.scope.NoSuchVariableException;
import com.ixrevex.core.interpreter.scope.NoSuchVariableScopeException;
import com.ixrevex.core.lang.InterpretedVariableFactory;
import com.ixrevex.core.lang.SubscriptsOutOfBoundsException;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsVersion;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.native_.annotation.Block;
import com.ixrevex.core.lang.native_.annotation.KeywordOnly;
import com.ixrevex.core.lang.native_.annotation.LegacyVariable;
import com.ixrevex.core.lang.native_.annotation.LegacyVariableScope;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsMultiVersionTag;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.sql.StatementExecutionResult;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsRowsLoopScope;

import javax.annotation.Nullable;

/**
 * Implementations for version-specific forms of <code>ROWS</code>.
 */
final class Rows extends TsMultiVersionTag {

  /**
   * Row indices handed to array.row are 1-based, so by default the loop starts at the first row.
   */
  public static final int START_DEFAULT = 1;
  /**
   * By default the loop moves forward one row at a time.
   */
  public static final int STEP_DEFAULT = 1;

  public static final class RowsV0 extends CommonRows {

    private RowsV0() {
      super(TsVersion.ZERO);
    }

    /**
     * There are three ways to get the array: a TsArray argument is used as is, any other object is
     * taken as a variable name looked up in the optional scope, and no argument means the last
     * result set. A lookup that fails, an empty array or an oversized START all end with empty
     * results instead of an error.
     */
    @MultiReturn
    public TsResults call(
        final TsInterpreter interpreter,
        @Nullable
        @LegacyVariable
        final TsObject array,
        @KeywordOnly
        @Nullable
        @LegacyVariableScope
        final TsString scope,
        @KeywordOnly
        @Nullable
        final TsNumberOrString start,
        @KeywordOnly
        @Nullable
        final TsNumberOrString stop,
        @KeywordOnly
        @Nullable
        final TsNumberOrString step,
        @Block
        final TsBlock _block
    ) {
      TsArray array_;
      Optional<StatementExecutionResult> lastStatementExecutionResult;
      if (array != null) {
        // An explicit array has no result-set start row, so each absolute row equals its loop
        // index.
        lastStatementExecutionResult = Optional.absent();
        if (array instanceof TsArray) {
          array_ = (TsArray) array;
        } else {
          try {
            array_ = interpreter.getCurrentScopeStack()
                .resolveVariableChecked(InterpretedVariableFactory.getInstance().valueOf(scope, array))
                .getAs(TsArray.class);
          } catch (final NoSuchVariableException | NoSuchVariableScopeException | SubscriptsOutOfBoundsException nsve) {
            // A missing variable, missing scope or bad subscript skips the loop silently.
            return TsResults.of();
          }
        }
      } else {
        // The helper returns absent both when there was no previous execution and when that
        // execution had no result set, so neither case loops.
        lastStatementExecutionResult = _getLastStatementExecutionResultWithResultSet(interpreter);
        if (!lastStatementExecutionResult.isPresent()) {
          return TsResults.of();
        } else {
          // The helper has already checked that the result set is present.
          array_ = lastStatementExecutionResult.get().getLastResultSet().get();
        }
      }

      if (array_.numRows() == 0) { // Nothing to do
        return TsResults.of();
      }

      // The one-argument valueOfStart has no upper bound, so an oversized START gives a warning
      // here. For example, START 5 on 3 rows loops nothing.
      final int startInt = valueOfStart(start);
      if (startInt > array_.numRows()) {
        _warn(interpreter, "array has fewer rows ({}) than START ({}), not looping",
            array_.numRows(), startInt);
        return TsResults.of();
      }

      // With no STOP the default is the row count. A larger STOP is clamped, so STOP 10 on 4 rows
      // becomes 4.
      int stopInt = valueOfStop(array_.numRows(), stop);
      if (stopInt > array_.numRows()) {
        _warn(interpreter, "array has fewer rows ({}) than STOP ({}), looping until end of array",
            array_.numRows(), stopInt);
        stopInt = array_.numRows();
      }

      // STEP is checked against the clamped STOP. For example, START 4 and STOP 10 on 4 rows give
      // STOP 4, which is still valid with the default STEP.
      final int stepInt = valueOfStep(startInt, step, stopInt);

      // This form has no LIMIT, so MAX_VALUE leaves STOP, or the block itself, to end the loop.
      return _call(array_, _block, interpreter, lastStatementExecutionResult, Integer.MAX_VALUE, startInt, stepInt, stopInt);
    }
  }

  /**
   * The array must already be a TsArray. This form adds LIMIT, and a START or STOP beyond the row
   * count throws.
   */
  public static final class RowsV8 extends CommonRows {

    private RowsV8() {
      super(TsVersion.EIGHT);
    }

    @MultiReturn
    public TsResults call(
        final TsInterpreter interpreter,
        @Nullable
        TsArray array,
        @KeywordOnly
        @Nullable
        final TsNumberOrString limit,
        @KeywordOnly
        @Nullable
        final TsNumberOrString start,
        @KeywordOnly
        @Nullable
        final TsNumberOrString stop,
        @KeywordOnly
        @Nullable
        final TsNumberOrString step,
        @Block
        final TsBlock _block
    ) {
      Optional<StatementExecutionResult> lastStatementExecutionResult;
      if (array != null) {
        lastStatementExecutionResult = Optional.absent();
      } else {
        lastStatementExecutionResult = _getLastStatementExecutionResultWithResultSet(interpreter);
        if (!lastStatementExecutionResult.isPresent()) {
          return TsResults.of();
        } else {
          array = lastStatementExecutionResult.get().getLastResultSet().get();
        }
      }

      if (array.numRows() == 0) { // Nothing to do
        return TsResults.of();
      }

      // LIMIT counts iterations, not row indices. For example, START 2, STEP 2 and LIMIT 3 on 10
      // rows visit rows 2, 4 and 6.
      int limitInt;
      if (limit != null) {
        limitInt = TsNumber.valueOf(limit).intValue();
        if (limitInt <= 0) {
          throw new TsIllegalArgumentException("LIMIT cannot be < 1");
        }
      } else {
        limitInt = Integer.MAX_VALUE;
      }

      // The two-argument form throws when START is greater than the row count.
      final int startInt = valueOfStart(array.numRows(), start);
      final int stopInt = valueOfStop(array.numRows(), stop);
      // Unlike RowsV0, a STOP past the end is an error here and is not clamped.
      if (stopInt > array.numRows()) {
        throw new TsIllegalArgumentException(String.format("array has fewer rows (%d) than STOP (%d)",
            array.numRows(), stopInt));
      }

      final int stepInt = valueOfStep(startInt, step, stopInt);

      return _call(array, _block, interpreter, lastStatementExecutionResult, limitInt, startInt, stepInt, stopInt);
    }
  }

  /**
   * Holds the loop driver and the result-set lookup that both versions share.
   */
  private static abstract class CommonRows extends TsNativeMethodTag {

    protected CommonRows(final TsVersion version) {
      super(StlLogMarkers.ROWS, version);
    }

    /**
     * The arguments must already be checked by valueOfStep: STEP is nonzero and points from START
     * toward STOP. LIMIT caps how many rows are visited, and the result set, when present, offsets
     * the absolute row number.
     */
    protected final TsResults _call(
        final TsArray array,
        final TsBlock block,
        final TsInterpreter interpreter,
        final Optional<StatementExecutionResult> lastStatementExecutionResult,
        final int limit,
        final int start, // 1-based
        final int step,
        final int stop
    ) {
      // Logs the loop bounds in a for-loop form.
      _info(interpreter, "(x={}; x<={}; x+{})", start, stop, step);

      // Scope insertion
      return interpreter.eval(new TsRowsLoopScope(array) {

        // Runs inside the row scope, so _setAbsRow and _setCurrentRow below act on this scope.
        @Override
        protected TsResults _eval(final TsInterpreter interpreter) {
          return interpreter.eval(new TsResultsAccumulator() {

            @Override
            public String getProfileKey() {
              return "@ROWS results builder";
            }

            @Override
            protected void _eval(final TsInterpreter interpreter, final TsResults.Builder results) {
              // The sign of STEP decides whether the loop compares with <= or >=. For example,
              // START 5, STOP 1 and STEP -2 visit rows 5, 3 and 1.
              if (step > 0) {
                // iterationI counts the rows visited from 1, so at most LIMIT rows are run.
                for (
                    int curRowIndexInt = start, iterationI = 1;
                    curRowIndexInt <= stop && iterationI <= limit;
                    curRowIndexInt += step, ++iterationI
                ) {
                  // The block can end the loop early by making __evalLoopBody return false.
                  if (!__evalLoopBody(curRowIndexInt, results)) {
                    break;
                  }
                }
              } else {
                // This loop runs when STEP is negative and walks down to STOP.
                for (
                    int curRowIndexInt = start, iterationI = 1;
                    curRowIndexInt >= stop && iterationI <= limit;
                    curRowIndexInt += step, ++iterationI
                ) {
                  if (!__evalLoopBody(curRowIndexInt, results)) {
                    break;
                  }
                }
              }
            }

            // Returns true to continue iterating
            private boolean __evalLoopBody(
                final int curRowIndexInt,
                final TsResults.Builder results
            ) {
              final TsNumber curRowIndexNumber = TsNumber.valueOf(curRowIndexInt);

              // Result-set rows are numbered from the set's start row. For example, start row 101
              // and index 3 give absolute row 101 + 3 - 1 = 103.
              if (lastStatementExecutionResult.isPresent()
                  && lastStatementExecutionResult.get().getStartRow().isPresent()) {
                // Absolute row number is offset by the result set's start row
                _setAbsRow(
                    TsNumber.valueOf(lastStatementExecutionResult.get().getStartRow().get().intValue() + curRowIndexInt - 1)
                );
              } else {
                // With no start row offset, the absolute row equals the loop index.
                _setAbsRow(curRowIndexNumber);
              }

              // The current row has to be set before the block runs, so the body sees this row's
              // values.
              final TsArray.TsArrayRow curRow = array.row(curRowIndexInt);
              _setCurrentRow(curRow, curRowIndexNumber);

              return _evalLoopBody(interpreter, block, results);
            }
          });
        }
      });
    }

    /**
     * Returns the last statement execution only if it has a result set. It logs a warning when an
     * execution exists but has no result set, and stays quiet when there is no execution at all.
     */
    protected final Optional<StatementExecutionResult> _getLastStatementExecutionResultWithResultSet(final TsInterpreter interpreter) {
      final Optional<StatementExecutionResult> lastStatementExecutionResult = TsCallScope.getLastStatementExecutionResultStatic(interpreter, _getLogMarker());
      if (!lastStatementExecutionResult.isPresent()) { // Nothing to do
        return Optional.absent();
      } else if (!lastStatementExecutionResult.get().getLastResultSet().isPresent()) {
        _warn(interpreter, "no result set in last statement execution context");
        return Optional.absent();
      } else {
        return lastStatementExecutionResult;
      }
    }
  }

  /**
   * Applies the same parsing as valueOfStart(start) and adds an upper bound. For example, max 3
   * with START 4 throws.
   */
  public static final int valueOfStart(final int max, @Nullable final TsNumberOrString start) {
    final int startInt = valueOfStart(start);
    if (startInt > max) {
      throw new TsIllegalArgumentException(String.format("iterable is smaller (%d) than START (%d)",
          max, startInt));
    }
    return startInt;
  }

  /**
   * A null START means 1. A negative START throws, but zero passes this check.
   */
  public static final int valueOfStart(@Nullable final TsNumberOrString start) {
    final int startInt = start == null ? START_DEFAULT : TsNumber.valueOf(start).intValue();
    if (startInt < 0) {
      throw new TsIllegalArgumentException("START is negative: " + startInt);
    }
    return startInt;
  }

  /**
   * A null STEP means 1. A positive STEP needs START <= STOP, a negative one needs START >= STOP,
   * and zero always throws. START equal to STOP passes with either sign; START 2, STOP 5 and STEP
   * -1 throw.
   */
  public static final int valueOfStep(final int start, @Nullable final TsNumberOrString step, final int stop) {
    final int stepInt = step == null ? STEP_DEFAULT : TsNumber.valueOf(step).intValue();
    if (stepInt > 0) {
      if (start > stop) {
        throw new TsIllegalArgumentException(String.format("STEP is positive (%d), so START (%d) must be less than or equal to STOP (%d)",
            stepInt, start, stop));
      }
    } else if (stepInt < 0) {
      if (stop > start) {
        throw new TsIllegalArgumentException(String.format("STEP is negative (%d), so START (%d) must be greater than or equal to STOP (%d)",
            stepInt, start, stop));
      }
    } else { // Zero
      throw new TsIllegalArgumentException("STEP cannot be 0");
    }

    return stepInt;
  }

  /**
   * When STOP is null the caller's default is used, which is the row count in both versions. A
   * negative STOP throws.
   */
  public static final int valueOfStop(final int default_, @Nullable final TsNumberOrString stop) {
    final int stopInt = stop == null ? default_ : TsNumber.valueOf(stop).intValue();
    if (stopInt < 0) {
      throw new TsIllegalArgumentException("STOP is negative: " + stopInt);
    }
    return stopInt;
  }

  /**
   * Both versioned forms are handed to TsMultiVersionTag.
   */
  Rows() {
    super(
        new RowsV0(),
        new RowsV8()
    );
  }
}
