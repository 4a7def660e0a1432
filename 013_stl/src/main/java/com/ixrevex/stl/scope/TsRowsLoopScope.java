/*
 * Base row loop scope over one array: subclasses set the current row together with its row index.
 * They may also set a separate absolute row number, which getAbsRow prefers over the index.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.interpreter.scope.TsLegacyLoopScope;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.util.TsArray;
import com.ixrevex.core.util.TsArray.TsArrayRow;

import javax.annotation.Nullable;

public abstract class TsRowsLoopScope extends TsLegacyLoopScope {

    public TsRowsLoopScope(final TsArray array) {
        this.array = checkNotNull(array);
    }

    /**
     * The absolute row number if one was set, otherwise the current row index.
     */
    public final TsNumber getAbsRow() {
        // Passing null to _setAbsRow restores the fallback, so a scope at row index 4 with no
        // absolute row returns 4.
        return absRow != null ? absRow : getCurrentRowIndex();
    }

    public final TsArray getArray() {
        return array;
    }

    public final TsArrayRow getCurrentRow() {
        // Throws NullPointerException until _setCurrentRow has supplied a row.
        return checkNotNull(currentRow);
    }

    protected final void _setAbsRow(final TsNumber absRow) {
        this.absRow = absRow;
    }

    protected final void _setCurrentRow(final TsArrayRow curRow, final TsNumber curRowIndex) {
        currentRow = curRow;
        _setCurrentRowIndex(curRowIndex);
    }

    @Nullable private TsNumber absRow = null;
    @Nullable private TsArrayRow currentRow = null;
    private final TsArray array;
}
