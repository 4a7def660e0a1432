/*
 * Base for local scopes, reachable under the aliases "local" and the empty string, with each
 * instance getting its own new mutable store.
 */
package com.ixrevex.core.interpreter.scope;

import com.google.common.collect.ImmutableSet;
import com.ixrevex.core.lang.TsString;

public abstract class TsLocalScope extends TsNamedMutableScope {
	public static final TsString CANONICAL_ALIAS = TsString.valueOf("local");

	/**
	 * The canonical alias and the empty string.
	 */
	public static final ImmutableSet<TsString> ALIASES = ImmutableSet.of(CANONICAL_ALIAS, TsString.EMPTY);

	protected TsLocalScope() {
		super(ALIASES);
	}

	@Override
	public String getProfileKey() {
		// getCanonicalName is null for anonymous or local subclasses, so those fall back to this
		// class's name as the profile key.
		final String ret = this.getClass().getCanonicalName();

		if (ret != null) {
			return ret;
		} else {
			return TsLocalScope.class.getCanonicalName();
		}
	}
}
