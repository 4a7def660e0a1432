/*
 * Base filter scope over list items: a subclass sets the item under test, and getCurrentItem
 * returns it.
 */
package com.ixrevex.stl.scope;

import static com.google.common.base.Preconditions.checkNotNull;

import com.ixrevex.core.lang.TsObject;

import javax.annotation.Nullable;

public abstract class TsListFilterScope extends TsFilterScope implements TsHasCurrentItemScope {

    protected TsListFilterScope() {}

    @Override
    public final TsObject getCurrentItem() {
        // Unlike the other filter scopes, this returns null instead of throwing before an item is
        // set.
        return currentItem;
    }

    public final String getProfileKey() {
        return TsListFilterScope.class.getName();
    }

    protected final void _setCurrentItem(final TsObject currentItem) {
        this.currentItem = checkNotNull(currentItem);
    }

    @Nullable private TsObject currentItem = null;
}
