/*
 * Implements every public scope-store operation as a final wrapper that rejects null names and
 * entries, delegates to a protected underscore hook, and rejects a null result from that hook.
 * Subclasses supply the storage through the abstract hooks, while toMap creates the map builder
 * itself and lets _toMap fill it. _checkBind holds the shared rule for overwriting a name that is
 * already bound, and the in-memory stores call it on every such overwrite.
 */
package com.ixrevex.core.interpreter.scope.store;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.Sensitivity;
import com.ixrevex.core.util.TsImmutableMap;
import com.ixrevex.core.util.TsText;

public abstract class AbstractScopeStore implements ScopeStore
{
	protected AbstractScopeStore() {}

	@Override
	public final Optional<TsScopeEntry> bind(final TsString name, final TsScopeEntry entry)
	{
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(entry);

		// The hook must report "nothing" as an absent Optional, never as null, or this check
		// throws NullPointerException.
		return Preconditions.checkNotNull(_bind(name, entry));
	}

	@Override
	public final Optional<TsScopeEntry> bindIfPresent(final TsString name, final TsScopeEntry entry)
	{
		Preconditions.checkNotNull(name);
		Preconditions.checkNotNull(entry);

		return Preconditions.checkNotNull(_bindIfPresent(name, entry));
	}

	@Override
	public final void clear()
	{
		_clear();
	}

	@Override
	public final ImmutableCollection<TsScopeEntry> entries()
	{
		return _entries();
	}

	@Override
	public final void flush()
	{
		_flush();
	}

	@Override
	public final ImmutableSet<TsString> keySet()
	{
		return _keySet();
	}

	@Override
	public final Optional<TsScopeEntry> resolve(final TsString name)
	{
		Preconditions.checkNotNull(name);
		return Preconditions.checkNotNull(_resolve(name));
	}

	@Override
	public final TsImmutableMap<TsString, TsScopeEntry> toMap()
	{
		final TsImmutableMap.Builder<TsString, TsScopeEntry> builder = TsImmutableMap.builder(Sensitivity.CASE_AND_TYPE_SENSITIVE, TsString.class,
																							  Sensitivity.CASE_AND_TYPE_SENSITIVE, TsScopeEntry.class);
		// _toMap only adds pairs to the builder, and build() runs after it returns, so a hook
		// never sees or returns the finished map.
		_toMap(builder);
		return builder.build();
	}

	@Override
	public final Optional<TsScopeEntry> unbind(final TsString name)
	{
		Preconditions.checkNotNull(name);

		return Preconditions.checkNotNull(_unbind(name));
	}

	protected abstract Optional<TsScopeEntry> _bind(TsString name, TsScopeEntry entry);

	protected abstract Optional<TsScopeEntry> _bindIfPresent(TsString name, TsScopeEntry entry);

	/**
	 * Checks an overridable bind-operation.
	 *
	 * @throws TsIllegalArgumentException if the bind operation is invalid
	 */
	protected TsScopeEntry _checkBind(final TsScopeEntry oldEntry, final TsScopeEntry newEntry)
	{
		// A CONSTANT binding can never be replaced, whatever the new entry holds, and the store
		// keeps the old binding.
		if (oldEntry.getFlags().contains(TsScopeEntry.Flag.CONSTANT)) {
			throw new TsIllegalArgumentException("cannot overwrite constant");
		}

		// Only a DEFINED binding fixes its type; an undefined one is replaced by newEntry itself,
		// and callers detect that case by reference identity.
		if (oldEntry.getFlags().contains(TsScopeEntry.Flag.DEFINED)) {
			TsObject newValue = newEntry.getValue();
			final TsObject oldValue = oldEntry.getValue();
			// The new value must be an instance of the old value's class or a subclass of it; when
			// both values are text, the new one is converted to the old class instead of being
			// rejected.
			if (!oldValue.getClass().isInstance(newValue)) {
				if ((TsText.class.isInstance(oldValue)) && (TsText.class.isInstance(newValue))) {
					newValue = newValue.to(oldValue.getClass());
				} else {
					throw new TsIllegalArgumentException(
							"variable has been defined to a different type, " + oldValue.getClass().getCanonicalName());
				}
			}

			final ImmutableSet<TsScopeEntry.Flag> newFlags;
			// Empty new flags stay empty; any other set gains DEFINED, e.g. new flags {CONSTANT}
			// become {CONSTANT, DEFINED}, so the type check applies again on the next overwrite.
			if (newEntry.getFlags().isEmpty()) {
				newFlags = ImmutableSet.of();
			} else if (newEntry.getFlags().contains(TsScopeEntry.Flag.DEFINED)) {
				newFlags = newEntry.getFlags();
			} else {
				newFlags = ImmutableSet.<TsScopeEntry.Flag>builder().addAll(newEntry.getFlags()).add(TsScopeEntry.Flag.DEFINED).build();
			}

			return new TsScopeEntry(newFlags, newValue);
		}
		return newEntry;
	}

	protected abstract void _clear();

	protected abstract ImmutableCollection<TsScopeEntry> _entries();

	/**
	 * Does nothing unless a subclass overrides it.
	 */
	protected void _flush() {}

	protected abstract ImmutableSet<TsString> _keySet();

	protected abstract Optional<TsScopeEntry> _resolve(TsString name);

	protected abstract void _toMap(TsImmutableMap.Builder<TsString, TsScopeEntry> immutableMapBuilder);

	protected abstract Optional<TsScopeEntry> _unbind(TsString name);

}
