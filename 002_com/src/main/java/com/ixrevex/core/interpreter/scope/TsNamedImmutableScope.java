/*
 * Base for named scopes backed by an immutable store; the one-argument constructor starts from
 * ImmutableMemScopeStore.EMPTY and hands the aliases and store to TsAbstractScope.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.scope.store.ImmutableMemScopeStore;
import com.ixrevex.core.interpreter.scope.store.ImmutableScopeStore;
import com.ixrevex.core.lang.TsString;

/**
 * General purpose scope with an {@linkplain ImmutableScopeStore immutable
 * scope store} instance.
 */
public abstract class TsNamedImmutableScope extends TsAbstractScope {
	public TsNamedImmutableScope(final ImmutableSet<TsString> aliases) {
		this(aliases, ImmutableMemScopeStore.EMPTY);
	}

	/**
	 * Lets subclasses start from a prefilled immutable store instead of the empty one.
	 */
	public TsNamedImmutableScope(final ImmutableSet<TsString> aliases, final ImmutableScopeStore store) {
		super(aliases, store);
	}
}
