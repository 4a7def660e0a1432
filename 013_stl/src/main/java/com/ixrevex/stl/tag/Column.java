/*
 * Reads a cell by column name. It uses the current row of an enclosing rows loop, or else the row
 * at index TsNumber.ONE of the last result set.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.lang.TsUndefined;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsUnaryTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsRowsLoopScope;

final class Column extends TsUnaryTag<TsString> {

    Column() {
        super(new TsGenericFormalParameter(TsString.class, TsString.valueOf("name")), StlLogMarkers.COLUMN);
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsString name) {
        Optional<TsRowsLoopScope> rowsScope = interpreter.getCurrentScopeStack().getScopeByType(TsRowsLoopScope.class);
        _info(interpreter, "{}", name);
        // Inside a rows loop, the name is resolved against the loop's current row only.
        if (rowsScope.isPresent()) {
            return TsResults.of(rowsScope.get().getCurrentRow().get(name));
        } else {
            Optional<TsArray> lastResultSet = TsCallScope.getLastResultSetStatic(interpreter, _getLogMarker());
            if (!lastResultSet.isPresent()) {
                // Unlike @COL, which gives empty results here, a missing last result set or one
                // with zero rows yields undefined.
                return TsUndefined.getInstance().asResults();
            }
            if (lastResultSet.get().numRows() == 0) {
                return TsUndefined.getInstance().asResults();
            }
            // Only the row at index TsNumber.ONE is consulted, whatever the size of the result
            // set.
            return TsResults.of(lastResultSet.get().get(TsNumber.ONE, name));
        }
    }

}
