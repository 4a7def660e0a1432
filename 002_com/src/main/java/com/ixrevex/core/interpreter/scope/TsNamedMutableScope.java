package com.ixrevex.core.interpreter.scope;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.scope.store.MutableMemScopeStore;
import com.ixrevex.core.interpreter.scope.store.MutableScopeStore;
import com.ixrevex.core.lang.TsString;

/**
 * General purpose scope with a {@linkplain MutableScopeStore mutable scope
 * store} instance.
 *
 * @see TsLocalScope TsLocalScope
 */
public abstract class TsNamedMutableScope extends TsAbstractScope {
	public TsNamedMutableScope(final ImmutableSet<TsString> aliases) {
		// Each scope gets its own new in-memory store, so scopes never share variables through
		// this constructor.
		this(aliases, new MutableMemScopeStore());
	}

	public TsNamedMutableScope(final ImmutableSet<TsString> aliases, final MutableScopeStore store) {
		super(aliases, store);
	}
}
