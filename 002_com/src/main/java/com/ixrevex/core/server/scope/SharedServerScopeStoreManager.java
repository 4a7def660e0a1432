/*
 * Owns the shared server scope stores. It creates one system store at construction and one domain
 * store per domain name, which a Guava loading cache builds on first lookup and keeps until clear
 * is called. Every store is built with the same tag registry, so each one flushes its file cache
 * on tag changes.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ixrevex.core.lang.TsException;
import com.ixrevex.core.lang.tml.TagRegistry;

import java.util.concurrent.ExecutionException;

/**
 * Intended to be accessed concurrently without any explicit synchronization.
 */
public final class SharedServerScopeStoreManager {
	public SharedServerScopeStoreManager(final TagRegistry tagRegistry) {
		this.systemScopeStore = new SystemScopeStore(tagRegistry);
		this.tagRegistry = Preconditions.checkNotNull(tagRegistry);
	}

	public void clear() {
		// Evicted domain stores are dropped, so the next lookup for a name builds a new, empty
		// store; the single system store is cleared in place instead.
		domainScopeStoreCache.invalidateAll();
		systemScopeStore.clear();
	}

	public DomainScopeStore getDomainScopeStore(final String domainName) {
		try {
			// Repeated calls with the same name return the same store while it stays cached; a
			// failure during loading is rethrown wrapped in a TsException.
			return domainScopeStoreCache.get(domainName);
		} catch (final ExecutionException e) {
			throw TsException.wrap(e);
		}
	}

	public SystemScopeStore getSystemScopeStore() {
		return systemScopeStore;
	}

	private final LoadingCache<String,DomainScopeStore> domainScopeStoreCache = CacheBuilder.newBuilder().build(
			new CacheLoader<String,DomainScopeStore>() {
				@Override
				public DomainScopeStore load(final String domainName) throws Exception {
					return new DomainScopeStore(domainName, tagRegistry);
				}
			});

	private final SystemScopeStore systemScopeStore;
	private final TagRegistry tagRegistry;
}
