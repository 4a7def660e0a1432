/*
 * Supplies entries() and toMap() for stores that keep a Java Map from names to Optional entries,
 * reading whatever map the subclass returns from _getMap.
 */
package com.ixrevex.core.interpreter.scope.store;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableList;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.Map;

public abstract class MemScopeStore extends AbstractScopeStore
{
	protected MemScopeStore() {}

	/**
	 * Redeclared as abstract so that each in-memory store must define its own equality and hash
	 * code.
	 */
	@Override
	public abstract boolean equals(final Object o);

	@Override
	public abstract int hashCode();

	@Override
	protected final ImmutableCollection<TsScopeEntry> _entries()
	{
		final ImmutableList.Builder<TsScopeEntry> entriesBuilder = ImmutableList.builder();
		for (final Optional<TsScopeEntry> entry : _getMap().values()) {
			// get() throws on an absent Optional, so _getMap must hold only present values.
			entriesBuilder.add(entry.get());
		}
		return entriesBuilder.build();
	}

	protected abstract Map<TsString, Optional<TsScopeEntry>> _getMap();

	@Override
	protected void _toMap(final TsImmutableMap.Builder<TsString, TsScopeEntry> builder)
	{
		for (final Map.Entry<TsString, Optional<TsScopeEntry>> entry : _getMap().entrySet()) {
			builder.put(entry.getKey(), entry.getValue().get());
		}
	}
}
