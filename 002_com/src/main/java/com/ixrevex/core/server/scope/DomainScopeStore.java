package com.ixrevex.core.server.scope;

import com.ixrevex.core.lang.tml.TagRegistry;

/**
 * Intended to be accessed concurrently without any explicit synchronization.
 */
public final class DomainScopeStore extends SharedServerScopeStore {
	/**
	 * The cache name is "domain " plus the given name, so domains "a" and "b" get caches named
	 * "domain a" and "domain b".
	 */
	DomainScopeStore(final String domainName, final TagRegistry tagRegistry) {
		super("domain " + domainName, tagRegistry);
	}
}
