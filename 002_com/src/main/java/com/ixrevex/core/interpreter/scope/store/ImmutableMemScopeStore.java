/*
 * Holds a fixed set of bindings in a Guava ImmutableMap and answers lookups from it. Each write
 * hook either throws UnsupportedOperationException or, for bindIfPresent, reports absent without
 * changing anything, so the contents are set once at construction.
 */
package com.ixrevex.core.interpreter.scope.store;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.TsString;

import java.util.Map;

public final class ImmutableMemScopeStore extends MemScopeStore implements ImmutableScopeStore
{
	/**
	 * A shared store with no bindings; because no instance can change, one instance can be reused
	 * everywhere.
	 */
	public static final ImmutableMemScopeStore EMPTY = new ImmutableMemScopeStore();

	private final ImmutableMap<TsString, Optional<TsScopeEntry>> map;

	public ImmutableMemScopeStore() {
		this(ImmutableMap.of());
	}

	public ImmutableMemScopeStore(
		final ImmutableMap<TsString, Optional<TsScopeEntry>> map)
	{
		this.map = Preconditions.checkNotNull(map);

		// Every value must be a present Optional, because the inherited entries() and toMap() call
		// get() on each value without checking it.
		for (final Optional<TsScopeEntry> entry : map.values()) {
			Preconditions.checkArgument(entry.isPresent());
		}
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof ImmutableMemScopeStore))
			return false;
		final ImmutableMemScopeStore other = (ImmutableMemScopeStore) obj;

		// Equality and hash code depend only on the bindings.
		if (!this.map.equals(other.map))
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		return this.map.hashCode();
	}

	@Override
	protected Optional<TsScopeEntry> _bind(final TsString name, final TsScopeEntry entry)
	{
		throw new UnsupportedOperationException("scope is immutable");
	}

	@Override
	protected Optional<TsScopeEntry> _bindIfPresent(final TsString name, final TsScopeEntry entry)
	{
		// Returns absent even when the name is bound, instead of throwing like the other write
		// hooks.
		return Optional.absent();
	}

	@Override
	protected void _clear()
	{
		throw new UnsupportedOperationException("scope is immutable");
	}

	@Override
	protected Map<TsString, Optional<TsScopeEntry>> _getMap()
	{
		return map;
	}

	@Override
	protected ImmutableSet<TsString> _keySet()
	{
		return this.map.keySet();
	}

	@Override
	protected Optional<TsScopeEntry> _resolve(final TsString name)
	{
		// ImmutableMap.get returns null for an unknown name, and that null becomes absent here.
		final Optional<TsScopeEntry> entry = this.map.get(name);
		if (entry != null) {
			return entry;
		} else {
			return Optional.absent();
		}
	}

	@Override
	protected Optional<TsScopeEntry> _unbind(final TsString name)
	{
		throw new UnsupportedOperationException("scope is immutable");
	}

}
