/*
 * Declares what each scope store offers: name-based writes and lookups that return an Optional
 * entry, and whole-store views as entries, names or a map.
 */
package com.ixrevex.core.interpreter.scope.store;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableCollection;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.scope.TsScopeEntry;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableMap;

/**
 * Stores scope variables.
 */
public interface ScopeStore
{
	// WRITE ACCESS
	Optional<TsScopeEntry> bind(TsString name, TsScopeEntry entry);

	/**
	 * In the mutable store this only replaces an existing binding; an unbound name stays unbound
	 * and absent comes back.
	 */
	Optional<TsScopeEntry> bindIfPresent(TsString name, TsScopeEntry entry);

	Optional<TsScopeEntry> unbind(TsString name);

	// READ ACCESS
	Optional<TsScopeEntry> resolve(TsString name);

	// OTHER ACCESS
	void clear();

	ImmutableCollection<TsScopeEntry> entries();

	void flush();

	ImmutableSet<TsString> keySet();

	TsImmutableMap<TsString, TsScopeEntry> toMap();

}
