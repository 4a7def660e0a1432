/*
 * Keeps one lazily built file resource cache for a shared server store and empties it whenever the
 * tag registry reports a service change. The constructor registers that listener on the registry.
 * Getting and flushing both lock the store, so a flush cannot run while the cache is being
 * created.
 */
package com.ixrevex.core.server.scope;

import com.google.common.base.Preconditions;
import com.ixrevex.core.interpreter.TsInterpreter;
import com.ixrevex.core.interpreter.scope.store.InitializableMutableMemScopeStore;
import com.ixrevex.core.io.FileResourceCache;
import com.ixrevex.core.lang.tml.TagRegistry;
import com.ixrevex.core.util.logging.TsLogger;

import javax.annotation.Nullable;

import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.slf4j.Logger;

/**
 * Intended to be accessed concurrently without any explicit synchronization.
 */
abstract class SharedServerScopeStore extends InitializableMutableMemScopeStore {
	SharedServerScopeStore(final String fileResourceCacheName, final TagRegistry tagRegistry) {
		this.fileResourceCacheName = Preconditions.checkNotNull(fileResourceCacheName);
		tagRegistry.addServiceListener(new ServiceListener() {
			@Override
			public void serviceChanged(final ServiceEvent event) {
				final TsLogger logger = TsInterpreter.getCurrentLoggerStatic();
				logger.info("tags have changed, flushing file resource cache");
				// Runs on whatever thread delivers the registry event, so it logs through the
				// interpreter's static current-logger lookup.
				__flushFileResourceCache(logger);
			}
		});
	}

	public final synchronized FileResourceCache getFileResourceCache() {
		if (fileResourceCache == null) {
			fileResourceCache = new FileResourceCache(fileResourceCacheName);
		}
		return fileResourceCache;
	}

	private final synchronized void __flushFileResourceCache(final Logger logger) {
		if (fileResourceCache == null) {
			return; // nothing cached yet
		}
		fileResourceCache.invalidateAll(logger);
	}

	/**
	 * Stays null until the first getFileResourceCache call; a flush before then does nothing.
	 */
	@Nullable private FileResourceCache fileResourceCache = null;
	private final String fileResourceCacheName;
}
