/*
 * Loops over the columns of the current row of an enclosing rows loop and evaluates the block once
 * per column, collecting its results. Before each pass it records the column value and number in a
 * TsColsLoopScope, which is where @COL and @COLNAME read them. Start, stop and step come from the
 * optional arguments via the bounds helpers of Rows.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsBlock;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsNumberOrString;
import com.ixrevex.core.lang.TsResultsAccumulator;
import com.ixrevex.core.lang.native_.annotation.MultiReturn;
import com.ixrevex.core.lang.tml.TsNativeMethodTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsColsLoopScope;
import com.ixrevex.stl.scope.TsRowsLoopScope;

import javax.annotation.Nullable;

final class Cols extends TsNativeMethodTag {

    Cols() {
        super(StlLogMarkers.COLS);
    }

    @MultiReturn
    public TsResults call(
                    final TsInterpreter interpreter
                    , @Nullable final TsNumberOrString start
                    , @Nullable final TsNumberOrString stop
                    , @Nullable final TsNumberOrString step
                    , @com.ixrevex.core.lang.native_.annotation.Block final TsBlock _block
    ) {
        Optional<TsRowsLoopScope> rowsScope = interpreter.getCurrentScopeStack().getScopeByType(TsRowsLoopScope.class);
        _info(interpreter, "");

        // Outside a rows loop there is no row to iterate, so the block never runs and empty
        // results are returned.
        if (!rowsScope.isPresent()) {
            return TsResults.of();
        }

        final TsArray.TsArrayRow row = rowsScope.get().getCurrentRow();
        final int startInt = Rows.valueOfStart(start);
        // A stop past the row's end is clamped with a warning. For example, a row of 5 columns
        // with STOP 8 logs the warning and loops to column 5.
        int stopInt = Rows.valueOfStop(row.numCols(), stop);
        if (stopInt > row.numCols()) {
            _warn(interpreter, "row has fewer columns ({}) than STOP ({}), looping until end of columns", row.numCols(), stopInt);
            stopInt = row.numCols();
        }
        // A final copy is needed because the anonymous classes below can capture only effectively
        // final locals, and stopInt was reassigned.
        final int stopIntFinal = stopInt;
        final int stepInt = Rows.valueOfStep(startInt, step, stopInt);
        _info(interpreter, "(x={}; x<={}; x+{})", startInt, stopInt, stepInt);

        // The block is evaluated inside a TsColsLoopScope built over the rows loop's array, which
        // is the scope that @COL and @COLNAME look up.
        return interpreter.eval(new TsColsLoopScope(rowsScope.get().getArray()) { @Override protected TsResults _eval(final TsInterpreter interpreter) {
            return interpreter.eval(new TsResultsAccumulator() {
                @Override public String getProfileKey() { return Cols.this.getProfileKey() + " results builder"; }
                @Override protected void _eval(final TsInterpreter interpreter, final TsResults.Builder results) {
                    // A positive step counts upward and a zero or negative step counts downward,
                    // with stop inclusive both ways. For example, start 1, stop 5 and step 2 visit
                    // columns 1, 3 and 5. A false return from the body ends the loop early.
                    if (stepInt > 0) {
                        for (int curcol = startInt; curcol <= stopIntFinal && __evalLoopBody(curcol, results); curcol+=stepInt);
                    } else {
                        for (int curcol = startInt; curcol >= stopIntFinal && __evalLoopBody(curcol, results); curcol+=stepInt);
                    }
                }
                private boolean __evalLoopBody(final int curcol, final TsResults.Builder results) {
                    // The column value and number are set before the block runs, so nested tags
                    // see the column being visited.
                    _setCurrentColValue(row.get(curcol));
                    _setCurrentColNumber(TsNumber.valueOf(curcol));
                    return _evalLoopBody(interpreter, _block, results);
                }
            });
        }});
    }

}
