package com.ixrevex.core.server.scope;

import com.ixrevex.core.lang.tml.TagRegistry;

/**
 * Intended to be accessed concurrently without any explicit synchronization.
 */
public final class SystemScopeStore extends SharedServerScopeStore {
	SystemScopeStore(final TagRegistry tagRegistry) {
		// All system-scope file resources share the single cache named "system".
		super("system", tagRegistry);
	}
}
