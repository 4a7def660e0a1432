/*
 * Keeps writable bindings in a HashMap, or in a LinkedHashMap when PRESERVE_BIND_ORDER is set, and
 * wraps each stored entry in a present Optional. Binding, lookup, removal, clearing, key listing
 * and copying all lock on the map itself. Overwriting an existing name goes through _checkBind,
 * which enforces constant and defined bindings. deepCopy builds a separate store with the same
 * flags.
 */
package com.ixrevex.core.interpreter.scope.store;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.TsString;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class MutableMemScopeStore extends MemScopeStore implements MutableScopeStore
{
	/**
	 * Denotes enabled flags for the scope store.
	 */
	public enum Flag
	{
		/**
		 * If defined, keep the original order, in which variables are bound to the scope.
		 */
		PRESERVE_BIND_ORDER,
	}

	/**
	 * Read only by deepCopy, so that the copy uses the same kind of map.
	 */
	private final ImmutableSet<MutableMemScopeStore.Flag> flags;

	private final Map<TsString, Optional<TsScopeEntry>> map;

	public MutableMemScopeStore() {
		this(ImmutableSet.of());
	}

	public MutableMemScopeStore(final ImmutableSet<MutableMemScopeStore.Flag> flags)
	{
		this.flags = Preconditions.checkNotNull(flags);
		// A LinkedHashMap keeps names in the order they were first bound; binding an existing name
		// again keeps its position, because put on a present key does not change insertion order.
		if (flags.contains(Flag.PRESERVE_BIND_ORDER)) {
			map = new LinkedHashMap<>();
		} else {
			map = new HashMap<>();
		}
	}

	/**
	 * @return a new scope store with the same flags, where all names and entries have been deep-copied
	 */
	public MutableMemScopeStore deepCopy()
	{
		synchronized (this.map) {
			final MutableMemScopeStore copy = new MutableMemScopeStore(this.flags);
			for (final Map.Entry<TsString, Optional<TsScopeEntry>> entry : this.map.entrySet()) {
				// Each name and entry in the copy's map is a deep copy rather than the same
				// object, and the copy's map is written directly, without _checkBind.
				copy.map.put(entry.getKey().deepCopy(), Optional.of(entry.getValue().get().deepCopy()));
			}
			return copy;
		}
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof MutableMemScopeStore))
			return false;
		final MutableMemScopeStore other = (MutableMemScopeStore) obj;

		// Flags are not compared, so a store that keeps bind order and one that does not are equal
		// when they hold the same bindings.
		if (!map.equals(other.map))
			return false;

		return true;
	}

	@Override
	public int hashCode()
	{
		return map.hashCode();
	}

	@Override
	protected Optional<TsScopeEntry> _bind(final TsString name, final TsScopeEntry entry)
	{
		// fixme: is this sync. correct?
		synchronized (this.map) {
			return __bind(name, entry);
		}
	}

	@Override
	protected Optional<TsScopeEntry> _bindIfPresent(final TsString name, final TsScopeEntry entry)
	{
		synchronized (this.map) {
			final Optional<TsScopeEntry> oldEntry = map.get(name);
			// Unlike bind, an unknown name stays unbound and absent is returned.
			if (oldEntry == null) {
				return Optional.absent();
			}

			final TsScopeEntry checkedEntry;
			try {
				// The check runs before any write, so a rejected entry leaves the old binding in
				// place.
				checkedEntry = _checkBind(oldEntry.get(), entry);
			} catch (final TsException e) {
				throw e;
			}

			map.put(name, Optional.of(checkedEntry));
			// Returns the previous entry, not the checked entry that was just stored.
			return oldEntry;
		}
	}

	@Override
	protected void _clear()
	{
		// fixme: is this sync. correct?
		synchronized (this.map) {
			this.map.clear();
		}
	}

	@Override
	protected Map<TsString, Optional<TsScopeEntry>> _getMap()
	{
		return map;
	}

	@Override
	protected ImmutableSet<TsString> _keySet()
	{
		// fixme: is this sync. correct?
		synchronized (this.map) {
			// Returns a copy of the key set, so callers can iterate over it without holding the
			// lock.
			return ImmutableSet.copyOf(map.keySet());
		}
	}

	@Override
	protected Optional<TsScopeEntry> _resolve(final TsString name)
	{
		synchronized (this.map) {
			final Optional<TsScopeEntry> entry = this.map.get(name);
			if (entry != null) {
				return entry;
			} else {
				return Optional.absent();
			}
		}
	}

	@Override
	protected Optional<TsScopeEntry> _unbind(final TsString name)
	{
		// fixme: is this sync. correct?
		synchronized (this.map) {
			final Optional<TsScopeEntry> entry = __unbind(name);
			if (entry != null) {
				return entry;
			} else {
				return Optional.absent();
			}
		}
	}

	private Optional<TsScopeEntry> __bind(final TsString name, final TsScopeEntry entry)
	{
		// The new entry is written before the check; for a name that was not bound there is
		// nothing to check, and absent is returned.
		final Optional<TsScopeEntry> oldEntry = map.put(name, Optional.of(entry));
		if (oldEntry == null) {
			return Optional.absent();
		}

		// restore the previous entry if the bind is rejected
		final TsScopeEntry checkedEntry;
		try {
			checkedEntry = _checkBind(oldEntry.get(), entry);
		} catch (final TsException e) {
			map.put(name, oldEntry);
			throw e;
		}

		// This is a reference comparison: _checkBind returns the same object when the old binding
		// was not DEFINED, so the entry already stored stays; otherwise the rebuilt entry, for
		// example one with DEFINED added to its flags, replaces it.
		if (checkedEntry != entry) {
			map.put(name, Optional.of(checkedEntry));
		}

		return oldEntry;
	}

	private Optional<TsScopeEntry> __unbind(final TsString name)
	{
		// remove returns null when the name was not bound, and that null becomes absent.
		final Optional<TsScopeEntry> entry = this.map.remove(name);
		if (entry != null) {
			return entry;
		} else {
			return Optional.absent();
		}
	}
}
