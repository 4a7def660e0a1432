package com.ixrevex.core.interpreter.scope;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.interpreter.TsInterpretable;
import com.ixrevex.core.interpreter.configuration.TsOptionalConfiguration;
import com.ixrevex.core.lang.TsNumber;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.Map;

/**
 * Something that binds variable names to interpretable objects.
 *
 * @see TsInterpretable
 * @see TsObject
 */
public interface TsScope extends TsInterpretable {
	/**
	 * The Optional result is an entry associated with the name; whether it is the previous or the
	 * new binding is left to implementations.
	 */
	Optional<TsScopeEntry> bind(TsString name, TsObject value);

	Optional<TsScopeEntry> bind(TsString name, TsObject value, ImmutableSet<TsScopeEntry.Flag> flags);

	/**
	 * Unlike bind, this is meant to act only on a name that is already bound.
	 */
	Optional<TsScopeEntry> bindIfPresent(TsString name, TsObject value);

	Optional<TsScopeEntry> bindIfPresent(TsString name, TsObject value, ImmutableSet<TsScopeEntry.Flag> flags);

	/**
	 * Removes all variables from this scope.
	 */
	void clear();

	ImmutableSet<TsString> getAliases();

	/**
	 * Optional because a scope need not have a canonical alias, as with anonymous scopes.
	 */
	Optional<TsString> getCanonicalAlias();

	Optional<? extends TsOptionalConfiguration> getConfiguration();

	Map<TsString, TsNumber> getTimers();

	/**
	 * @return
	 *         an <b>immutable</b> set of all defined variable names.
	 */
	ImmutableSet<TsString> keySet();

	/**
	 * Gets the value bound to the specified variable name, if any.
	 */
	Optional<TsObject> resolve(TsString name);

	Optional<TsScopeEntry> resolveEntry(TsString name);

	TsImmutableMap<TsString, TsScopeEntry> toMap();

	Optional<TsScopeEntry> unbind(TsString name);
}
