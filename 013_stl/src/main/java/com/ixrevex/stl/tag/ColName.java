/*
 * Inside a @COLS loop, returns the cell in row 0 of the loop's array at the column currently being
 * visited. Called anywhere else, it throws TsNestedTagException.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNestedTagException;
import com.ixrevex.core.lang.tml.TsNullaryTag;
import com.ixrevex.stl.scope.TsColsLoopScope;

final class ColName extends TsNullaryTag {

    @Override
    protected TsResults _call(final TsInterpreter interpreter) {
        _info(interpreter, "");
        Optional<TsColsLoopScope> colsScope = interpreter.getCurrentScopeStack().getScopeByType(TsColsLoopScope.class);
        if (!colsScope.isPresent()) {
            throw new TsNestedTagException(interpreter, "cannot call @COLNAME outside of a @COLS block");
        }
        // The current column number is converted to int so it can be used as the column index,
        // with row index 0 fixed.
        return TsResults.of(colsScope.get().getArray().get(0, colsScope.get().getCurrentColNumber().intValue()));
    }

}
