/*
 * Adds a writable side to configurations. load feeds each string-keyed map entry through _load,
 * which by default calls set. Subclasses override set, unset and the other hooks for the variables
 * they accept. The base set and unset reject every name with NoSuchConfigurationVariableException,
 * so a subclass that overrides neither accepts no variables.
 */
package com.ixrevex.core.interpreter.configuration;

import com.google.common.base.MoreObjects;
import com.google.common.base.Optional;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.ScopeStack;
import com.ixrevex.core.lang.TsIllegalArgumentException;
import com.ixrevex.core.lang.TsObject;
import com.ixrevex.core.lang.TsString;
import com.ixrevex.core.util.TsImmutableMap;

import java.util.Map;

public abstract class TsMutableConfiguration extends TsOptionalConfiguration {

	/**
	 * Returns absent here; any override decides what, if anything, the given scope stack yields.
	 */
	public Optional<TsString> getSetPassword(final ScopeStack scopeStack) {
		return Optional.absent();
	}

	public final void load(final TsImmutableMap<TsObject, TsObject> map) {
		for (final Map.Entry<TsObject, TsObject> entry : map.entries()) {
			// Entries whose key is not a TsString are skipped with no warning.
			if (!(entry.getKey() instanceof TsString)) {
				continue;
			}
			try {
				this._load((TsString) entry.getKey(), entry.getValue());
			} catch (NoSuchConfigurationVariableException | TsIllegalArgumentException e) {
				TsInterpreter.getCurrentLoggerStatic().warn("error loading {} {}", this.getClass().getCanonicalName(), ((TsString) entry.getKey()).asString());
			}
		}

	}

	public void set(final TsString name, final TsObject value) throws NoSuchConfigurationVariableException {
		throw new NoSuchConfigurationVariableException(String.format("unknown configuration variable '%s'", name.asString()));
	}

	@Override
	public final String toString() {
		return this._toStringHelper().toString();
	}

	public void unset(final TsString name) throws NoSuchConfigurationVariableException {
		throw new NoSuchConfigurationVariableException(String.format("unknown configuration variable '%s'", name.asString()));
	}

	/**
	 * Returns true here, so set access is granted unless a subclass overrides this.
	 */
	protected boolean _checkSetAccess() {
		return true;
	}

	protected void _load(final TsString name, final TsObject value) throws NoSuchConfigurationVariableException {
		this.set(name, value);
	}

	/**
	 * Subclasses extend this helper to add their fields; omitNullValues drops any field added with
	 * a null value, and the final toString always renders through it.
	 */
	protected MoreObjects.ToStringHelper _toStringHelper() {
		return MoreObjects.toStringHelper(this).omitNullValues();
	}

}
