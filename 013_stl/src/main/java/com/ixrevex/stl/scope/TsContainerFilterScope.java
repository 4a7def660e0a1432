/*
 * Base filter scope over key/value containers: a subclass sets the key and value of the entry
 * being tested, and the getters serve them through the current-entry scope interface.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.lang.TsObject;

import javax.annotation.Nullable;

public abstract class TsContainerFilterScope extends TsFilterScope implements TsHasCurrentEntryScope {

    protected TsContainerFilterScope() {}

    @Override
    public final TsObject getCurrentKey() {
        // Both getters throw NullPointerException until the matching setter has run, and the
        // setters reject null.
        return checkNotNull(currentKey);
    }

    @Override
    public final TsObject getCurrentValue() {
        return checkNotNull(currentValue);
    }

    public final String getProfileKey() {
        return TsContainerFilterScope.class.getName();
    }

    protected final void _setCurrentKey(final TsObject curKey) {
        currentKey = checkNotNull(curKey);
    }

    protected final void _setCurrentValue(final TsObject curValue) {
        currentValue = checkNotNull(curValue);
    }

    @Nullable private TsObject currentKey = null;
    @Nullable private TsObject currentValue = null;
}
