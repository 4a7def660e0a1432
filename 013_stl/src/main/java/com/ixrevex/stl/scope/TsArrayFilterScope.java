/*
 * Base scope for filters over an array's rows: a subclass stores the row being tested through
 * _setCurrentRow, and getCurrentRow hands it to filter code.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.util.TsArray.TsArrayRow;

import javax.annotation.Nullable;

public abstract class TsArrayFilterScope extends TsFilterScope {

    protected TsArrayFilterScope() {}

    public final TsArrayRow getCurrentRow() {
        // Throws NullPointerException until a row has been set.
        return checkNotNull(currentRow);
    }

    public final String getProfileKey() {
        return TsArrayFilterScope.class.getName();
    }

    protected final void _setCurrentRow(final TsArrayRow currentRow) {
        this.currentRow = currentRow;
    }

    @Nullable private TsArrayRow currentRow = null;
}
