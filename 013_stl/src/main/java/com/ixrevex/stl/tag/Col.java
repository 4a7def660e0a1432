/*
 * Reads a single cell value. With a column number, it takes that column from the current row of an
 * enclosing rows loop, or else from the last result set. Without a number, it returns the current
 * column value of an enclosing @COLS loop.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNestedTagException;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsColsLoopScope;
import com.ixrevex.stl.scope.TsRowsLoopScope;

import javax.annotation.Nullable;

final class Col extends TsUnaryTag<TsNumber> {

    Col() {
        super(new TsGenericFormalParameter(TsNumber.class, TsString.valueOf("num"), TsGenericFormalParameter.FLAGS_OPTIONAL), StlLogMarkers.COL);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, @Nullable final TsNumber num) {
        if (num != null) {
            // When a column number is given, a surrounding rows loop takes priority and its
            // current row is indexed by num.
            Optional<TsRowsLoopScope> rowsScope = interpreter.getCurrentScopeStack().getScopeByType(TsRowsLoopScope.class);
            if (rowsScope.isPresent()) {
                _info(interpreter, "{}", num);
                return TsResults.of(rowsScope.get().getCurrentRow().get(num));
            } else {
                // Outside a rows loop the tag falls back to the last result set. An absent set or
                // one with zero rows yields empty results rather than an error.
                Optional<TsArray> lastResultSet = TsCallScope.getLastResultSetStatic(interpreter, _getLogMarker());
                if (!lastResultSet.isPresent()) {
                    return TsResults.of();
                }
                if (lastResultSet.get().numRows() == 0) {
                    return TsResults.of();
                }
                // Only the row at index TsNumber.ONE is read here, so the column number picks a
                // cell from that single row.
                return TsResults.of(lastResultSet.get().get(TsNumber.ONE, num));
            }
        } else {
            // Without num, the tag works only inside a @COLS loop, where it returns the value that
            // the loop stored for the column being visited. Anywhere else it throws
            // TsNestedTagException.
            Optional<TsColsLoopScope> colsScope = interpreter.getCurrentScopeStack().getScopeByType(TsColsLoopScope.class);
            if (colsScope.isPresent()) {
                _info(interpreter, "{}", colsScope.get().getCurrentColNumber());
                return TsResults.of(colsScope.get().getCurrentColValue());
            } else {
                throw new TsNestedTagException(interpreter, "cannot call @COL outside of a @COLS block");
            }
        }
    }

}
