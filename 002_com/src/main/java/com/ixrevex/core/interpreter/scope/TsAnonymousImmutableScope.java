/*
 * Base for alias-free scopes sharing the empty immutable store, so they have no canonical alias
 * and add no alias-map entries.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.scope.store.ImmutableMemScopeStore;
import com.ixrevex.core.lang.TsString;

public abstract class TsAnonymousImmutableScope extends TsAbstractScope {

    public TsAnonymousImmutableScope() {
        super(
                ImmutableSet.<TsString>of(),
                ImmutableMemScopeStore.EMPTY
        );
    }

}
