/*
 * Turns a column name into a column number. It uses the explicitly given array, otherwise the
 * current row of an enclosing rows loop, otherwise the last result set. Every failure returns 0
 * instead of raising.
 */
package com.ixrevex.stl.tag;

import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.TsResults;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.call.TsCallScope;
import com.ixrevex.core.lang.call.TsGenericFormalParameter;
import com.ixrevex.core.lang.tml.TsBinaryTag;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsText;
import com.ixrevex.stl.StlLogMarkers;
import com.ixrevex.stl.scope.TsRowsLoopScope;

import javax.annotation.Nullable;

final class ColIndex extends TsBinaryTag<TsText, TsArray> {

    ColIndex() {
        super(new TsGenericFormalParameter(TsText.class, "columnName")
            , new TsGenericFormalParameter(TsArray.class, "array", TsGenericFormalParameter.FLAGS_OPTIONAL)
            , StlLogMarkers.COLINDEX
        );
    }

    @Override
    protected TsResults _call(final TsInterpreter interpreter, final TsText columnName, @Nullable final TsArray array) {
        // The name is logged before the source is chosen, so it appears in the log even when the
        // lookup fails.
        _info(interpreter, "{}", columnName);
        if (array != null) {
            // An IndexOutOfBoundsException from the name translation is converted to DEFAULT, so a
            // failed lookup returns 0.
            try {
                return TsResults.of(TsNumber.valueOf(array.translateColumnNameToColumnIndex(columnName)));
            } catch (IndexOutOfBoundsException e) {
                return DEFAULT;
            }
        } else {
            // With no array argument, a surrounding rows loop is preferred over the last result
            // set.
            Optional<TsRowsLoopScope> rowsScope = interpreter.getCurrentScopeStack().getScopeByType(TsRowsLoopScope.class);
            if (rowsScope.isPresent()) {
                try {
                    return TsResults.of(TsNumber.valueOf(rowsScope.get().getCurrentRow().translateColumnNameToColumnIndex(columnName)));
                } catch (IndexOutOfBoundsException e) {
                    return DEFAULT;
                }
            } else {
                Optional<TsArray> lastResultSet = TsCallScope.getLastResultSetStatic(interpreter, _getLogMarker());
                // Having no last result set at all is treated like a failed lookup and also
                // returns 0.
                if (!lastResultSet.isPresent()) {
                    return DEFAULT;
                }
                try {
                    return TsResults.of(TsNumber.valueOf(lastResultSet.get().translateColumnNameToColumnIndex(columnName)));
                } catch (IndexOutOfBoundsException e) {
                    return DEFAULT;
                }
            }
        }
    }

    /**
     * A single shared result holding 0, returned by all three lookup paths whenever they fail or
     * find no result set.
     */
    private static final TsResults DEFAULT = TsResults.of(TsNumber.ZERO);

}
